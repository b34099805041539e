package com.rennotia.tangban.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.*;
import com.rennotia.tangban.ui.switcher.SwitchButton;
import com.rennotia.tangban.ui.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

public class LogReminderTest extends AppTestBase {

	@Test
	public void glucoseReminder() {
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		Services services = new Services();
		main.findViewById(R.id.ivleft).performClick();
		AddNewActivity add = follow(main, AddNewActivity.class);
		click(add, R.id.ivRightMenu);
		ReminderEditActivity edit = follow(add, ReminderEditActivity.class);
		ListView lv = edit.findViewById(R.id.lv_reminder);
		waitUntil("rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		shadowOf(lv).performItemClick(0);
		ReminderEditDetailActivity det = follow(edit, ReminderEditDetailActivity.class);
		waitUntil("detail", () -> det.findViewById(R.id.switchershow) != null && ((android.widget.TextView) det.findViewById(R.id.tvTitle)).getText().length() > 0);
		((SwitchButton) det.findViewById(R.id.switchershow)).setChecked(true);
		((SwitchButton) det.findViewById(R.id.switchernot)).setChecked(true);
		det.findViewById(R.id.tv_dailyrepeat).performClick();
		det.findViewById(R.id.iv_addtimeicon).performClick();
		((WheelView) det.findViewById(R.id.r_firstWheel)).setCurrentItem(23);
		((WheelView) det.findViewById(R.id.r_secondWheel)).setCurrentItem(59);
		det.findViewById(R.id.r_calDone).performClick();
		System.out.println("SCREEN " + texts(det.getWindow().getDecorView()));
		click(det, R.id.ivRightMenu);
		waitUntil("saved", () -> StubServer.callAs(me, "GetLogReminderConfig", "{}").toString().contains("IsNotify\":1"));
		System.out.println("SERVER " + StubServer.callAs(me, "GetLogReminderConfig", "{}"));
		for (int i = 0; i < 50; i++) {
			services.run();
			waitUntil("tick", () -> true);
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
		System.out.println("DB " + DrugReminderTest.db("select * from LogReminderConfig"));
		System.out.println("DB " + DrugReminderTest.db("select * from LogReminder"));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			System.out.println("ALARM " + a.triggerAtTime + " " + new java.util.Date(a.triggerAtTime));
			try { a.operation.send(); } catch (Exception e) { throw new RuntimeException(e); }
		}
		waitUntil("tick", () -> true);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("NOTE " + n.extras + " " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText() + " " + n.contentIntent);
			System.out.println("INTENT " + shadowOf(n.contentIntent).getSavedIntent());
		}
	}
}
