package com.rennotia.tangban.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.AlertLoggerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The loggers' alert rule against the thresholds stored in hc.db (LoggerAlert): which reading
 * brings up which message, and which none. Blood glucose by meal time (before a meal: fasting),
 * blood pressure by either value (both messages when both are out), weight by BMI.
 */
public class LoggerAlertRulesTest extends AppTestBase {

	@Test
	public void readingsOutsideTheStoredThresholdsAlert() {
		Application app = RuntimeEnvironment.getApplication();
		GbiUserInfo me = new GbiUserInfo();
		me.setBodyHeight(170);
		SharedPreferencesUtil.setUserInfo(app, me);
		bindSync();

		BaseLoggerActivity bg = logger(BloodGlucoseActivity.class, 0);
		assertTrue(alert(bg, 1, 2, 5).startsWith("Fasting blood glucose is low."));
		assertTrue(alert(bg, 1, 6, 5).startsWith("Fasting blood glucose is above normal."));
		assertTrue(alert(bg, 1, 7, 5).startsWith("Fasting blood glucose is high."));
		assertTrue(alert(bg, 0, 2, 5).startsWith("Blood glucose after the meal is low."));
		assertTrue(alert(bg, 0, 12, 0).startsWith("Blood glucose after the meal is high."));
		assertNull(alert(bg, 1, 5, 0));
		assertNull(alert(bg, 0, 6, 5));

		BaseLoggerActivity bp = logger(BloodPressureActivity.class, 1); // wheel positions from 40 mmHg
		assertEquals("Systolic pressure is high.\nDiastolic pressure is low.", alert(bp, 160 - 40, 50 - 40));
		assertEquals("Systolic pressure is low.", alert(bp, 85 - 40, 70 - 40));
		assertNull(alert(bp, 120 - 40, 80 - 40));

		BaseLoggerActivity weight = logger(WeightActivity.class, 5); // 170 cm
		assertEquals("Your BMI is in the obese range.", alert(weight, 90, 0));
		assertEquals("Your BMI is below the normal range.", alert(weight, 50, 0));
		assertNull(alert(weight, 65, 0));
	}

	/** the logger screen as the grid opens it, once its thresholds are read */
	private static BaseLoggerActivity logger(Class<? extends BaseLoggerActivity> cls, int index) {
		BaseLoggerActivity a = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
				.putExtra("logger", index)).setup().get();
		waitUntil("thresholds", () -> ReflectionHelpers.getField(a, "alertList") != null);
		return a;
	}

	/** the message of the alert that the reading brings up, or null */
	private static String alert(BaseLoggerActivity a, int... reading) {
		if (!a.showAlertDialog(a.alertRule(reading))) {
			return null;
		}
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof AlertLoggerDialog);
		String msg = ((TextView) d.findViewById(R.id.alert_msg)).getText().toString();
		d.dismiss();
		return msg;
	}
}
