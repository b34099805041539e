package com.rennotia.tangban.remind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.AddNewActivity;
import com.rennotia.tangban.activity.MainActivity;
import com.rennotia.tangban.activity.ReminderEditActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

/** Helpers of the reminder and logger-settings tests. */
abstract class RemindBase extends AppTestBase {

	/** the rows of a query on the app's hc.db, one line each, columns joined by | */
	static String db(String sql) {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath("hc.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		StringBuilder sb = new StringBuilder();
		try (Cursor c = d.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					sb.append(i == 0 ? "" : "|").append(c.getString(i));
				}
				sb.append("\n");
			}
		}
		d.close();
		return sb.toString();
	}

	/** as follow, but gives the controller, to pause and resume the screen later */
	static <T extends Activity> ActivityController<T> followC(Activity from, Class<T> cls) {
		waitUntil(cls.getSimpleName() + " started", () -> {
			Intent it = shadowOf(from).peekNextStartedActivity();
			return it != null && it.getComponent() != null && it.getComponent().getClassName().equals(cls.getName());
		});
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup();
	}

	/** hands the result that child finished with back to parent, which started it for a result */
	static void returnTo(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** the visible TextView under root showing exactly text, or null */
	static TextView withText(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = withText(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Me tab: the screen that the row with this id opens */
	static <T extends Activity> T fromMe(MainActivity main, int row, Class<T> cls) {
		main.findViewById(R.id.layoutSetting).performClick();
		idle();
		main.findViewById(row).performClick();
		return follow(main, cls);
	}

	/** diary tab, Add, Edit: the logger reminders, loaded */
	static ReminderEditActivity reminders(MainActivity main) {
		main.findViewById(R.id.ivleft).performClick();
		AddNewActivity add = follow(main, AddNewActivity.class);
		click(add, R.id.ivRightMenu);
		ReminderEditActivity edit = follow(add, ReminderEditActivity.class);
		ListView rows = edit.findViewById(R.id.lv_reminder);
		waitUntil("logger rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		return edit;
	}

	/** today at hh:mm, local time */
	static long today(int hh, int mm) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hh);
		c.set(Calendar.MINUTE, mm);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** the alarms set, once the services that the app started have run and set one */
	static List<ShadowAlarmManager.ScheduledAlarm> alarms(Services services) {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		waitUntil("an alarm", () -> {
			services.run();
			return !shadowOf(am).getScheduledAlarms().isEmpty();
		});
		return shadowOf(am).getScheduledAlarms();
	}

	/** the notifications posted */
	static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
