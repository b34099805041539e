/*
 * Sets a logger reminder through the app's screens and checks what the stub server and hc.db hold.
 * It then fires the alarm the reminder schedules and reads the notification that alarm posts. Both
 * tests call awayFromMidnight and then pick 23:59, because fire expects exactly one alarm due
 * today at 23:59 and one notification that opens MainActivity. The dose test goes on from that
 * notification into the diary and the dose screen. The reminder, the local dose log and the
 * server's dose log must therefore agree.
 */
package com.rennotia.tangban.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.*;
import com.rennotia.tangban.ui.switcher.SwitchButton;
import com.rennotia.tangban.ui.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Logger reminders, their alarms and notifications. */
public class LogReminderTest extends RemindBase {

	static String configs(String user) {
		// The config's Data member comes back as JSON text, which the tests match by substring.
		return StubServer.callAs(user, "GetLogReminderConfig", "{}").get("Data").toString();
	}

	/** sets the picker's wheels to hh:mm and takes the time */
	static void pick(Activity a, int hh, int mm, int first, int second, int done) {
		((WheelView) a.findViewById(first)).setCurrentItem(hh);
		((WheelView) a.findViewById(second)).setCurrentItem(mm);
		// The wheel items are the hour and minute values themselves, so items 23 and 59 give 23:59
		// when done is clicked.
		a.findViewById(done).performClick();
	}

	/** fires the one alarm set; returns the one notification it posts */
	static Notification fire(List<ScheduledAlarm> alarms) throws Exception {
		assertEquals(1, alarms.size());
		assertEquals(today(23, 59), alarms.get(0).triggerAtTime);
		// Sending the alarm's PendingIntent runs what it would start, and idle lets the
		// notification be posted.
		alarms.get(0).operation.send();
		idle();
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals("Tangban reminder", shadowOf(n).getContentTitle());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		return n;
	}

	@Test
	public void aGlucoseReminderNotifiesAtItsTime() throws Exception {
		awayFromMidnight();
		Services services = new Services();
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		ReminderEditActivity edit = reminders(main);
		ListView rows = edit.findViewById(R.id.lv_reminder);
		// Before anything is set, the first row is blood glucose with no reminder.
		assertEquals(Arrays.asList("Blood glucose", "No reminder"), texts(rows.getChildAt(0)));
		shadowOf(rows).performItemClick(0);
		ReminderEditDetailActivity detail = follow(edit, ReminderEditDetailActivity.class);
		waitUntil("its settings", () -> detail.findViewById(R.id.tv_dailyrepeat).hasOnClickListeners());
		((SwitchButton) detail.findViewById(R.id.switchershow)).setChecked(true);
		((SwitchButton) detail.findViewById(R.id.switchernot)).setChecked(true);
		detail.findViewById(R.id.tv_dailyrepeat).performClick();
		detail.findViewById(R.id.iv_addtimeicon).performClick();
		// The picked time is added as a row of the daily schedule, which the next line checks.
		pick(detail, 23, 59, R.id.r_firstWheel, R.id.r_secondWheel, R.id.r_calDone);
		assertNotNull(withText(detail.findViewById(R.id.dailyscheduleLayout), "23:59"));
		click(detail, R.id.ivRightMenu);

		// getTimeFormat turns the 23:59 text into the stamp the server config holds; the dose test
		// also expects it as the DoseLog's RemindStamp.
		String stamp = DateTime.getTimeFormat("23:59");
		waitUntil("saved on the server", () -> configs(me).contains("\"LogType\":1,\"IsDaily\":1,\"IsShow\":1,\"IsNotify\":1,"
				+ "\"Daily\":[{\"RecurrenceType\":3,\"Stamp\":[\"" + stamp + "\"]}]"));
		List<ScheduledAlarm> alarms = alarms(services);
		assertEquals("1|1|1|1\n", db("select LogType, IsShow, IsNotify, IsDaily from LogReminderConfig"));
		// The local reminder keeps 23:59 as text with ReminderStatus 0; taking the dose turns it
		// to 1.
		assertEquals("1|23:59|0\n", db("select LogType, ReminderStamp, ReminderStatus from LogReminder"));
		// The row's second text changes from No reminder to the count of daily times.
		waitUntil("the reminder listed", () -> texts(rows.getChildAt(0)).equals(Arrays.asList("Blood glucose", "1 times daily")));
		Notification n = fire(alarms);
		assertEquals("Measure fasting blood glucose", shadowOf(n).getContentText());
	}

