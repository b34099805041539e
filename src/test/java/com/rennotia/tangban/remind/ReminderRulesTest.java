/*
 * Tests how reminder times turn into the day's alarms. The first test writes four reminders as
 * JSON into shared preferences, calls LogReminderService.getLogreminder directly and reads the
 * trigger times from the shadow AlarmManager. The second works through the screens: it signs in a
 * new phone, opens the second logger reminder, switches it on, adds a time for today and one for
 * tomorrow and saves. It then checks the config held by the stub server, the LogReminder table and
 * the single alarm that the started services set.
 */
package com.rennotia.tangban.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.LogReminderData;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.*;
import com.rennotia.tangban.service.LogReminderService;
import com.rennotia.tangban.ui.switcher.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/** The rules of reminder times: weekdays, and the alarms of the day. */
public class ReminderRulesTest extends RemindBase {

	/**
	 * Only the stamp and the title are set; the time goes through DateTime.getTimeFormat, the same
	 * form the second test expects in the saved config.
	 */
	static LogReminderData reminder(String time, String title) {
		LogReminderData d = new LogReminderData();
		d.setReminderStamp(DateTime.getTimeFormat(time));
		d.setTitle(title);
		return d;
	}

	@Test
	public void todaysAlarmsAreTheTimesStillAheadOneForEachTime() {
		awayFromMidnight();
		Application app = RuntimeEnvironment.getApplication();
		List<LogReminderData> day = new ArrayList<>();
		// 00:00 is already past, and 23:58 appears twice, so these four reminders should give just
		// two alarms, 23:58 and 23:59.
		day.add(reminder("00:00", "Eat breakfast"));
		day.add(reminder("23:58", "Measure fasting blood glucose"));
		day.add(reminder("23:59", "Take your medication"));
		day.add(reminder("23:58", "Measure blood pressure"));
		SharedPreferencesUtil.saveLogReminder(app, new Gson().toJson(day));
		Robolectric.buildService(LogReminderService.class).create().get().getLogreminder(app);
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// one alarm a time, the past one left out
		List<Long> at = new ArrayList<>();
		for (ScheduledAlarm a : alarms) {
			at.add(a.triggerAtTime);
		}
		// Sorts by natural order, so the assertion does not depend on the order in which the
		// alarms were scheduled.
		at.sort(null);
		assertEquals(Arrays.asList(today(23, 58), today(23, 59)), at);
	}

	@Test
	public void aWeeklyReminderRingsOnlyOnItsDays() throws Exception {
		awayFromMidnight();
		Services services = new Services();
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		ReminderEditActivity edit = reminders(main);
		shadowOf((ListView) edit.findViewById(R.id.lv_reminder)).performItemClick(1);
		ReminderEditDetailActivity detail = follow(edit, ReminderEditDetailActivity.class);
		// Clicking the repeat row before its listener is attached would do nothing.
		waitUntil("its settings", () -> detail.findViewById(R.id.tv_scheduledrepeat).hasOnClickListeners());
		((SwitchButton) detail.findViewById(R.id.switchershow)).setChecked(true);
		((SwitchButton) detail.findViewById(R.id.switchernot)).setChecked(true);
		detail.findViewById(R.id.tv_scheduledrepeat).performClick();
		// the rows are Sunday to Saturday: today at 23:59, tomorrow at 23:58
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, tomorrow = (today + 1) % 7;
		LinearLayout days = detail.findViewById(R.id.ll_scheduled);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the rows are indexed 0 to 6; on a Saturday,
		// today is 6 and tomorrow wraps to 0.
		days.getChildAt(today).findViewById(R.id.iv_addimg).performClick();
		LogReminderTest.pick(detail, 23, 59, R.id.r_firstWheel, R.id.r_secondWheel, R.id.r_calDone);
		days.getChildAt(tomorrow).findViewById(R.id.iv_addimg).performClick();
		LogReminderTest.pick(detail, 23, 58, R.id.r_firstWheel, R.id.r_secondWheel, R.id.r_calDone);
		click(detail, R.id.ivRightMenu);

		waitUntil("saved", () -> LogReminderTest.configs(me).contains("\"IsNotify\":1"));
		String config = LogReminderTest.configs(me);
		// RecurrenceType is 16 shifted by the row index, so the Sunday row gives 16 and the
		// Tuesday row gives 64.
		assertTrue(config, config.contains("{\"RecurrenceType\":" + (16 << today) + ",\"Stamp\":[\"" + DateTime.getTimeFormat("23:59") + "\"]}"));
		assertTrue(config, config.contains("{\"RecurrenceType\":" + (16 << tomorrow) + ",\"Stamp\":[\"" + DateTime.getTimeFormat("23:58") + "\"]}"));
		List<ScheduledAlarm> alarms = alarms(services);
		// Only today's 23:59 time lands in the table, so tomorrow's 23:58 must not produce an
		// alarm.
		assertEquals("2|23:59\n", db("select LogType, ReminderStamp from LogReminder"));
		assertEquals(1, alarms.size());
		assertEquals(today(23, 59), alarms.get(0).triggerAtTime);
	}
}
