package com.rennotia.tangban.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.*;
import com.rennotia.tangban.ui.switcher.SwitchButton;
import com.rennotia.tangban.ui.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

public class DoseReminderTest extends RemindBase {

	@Test
	public void dose() {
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
		shadowOf(lv).performItemClick(2);
		ActivityController<DrugListActivity> listC = followC(edit, DrugListActivity.class);
		DrugListActivity list = listC.get();
		((SwitchButton) list.findViewById(R.id.switchershow)).setChecked(true);
		((SwitchButton) list.findViewById(R.id.switchernot)).setChecked(true);
		click(list, R.id.ivRightMenuicon);
		AddDrugActivity addDrug = follow(list, AddDrugActivity.class);
		ListView search = addDrug.findViewById(R.id.lvSearch);
		waitUntil("recommended", () -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
		shadowOf(search).performItemClick(3);
		DrugDetailActivity detail = follow(addDrug, DrugDetailActivity.class);
		LinearLayout times = detail.findViewById(R.id.scheduleLayout);
		waitUntil("times", () -> times.getChildCount() == 3);
		for (int i = 0; i < 3; i++) {
			times.getChildAt(0).findViewById(R.id.tvDelete).performClick();
			idle();
		}
		detail.findViewById(R.id.reminder_add).performClick();
		((WheelView) detail.findViewById(R.id.firstWheel)).setCurrentItem(23);
		((WheelView) detail.findViewById(R.id.secondWheel)).setCurrentItem(59);
		detail.findViewById(R.id.calDone).performClick();
		System.out.println("SCREEN " + texts(detail.getWindow().getDecorView()));
		click(detail, R.id.ivRightMenu);
		returnTo(addDrug, detail);
		returnTo(list, addDrug);
		waitUntil("synced", () -> db("select State from DrugRemind").equals("1000\n"));
		listC.pause().resume();
		ListView lvd = list.findViewById(R.id.lvDrug);
		waitUntil("drug shown", () -> texts(lvd).size() > 0);
		System.out.println("SCREEN " + texts(list.getWindow().getDecorView()));
		click(list, R.id.ivLeftMenu);
		waitUntil("saved", () -> StubServer.callAs(me, "GetLogReminderConfig", "{}").toString().contains("IsNotify\":1"));
		System.out.println("SERVER " + StubServer.callAs(me, "GetLogReminderConfig", "{}"));
		for (int i = 0; i < 50; i++) {
			services.run();
			idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
		System.out.println("DB " + db("select * from LogReminderConfig"));
		System.out.println("DB " + db("select * from LogReminder"));
		System.out.println("DB " + db("select * from DoseLog"));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			System.out.println("ALARM " + a.triggerAtTime + " " + new java.util.Date(a.triggerAtTime));
			try { a.operation.send(); } catch (Exception e) { throw new RuntimeException(e); }
		}
		idle();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		System.out.println("NOTE " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
		MainActivity main2 = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		ListView diary = main2.findViewById(R.id.lv_dailyremind);
		waitUntil("diary", () -> diary.getAdapter() != null && diary.getAdapter().getCount() > 0);
		System.out.println("SCREEN " + texts(diary));
		shadowOf(diary).performItemClick(0);
		DoseActivity dose = follow(main2, DoseActivity.class);
		ListView dl = dose.findViewById(R.id.drugList);
		waitUntil("doses", () -> dl.getAdapter() != null && dl.getAdapter().getCount() > 1);
		System.out.println("SCREEN " + texts(dose.getWindow().getDecorView()));
		dose.findViewById(R.id.btnSave).performClick();
		waitUntil("took", () -> db("select DoseStamp from DoseLog").trim().length() > 4);
		System.out.println("DB " + db("select * from DoseLog"));
		System.out.println("DB " + db("select * from LogReminder"));
	}
}