	@Test
	public void aDoseReminderLeadsToTakingTheDose() throws Exception {
		awayFromMidnight();
		Services services = new Services();
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		ReminderEditActivity edit = reminders(main);
		shadowOf((ListView) edit.findViewById(R.id.lv_reminder)).performItemClick(2);
		ActivityController<DrugListActivity> listC = followC(edit, DrugListActivity.class);
		DrugListActivity list = listC.get();
		((SwitchButton) list.findViewById(R.id.switchershow)).setChecked(true);
		((SwitchButton) list.findViewById(R.id.switchernot)).setChecked(true);
		click(list, R.id.ivRightMenuicon);
		AddDrugActivity addDrug = follow(list, AddDrugActivity.class);
		ListView found = addDrug.findViewById(R.id.lvSearch);
		waitUntil("recommended drugs", () -> withText(found, "Metformin") != null);
		// The recommended list holds more than Metformin, so its position is looked up from its
		// row.
		shadowOf(found).performItemClick(found.getPositionForView(withText(found, "Metformin")));
		DrugDetailActivity detail = follow(addDrug, DrugDetailActivity.class);
		LinearLayout times = detail.findViewById(R.id.scheduleLayout);
		waitUntil("default times", () -> times.getChildCount() == 3);
		// Index 0 is deleted three times because each delete moves the next time to the front;
		// idle lets each removal finish.
		for (int i = 0; i < 3; i++) {
			times.getChildAt(0).findViewById(R.id.tvDelete).performClick();
			idle();
		}
		detail.findViewById(R.id.reminder_add).performClick();
		pick(detail, 23, 59, R.id.firstWheel, R.id.secondWheel, R.id.calDone);
		click(detail, R.id.ivRightMenu);
		returnTo(addDrug, detail);
		returnTo(list, addDrug);
		// State 1000 means the drug has reached the server.
		waitUntil("drug synced", () -> db("select State from DrugRemind").equals("1000\n"));
		// Pausing and resuming the list is what makes it show the newly synced drug.
		listC.pause().resume();
		waitUntil("drug listed", () -> texts(list.findViewById(R.id.lvDrug)).contains("Metformin"));
		click(list, R.id.ivLeftMenu);

		String stamp = DateTime.getTimeFormat("23:59");
		// For doses IsDaily is 0, unlike the glucose reminder's 1, while the 23:59 stamp is the
		// same.
		waitUntil("dose reminder saved", () -> configs(me).contains("\"LogType\":3,\"IsDaily\":0,\"IsShow\":1,\"IsNotify\":1,"
				+ "\"Daily\":[{\"RecurrenceType\":3,\"Stamp\":[\"" + stamp + "\"]}]"));
		Notification n = fire(alarms(services));
		assertEquals("Take your medication", shadowOf(n).getContentText());

		// The notification's saved intent starts a fresh MainActivity, as tapping it would.
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		ListView diary = opened.findViewById(R.id.lv_dailyremind);
		waitUntil("the reminder in the diary", () -> texts(diary).containsAll(Arrays.asList("23:59", "Take your medication")));
		shadowOf(diary).performItemClick(0);
		DoseActivity dose = follow(opened, DoseActivity.class);
		// The dose screen offers the drug already marked Taken at the reminder's time.
		waitUntil("the dose, taken", () -> texts(dose.findViewById(R.id.drugList)).containsAll(Arrays.asList("Metformin", "Taken", "23:59")));
		dose.findViewById(R.id.btnSave).performClick();
		// The dose log keeps the reminder's stamp and gets a non-empty DoseStamp, and the
		// reminder's status goes to 1.
		waitUntil("dose recorded", () -> db("select RemindStamp, DoseStamp <> '' from DoseLog").equals(stamp + "|1\n"));
		assertEquals("1\n", db("select ReminderStatus from LogReminder"));
		// Waits until the server's dose log has a DoseStamp that begins with 20 rather than an
		// empty one.
		waitUntil("dose synced", () -> StubServer.callAs(me, "QueryDoseLogs", "{}").get("Data").toString().contains("\"DoseStamp\":\"20"));
	}
}
