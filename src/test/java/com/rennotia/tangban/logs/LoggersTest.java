/*
 * One parameterized Robolectric test runs once per logger screen, listed in loggers() by index.
 * Each run signs in, opens the logger through AddNewActivity's grid, fills its controls and saves.
 * It then checks any AlertLoggerDialog, the unsynced local row, and finally the synced row and its
 * copy on the server. The index picks the grid cell through TBCommon.LoggerIcon and the case in
 * fill(). Lab tests (7) and surveys (8) save through their web page in pageSaves() instead of a
 * plain Save click. The dose logger (2) first needs a dose fetched from the server.
 */
package com.rennotia.tangban.logs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.TBCommon;
import com.rennotia.tangban.activity.*;
import com.rennotia.tangban.ui.AlertLoggerDialog;
import com.rennotia.tangban.ui.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Each logger, opened from AddNewActivity's grid (the symptom logger, which the grid leaves
 * out, with the grid's intent), records an entry: stored in hc.db under the user with an unsynced
 * State, an out-of-range value shows AlertLoggerDialog with the stored threshold's text, and
 * SyncLogService sends it to the server and marks it synced (State 1000).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LoggersTest extends AppTestBase {

	@Parameters(name = "{1}")
	public static List<Object[]> loggers() {
		// The stored value is matched with contains, so the dose row's empty value adds nothing
		// beyond the non-empty check in the sync wait. The alert text is matched as a prefix, and
		// null means no dialog is expected.
		return Arrays.asList(new Object[][] {
				// logger index, screen, table, column, stored value, alert text
				{ 0, BloodGlucoseActivity.class, "BloodSugarLog", "BloodSugarValue", "2.5", "Fasting blood glucose is low." },
				{ 1, BloodPressureActivity.class, "BloodPressureLog", "MaximumPressure", "160", "Systolic pressure is high." },
				{ 2, DoseActivity.class, "DoseLog", "DoseStamp", "", null },
				{ 3, MealActivity.class, "MealLog", "Text", "Oats and tea", null },
				{ 4, ExerciseActivity.class, "BodyExercise", "DurationInMinute", "30", null },
				{ 5, WeightActivity.class, "BodyWeightLog", "BodyWeightInKg", "50.0", "Your BMI is below the normal range." },
				{ 6, SymptomActivity.class, "SymptomLog", "Strength", "1", null },
				{ 7, LabTestsActivity.class, "LabTestLog", "IndicatorPanel", "6.4", null },
				{ 8, SurveyActivity.class, "SurveyLogWithAdvice", "OverallScore", "3", null },
				{ 9, FeverActivity.class, "FeverLog", "TemperatureDegree", "37.0", null } });
	}

	private final int index;
	private final Class<? extends BaseLoggerActivity> screen;
	private final String table, column, value, alert;

	public LoggersTest(int index, Class<? extends BaseLoggerActivity> screen, String table, String column, String value,
			String alert) {
		this.index = index;
		this.screen = screen;
		this.table = table;
		this.column = column;
		this.value = value;
		this.alert = alert;
	}

	@Test
	public void recordsStoresAlertsAndSyncs() throws Exception {
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		Application app = RuntimeEnvironment.getApplication();
		SyncLogService sync = bindSync();
		// the user's choices of CustomizeLoggersActivity and profile: every logger, 170 cm
		SharedPreferencesUtil.setLogConfig(app,
				"[\"bg\",\"bp\",\"dose\",\"meal\",\"exercise\",\"bw\",\"symptom\",\"lab\",\"survey\",\"fever\"]");
		GbiUserInfo u = SharedPreferencesUtil.getUserInfo(app);
		u.setBodyHeight(170);
		SharedPreferencesUtil.setUserInfo(app, u);
		// The dose screen lists doses from the server, so one is seeded and fetched before opening
		// it.
		if (index == 2) {
			LogsSupport.seedDose(me, "2");
			sync.sync();
			waitUntil("dose fetched", () -> LogsSupport.rows("select * from DoseLog").size() == 1);
		}

		main.findViewById(R.id.ivleft).performClick();
		AddNewActivity add = follow(main, AddNewActivity.class);
		BaseLoggerActivity log;
		// The symptom logger is opened directly, with the same "logger" extra the grid would send.
		if (index == 6) {
			assertNull("the grid leaves the symptom logger out", cell(add, index));
			log = open(SymptomActivity.class, new Intent().putExtra("logger", index));
		} else {
			GridView gv = add.findViewById(R.id.gv_gridview);
			int pos = cell(add, index);
			gv.performItemClick(null, pos, pos);
			log = follow(add, screen);
		}
		settle();
		fill(log);
		// Lab tests and surveys are saved through their page after the alert check; neither of
		// them expects an alert.
		if (index != 7 && index != 8) {
			click(log, R.id.btnSave);
		}
		if (alert != null) {
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d instanceof AlertLoggerDialog);
			assertTrue(texts(d.getWindow().getDecorView()).toString(),
					texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(alert)));
			// The dialog's right button is pressed before the stored row is checked.
			d.findViewById(R.id.alert_rightBtn).performClick();
		}
		if (index == 7 || index == 8) {
			pageSaves(log);
		}
		// stored under the user, unsynced (the sync starts once the main thread runs again)
		String owner = table.equals("DoseLog") ? "CreatedBy" : "TargetUserKey";
		// The wait is for a row below State 1000, the unsynced copy, which exists before the main
		// thread runs the sync.
		assertEquals(me, LogsSupport.awaitRow("select * from " + table + " where State < 1000").get(owner));
		settle();
		assertTrue("the logger closes", log.isFinishing());

		// then synced: on the server, State 1000 here
		String family = table.equals("DoseLog") ? "DoseLogs" : table;
		// The wait needs a single row that is synced and has a non-empty value column.
		waitUntil("synced", () -> {
			List<Map<String, String>> rows = LogsSupport.rows("select * from " + table);
			return rows.size() == 1 && "1000".equals(rows.get(0).get("State")) && !rows.get(0).get(column).isEmpty();
		});
		Map<String, String> row = LogsSupport.rows("select * from " + table).get(0);
		assertEquals(me, row.get(owner));
		assertTrue(row.get(column), row.get(column).contains(value));
		JsonArray onServer = StubServer.callAs(me, "Query" + family, "{}").getAsJsonArray("Data");
		assertEquals(1, onServer.size());
		JsonObject sent = onServer.get(0).getAsJsonObject();
		assertEquals(row.get("Key"), sent.get("Key").getAsString());
		// For lab tests the server's column must contain the reading 6.4; for the others it must
		// contain the local column's whole value.
		assertTrue(sent.toString(), sent.get(column).toString().contains(index == 7 ? value : row.get(column)));
		if (index == 3) {
			// The meal's photo must have been uploaded, which leaves a BinaryKey on the server
			// entry.
			assertFalse("the photo reached the server", sent.get("BinaryKey").getAsString().isEmpty());
		} else if (index == 8) {
			// The survey answers selected in pageSaves must reach the server.
			assertTrue(sent.toString(), sent.getAsJsonObject("SurveyWithAdviceInfo").toString().contains("\"IsSelected\":1"));
		}
	}

	/** the grid position of the logger, or null when the grid has no cell for it */
	private static Integer cell(AddNewActivity add, int logger) {
		GridView gv = add.findViewById(R.id.gv_gridview);
		// Column 1 of the logger's LoggerIcon row is the title resource, and each cell's texts are
		// searched for it.
		String title = add.getString(TBCommon.LoggerIcon[logger][1]);
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			if (texts(gv.getAdapter().getView(i, null, gv)).contains(title)) {
				return i;
			}
		}
		return null;
	}

	private static void settle() {
		// This runs the main-looper tasks due in the next 3 seconds of virtual time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil("idle", () -> true);
	}

	/** sets the screen's controls as the user would */
	private void fill(BaseLoggerActivity log) {
		switch (index) {
		case 0: // 2.5 mmol/L before breakfast, the meal time picked in BloodGlucoseOptionActivity
			// A touch-down on the switch opens the meal-time options screen; its item 1 is picked.
			log.findViewById(R.id.switch_Text).dispatchTouchEvent(LogsSupport.down());
			BloodGlucoseOptionActivity opt = follow(log, BloodGlucoseOptionActivity.class);
			ListView lv = opt.findViewById(R.id.blooodOptionListView);
			shadowOf(lv).performItemClick(1);
			assertTrue(opt.isFinishing());
			// Robolectric does not hand a finished activity's result back on its own, so the
			// result is passed to the logger by hand.
			shadowOf(log).receiveResult(new Intent(log, BloodGlucoseOptionActivity.class), Activity.RESULT_OK,
					shadowOf(opt).getResultIntent());
			((WheelView) log.findViewById(R.id.hight_wheel)).setCurrentItem(2);
			((WheelView) log.findViewById(R.id.low_wheel)).setCurrentItem(5);
			break;
		case 1:
			((WheelView) log.findViewById(R.id.systolic_wheel)).setCurrentItem(160 - 40);
			break;
		case 2: // the dose taken
			ListView drugs = log.findViewById(R.id.drugList);
			// The list needs more than one adapter entry before the first item's Took button is
			// pressed.
			waitUntil("doses", () -> drugs.getAdapter() != null && drugs.getAdapter().getCount() > 1);
			View item = drugs.getAdapter().getView(0, null, drugs);
			item.findViewById(R.id.ivTookBtn).performClick();
			break;
		case 3: // text and a photo from CameraActivity
			((EditText) log.findViewById(R.id.etShare)).setText("Oats and tea");
			click(log, R.id.ivPhotoLayout);
			CameraActivity cam = follow(log, CameraActivity.class);
			click(cam, R.id.btnTake);
			// btnTake must have started an image-capture request for a result. A 40×30 bitmap is
			// returned in the "data" extra, which that action uses for its thumbnail.
			Intent take = shadowOf(cam).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
			Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			photo.eraseColor(0xff3366cc);
			shadowOf(cam).receiveResult(take, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			assertTrue(cam.isFinishing());
			shadowOf(log).receiveResult(new Intent(log, CameraActivity.class), shadowOf(cam).getResultCode(),
					shadowOf(cam).getResultIntent());
			break;
		case 6: // the first symptom of the grid
			GridView gv = log.findViewById(R.id.gvSymptom);
			waitUntil("symptoms", () -> gv.getAdapter() != null && gv.getAdapter().getCount() > 0);
			gv.performItemClick(null, 0, 0);
			break;
		case 7:
		case 8: // the first panel or survey of the server's list
			ListView list = log.findViewById(R.id.labListView);
			waitUntil("list", () -> list.getAdapter().getCount() > 0);
			shadowOf(list).performItemClick(0);
			// Picking an entry loads its JSON into the page through javascript:init(...).
			assertTrue(shadowOf((WebView) log.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("javascript:init("));
			break;
		default:
			// Exercise, weight and fever keep their screens' starting values, and the table
			// expects 30, 50.0 and 37.0 to be stored.
			break;
		}
	}

	/** the page's save: Continue through the survey's questions, Save, and the page calls back saveLogger */
	private void pageSaves(BaseLoggerActivity log) throws Exception {
		WebView web = log.findViewById(R.id.webview);
		String json = shadowOf(web).getLastLoadedUrl();
		// As with the URL javascript:init('{...}'), the prefix and the final "')" are cut to leave
		// the JSON.
		json = json.substring("javascript:init('".length(), json.length() - 2);
		if (index == 8) {
			// Three clicks step through the survey's questions, and the last one saves.
			for (int i = 0; i < 3; i++) {
				click(log, R.id.btnSave);
			}
			// each question answered with its second option (score 1)
			json = json.replace("\"Score\":\"1\",\"IsSelected\":0", "\"Score\":\"1\",\"IsSelected\":1");
		} else {
			click(log, R.id.btnSave);
			json = json.replaceFirst("\"Reading\":\"\"", "\"Reading\":\"6.4\"");
		}
		// Both paths must end with the page asked to run save(), before saveLogger is played back
		// as the page's reply.
		assertEquals("javascript:save()", shadowOf(web).getLastLoadedUrl());
		Object reframe = shadowOf(web).getJavascriptInterface("reframe");
		java.lang.reflect.Method save = reframe.getClass().getMethod("saveLogger", String.class);
		save.setAccessible(true);
		save.invoke(reframe, json);
	}
}
