/*
 * Checks three settings end to end: which loggers are turned on, which units the loggers and
 * charts use, and a doctor's tip reaching the smart support list. Each test starts from a
 * signed-in main screen and reads shared preferences, hc.db or the stub server to see where a
 * setting went. The units test chains its steps: the weight and glucose saved in US units are read
 * back by later screens. The same units list is used at the end to switch back to metric, so these
 * steps must keep their order.
 */
package com.rennotia.tangban.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.service.JpushReceiver;
import com.rennotia.tangban.activity.*;
import com.rennotia.tangban.ui.switcher.SwitchButton;
import com.rennotia.tangban.ui.wheel.WheelView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.StubServer;

/** Which loggers show, units. */
public class LoggerSettingsTest extends RemindBase {

	@Test
	public void loggersTurnedOnAreSavedAndShownInTheGrid() {
		new Services();
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		CustomizeLoggersActivity loggers = fromMe(main, R.id.customizeloggers, CustomizeLoggersActivity.class);
		ListView rows = loggers.findViewById(R.id.lv_select);
		for (String name : new String[] { "Blood glucose", "Weight", "Symptoms" }) {
			// The switch is found through the title's parent row, not by its position in the list.
			TextView title = withText(rows, name);
			((SwitchButton) ((android.view.View) title.getParent()).findViewById(R.id.switcher)).setChecked(true);
		}
		// a row reused for another logger (Blood pressure, off) leaves Blood glucose on
		rows.getAdapter().getView(1, (android.view.View) withText(rows, "Blood glucose").getParent(), rows);
		click(loggers, R.id.ivRightMenu);
		// The save is done once the screen is finishing.
		waitUntil("saved", loggers::isFinishing);
		// The codes are kept in the list's order as a JSON array, both locally and as the server
		// preference LoggersConfigurationCode.
		assertEquals("[\"bg\",\"bw\",\"symptom\"]", SharedPreferencesUtil.getLogConfig(RuntimeEnvironment.getApplication()));
		assertTrue(StubServer.callAs(me, "QueryUserPreference", "{\"Identity\":\"LoggersConfigurationCode\"}").toString()
				.contains("\"Value\":\"[\\\"bg\\\",\\\"bw\\\",\\\"symptom\\\"]\""));

		main.findViewById(R.id.layoutDiary).performClick();
		idle();
		main.findViewById(R.id.ivleft).performClick();
		AddNewActivity add = follow(main, AddNewActivity.class);
		GridView grid = add.findViewById(R.id.gv_gridview);
		// the symptom logger never shows in the grid
		assertEquals(Arrays.asList("Blood glucose", "Weight"), texts(grid));
		// Position 1 is Weight, which must open the weight logger.
		shadowOf(grid).performItemClick(1);
		follow(add, WeightActivity.class);
	}

	/** the weight logger, as the grid opens it */
	static WeightActivity weightLogger() {
		// The same logger value 5 goes to the weight chart and the detail screen below.
		return open(WeightActivity.class, new Intent().putExtra("logger", 5));
	}

