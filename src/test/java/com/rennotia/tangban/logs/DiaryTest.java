/*
 * Two end-to-end scenarios drive the signed-in app against StubServer and check the local
 * database, the screens and the server together. The first sets up a daily lab test reminder and
 * follows its diary row through logging a reading. It then opens the log in LogDetailActivity,
 * deletes it, and reopens the main screen. The second fetches a meal logged elsewhere, reaches it
 * through TrendActivity and MealChartActivity, and edits its text. Each step waits on rows
 * reaching State 1000 or on adapters filling before going on, so screens, the database and the
 * sync stay in order.
 */
package com.rennotia.tangban.logs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.healthcenter.service.UpdateService;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Date;

import stubserver.StubServer;

/**
 * The diary lists the day's logging (its reminders, taken or not); a taken one opens its log in
 * LogDetailActivity, where a delete removes it here and on the server; a meal's text edited in
 * MealChartDetailActivity is saved and synced.
 */
public class DiaryTest extends AppTestBase {

	@Test
	public void dayListOpensTheLogAndItsDeleteIsSynced() throws Exception {
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		Application app = RuntimeEnvironment.getApplication();
		// The sync service is bound before anything is logged; its return value is not needed,
		// because this scenario only waits for syncs and never starts one itself.
		bindSync();
		// a daily lab test reminder at 08:00, as ReminderEditDetailActivity saves it; the login's
		// UPDATE_DB makes the day's reminders from it
		Robolectric.buildService(UpdateService.class).create();
		// The reminder config is written straight to the server as the user.
		// DateTime.getTimeFormat turns "08:00" into the stamp format the server keeps.
		StubServer.callAs(me, "CreateOrUpdateLogReminderConfigAndUserPreference", "{\"UserKey\":\"" + me
				+ "\",\"LogType\":8,\"IsDaily\":1,\"IsShow\":1,\"IsNotify\":0,\"Scheduled\":[],"
				+ "\"Daily\":[{\"RecurrenceType\":3,\"Stamp\":[\"" + DateTime.getTimeFormat("08:00") + "\"]}]}");
		// The category and the tableName extra naming ReminderConfig direct the update to the one
		// table that changed.
		Intent db = new Intent("com.rennotia.healthcenter.UPDATE_DB").addCategory("com.rennotia.tangban");
		app.sendBroadcast(db.putExtra("tableName", new String[] { "ReminderConfig" }));

		ListView day = main.findViewById(R.id.lv_dailyremind);
		// One daily stamp gives exactly one row, so a count of 1 means the reminder has been
		// turned into the day's list.
		waitUntil("the day's reminder", () -> day.getAdapter() != null && day.getAdapter().getCount() == 1);
		// A fresh row view is built for position 0, and its texts must show both the time and the
		// lab test label.
		assertTrue(texts(day.getAdapter().getView(0, null, day)).contains("08:00"));
		assertTrue(texts(day.getAdapter().getView(0, null, day)).contains(main.getString(R.string.uploadlabtestresult)));

		// not yet taken: it opens the lab test logger, whose page saves a reading
		shadowOf(day).performItemClick(0);
		LabTestsActivity lab = follow(main, LabTestsActivity.class);
		ListView panels = lab.findViewById(R.id.labListView);
		// The panels come from the server list, so the adapter fills only after a load.
		waitUntil("panels", () -> panels.getAdapter().getCount() > 0);
		shadowOf(panels).performItemClick(0);
		WebView web = lab.findViewById(R.id.webview);
		String panel = shadowOf(web).getLastLoadedUrl();
		// The URL has the form javascript:init('{...}'). Cutting the 17-character prefix and the
		// final "')" leaves the panel JSON "{...}".
		panel = panel.substring("javascript:init('".length(), panel.length() - 2);
		// Save makes the page load javascript:save(). The page's reply is then played by calling
		// saveLogger on the "reframe" bridge with the panel whose first empty Reading becomes 6.4.
		click(lab, R.id.btnSave);
		Object reframe = shadowOf(web).getJavascriptInterface("reframe");
		Method save = reframe.getClass().getMethod("saveLogger", String.class);
		save.setAccessible(true);
		save.invoke(reframe, panel.replaceFirst("\"Reading\":\"\"", "\"Reading\":\"6.4\""));
		// This runs the main-looper tasks due in the next 3 seconds, which include the save and
		// the logger's finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(lab.isFinishing());
		waitUntil("synced", () -> LogsSupport.rows("select * from LabTestLog where State = 1000").size() == 1);
		// The key of the single row is kept, so the server can be checked for it after the delete.
		String key = LogsSupport.rows("select * from LabTestLog").get(0).get("Key");

		// back on the diary the reminder is taken, and opens the day's lab tests
		Instrumentation inst = ReflectionHelpers.getField(main, "mInstrumentation");
		inst.callActivityOnPause(main);
		inst.callActivityOnResume(main);
		waitUntil("taken", () -> day.getAdapter().getCount() == 1
				&& texts(day.getAdapter().getView(0, null, day)).contains(main.getString(R.string.took)));
		shadowOf(day).performItemClick(0);
		LogDetailActivity detail = follow(main, LogDetailActivity.class);
		ViewPager pages = detail.findViewById(R.id.viewpager);
		// One lab test log gives one page; the extra idle lets the page fill its views before the
		// "6.4mmol/L" text is checked.
		waitUntil("pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(texts(pages).toString(), texts(pages).contains("6.4mmol/L"));

		// Edit shows the delete row; deleting it marks the log, the sync deletes it on the server
		// and then here
		click(detail, R.id.ivRightMenu);
		// After Edit, the last row of the page's list must be the delete row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView rows = pages.getChildAt(0).findViewById(R.id.listview);
		assertEquals(detail.getString(R.string.delete), texts(rows.getAdapter().getView(rows.getCount() - 1, null, rows)).get(0));
		shadowOf(rows).performItemClick(rows.getCount() - 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With its only log removed the detail screen has nothing left to show, so it must already
		// be finishing.
		assertTrue("the last log gone, the screen closes", detail.isFinishing());
		waitUntil("deleted here", () -> LogsSupport.rows("select * from LabTestLog").isEmpty());
		// The server's lab test logs must no longer contain the saved key.
		assertFalse(StubServer.callAs(me, "QueryLabTestLog", "{}").toString().contains(key));

		// the main screen opened again: its diary, left for another tab and back, shows the
		// day's reminder again
		detail.finish();
		((ActivityController<?>) ReflectionHelpers.getField(shadowOf(main), "controller")).pause().stop().destroy();
		MainActivity reopened = open(MainActivity.class, null);
		inst.callActivityOnPause(reopened);
		inst.callActivityOnResume(reopened);
		ListView again = reopened.findViewById(R.id.lv_dailyremind);
		waitUntil("the reminder", () -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
		// Switching to the care tab and back to the diary must still show exactly one reminder.
		click(reopened, R.id.layoutCare);
		click(reopened, R.id.layoutDiary);
		waitUntil("shown again", () -> again.getAdapter().getCount() == 1);
	}

	@Test
	public void mealTextEditIsSavedAndSynced() {
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		SyncLogService sync = bindSync();
		// a meal logged on another device, fetched by the sync
		StubServer.callAs(me, "CreateOrUpdateMealLog", "{\"TargetUserKey\":\"" + me + "\",\"Text\":\"Rice\",\"MealOption\":1,"
				+ "\"EndpointLocalCreatedStamp\":\"" + DateTime.toUniversalString(new Date()) + "\"}");
		// A manual sync pulls the server's meal; State 1000 marks it as stored and synced here.
		sync.sync();
		waitUntil("fetched", () -> LogsSupport.rows("select * from MealLog where State = 1000").size() == 1);

		click(main, R.id.tv_righticon);
		TrendActivity trend = follow(main, TrendActivity.class);
		ListView kinds = trend.findViewById(R.id.logList);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil("counts", () -> kinds.getAdapter() != null);
		// Item 3 of the kinds list is the one that opens MealChartActivity.
		shadowOf(kinds).performItemClick(3);
		MealChartActivity meals = follow(trend, MealChartActivity.class);
		ViewPager pages = meals.findViewById(R.id.viewPager);
		waitUntil("meal pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pages.getChildAt(0).performClick();
		MealChartDetailActivity meal = follow(meals, MealChartDetailActivity.class);
		EditText text = meal.findViewById(R.id.et_mealtext);
		assertEquals("Rice", text.getText().toString());

		// The first Edit click makes the text editable and the second saves it, so the new text is
		// set between the two clicks.
		click(meal, R.id.ivRightMenu);
		text.setText("Rice and beans");
		click(meal, R.id.ivRightMenu);
		assertTrue(meal.isFinishing());
		waitUntil("synced", () -> LogsSupport.rows("select * from MealLog where State = 1000 and Text = ?", "Rice and beans").size() == 1);
		assertTrue(StubServer.callAs(me, "QueryMealLog", "{}").toString().contains("\"Text\":\"Rice and beans\""));
		// Exactly one meal on the server shows the edit updated the fetched log rather than adding
		// a second one.
		assertEquals(1, StubServer.callAs(me, "QueryMealLog", "{}").getAsJsonArray("Data").size());
	}
}
