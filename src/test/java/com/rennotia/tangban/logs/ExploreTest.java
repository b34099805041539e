package com.rennotia.tangban.logs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.rennotia.healthcenter.service.UpdateService;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

public class ExploreTest extends AppTestBase {
	@Test
	public void explore() throws Exception {
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String me = StubServer.userKey(phone);
		Application app = RuntimeEnvironment.getApplication();
		LogsSupport.bindSync();
		Robolectric.buildService(UpdateService.class).create();
		StubServer.callAs(me, "CreateOrUpdateLogReminderConfigAndUserPreference", "{\"UserKey\":\"" + me
				+ "\",\"LogType\":8,\"IsDaily\":1,\"IsShow\":1,\"IsNotify\":0,\"Daily\":[{\"RecurrenceType\":3,\"Stamp\":[\"2000-01-01T08:00:00.000Z\"]}],\"Scheduled\":[]}");
		Intent db = new Intent("com.rennotia.healthcenter.UPDATE_DB");
		db.putExtra("tableName", new String[] { "ReminderConfig" });
		db.addCategory("com.rennotia.tangban");
		app.sendBroadcast(db);
		ListView lv = main.findViewById(R.id.lv_dailyremind);
		waitUntil("reminder listed", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("SCREEN " + texts(main.getWindow().getDecorView()));
		shadowOf(lv).performItemClick(0);
		LabTestsActivity lab = follow(main, LabTestsActivity.class);
		System.out.println("SCREEN " + texts(lab.getWindow().getDecorView()));
		System.out.println("DB " + LogsSupport.rows("select * from LogReminder"));
	}
}