	@Test
	public void usUnitsShowInTheLoggersAndCharts() {
		new Services();
		MainActivity main = signIn();
		// 170 cm tall, so that a weight of 154 lb (69.9 kg) raises no BMI alert
		GbiUserInfo me = SharedPreferencesUtil.getUserInfo(RuntimeEnvironment.getApplication());
		me.setBodyHeight(170);
		SharedPreferencesUtil.setUserInfo(RuntimeEnvironment.getApplication(), me);
		SettingsActivity settings = fromMe(main, R.id.settings, SettingsActivity.class);
		settings.findViewById(R.id.unitsLayout).performClick();
		UnitsActivity units = follow(settings, UnitsActivity.class);
		ListView rows = units.findViewById(R.id.unitslist);
		// The check mark starts on the first units row and moves to the second once that row is
		// clicked.
		assertTrue(rows.getChildAt(0).findViewById(R.id.ivThreeLevelItem).isShown());
		rows.getChildAt(1).performClick();
		assertFalse(rows.getChildAt(0).findViewById(R.id.ivThreeLevelItem).isShown());

		WeightActivity weight = weightLogger();
		assertEquals("lb", ((TextView) weight.findViewById(R.id.weight_unit)).getText().toString());
		((WheelView) weight.findViewById(R.id.hight_wheel)).setCurrentItem(154 - 2);
		((WheelView) weight.findViewById(R.id.low_wheel)).setCurrentItem(0);
		weight.findViewById(R.id.btnSave).performClick();
		waitUntil("weight stored in kg", () -> db("select BodyWeightInKg from BodyWeightLog").equals("69.9\n"));
		// the next time, the last weight is offered in pounds
		WeightActivity again = weightLogger();
		// Reopened, the logger turns the stored kilograms back into the same 154 lb item.
		waitUntil("last weight", () -> ((WheelView) again.findViewById(R.id.hight_wheel)).getCurrentItem() == 154 - 2);
		assertEquals(0, ((WheelView) again.findViewById(R.id.low_wheel)).getCurrentItem());

		WeightChartActivity chart = open(WeightChartActivity.class, new Intent().putExtra("logger", 5));
		assertEquals("lb", ((TextView) chart.findViewById(R.id.tvUnit)).getText().toString());
		android.os.Bundle b = new android.os.Bundle();
		b.putInt("logger", 5);
		b.putInt("start", Integer.MAX_VALUE);
		LogDetailActivity detail = open(LogDetailActivity.class, new Intent().putExtra("bundle", b));
		// The detail screen shows the saved weight in pounds with one decimal.
		waitUntil("the weight in pounds", () -> texts(detail.getWindow().getDecorView()).contains("154.0lb"));

		// blood glucose in mg/dL: 90 mg/dL is stored as 5.0 mmol/L and shown back in mg/dL
		BloodGlucoseActivity glucose = open(BloodGlucoseActivity.class, new Intent().putExtra("logger", 0));
		assertEquals("mg/dL", ((TextView) glucose.findViewById(R.id.blood_sugar_unit)).getText().toString());
		((WheelView) glucose.findViewById(R.id.hight_wheel)).setCurrentItem(90);
		((WheelView) glucose.findViewById(R.id.low_wheel)).setCurrentItem(0);
		glucose.findViewById(R.id.btnSave).performClick();
		waitUntil("glucose stored in mmol/L", () -> db("select BloodSugarValue from BloodSugarLog").equals("5.0\n"));
		// The same bundle is reused for the glucose detail, with only the logger changed and the
		// start value kept.
		b.putInt("logger", 0);
		LogDetailActivity bg = open(LogDetailActivity.class, new Intent().putExtra("bundle", b));
		waitUntil("the glucose in mg/dL", () -> texts(bg.getWindow().getDecorView()).contains("90.0mg/dL"));

		// back to metric: the logger's wheel is in kilograms again
		rows.getChildAt(0).performClick();
		WeightActivity metric = weightLogger();
		assertEquals("kg", ((TextView) metric.findViewById(R.id.weight_unit)).getText().toString());
		// 69.9 kg on a wheel from 1 kg
		waitUntil("last weight", () -> ((WheelView) metric.findViewById(R.id.hight_wheel)).getCurrentItem() == 69 - 1);
	}

	@Test
	public void aDoctorsTipShowsInSmartSupport() {
		new Services();
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		// The first doctor the stub server offers is linked to the user before the tip is written
		// for them.
		String doctor = StubServer.doctorKeys().get(0);
		assertTrue(StubServer.connectAs(doctor, me, 7));
		assertTrue(StubServer.respondAs(me, doctor, true, 7));
		String tip = "Walk for 30 minutes after dinner.";
		StubServer.callAs(doctor, "CreateOrUpdateReportDoctorRobertTips",
				"{\"TargetUserKey\":\"" + me + "\",\"Content\":\"" + tip + "\"}");
		// the push that tells of it
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setClass(main, JpushReceiver.class);
		// This broadcast to JpushReceiver with a notification id is what makes the app fetch the
		// tip into RobotTips.
		main.sendBroadcast(push.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1));
		waitUntil("tip fetched", () -> db("select Content from RobotTips").equals(tip + "\n"));

		// The tip list is reached through the medical tab's robot row.
		main.findViewById(R.id.layoutMedical).performClick();
		idle();
		main.findViewById(R.id.robotLayout).performClick();
		IntelligenceSupportActivity support = follow(main, IntelligenceSupportActivity.class);
		ListView tips = support.findViewById(R.id.everydayListView);
		waitUntil("tip listed", () -> withText(tips, tip) != null);
		withText(tips, tip).performClick();
		IntelligenceHintActivity hint = follow(support, IntelligenceHintActivity.class);
		// The hint screen shows the tip's full text.
		assertEquals(tip, ((TextView) hint.findViewById(R.id.messageView)).getText().toString());
	}
}
