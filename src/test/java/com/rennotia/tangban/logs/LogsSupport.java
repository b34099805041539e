package com.rennotia.tangban.logs;


import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.rennotia.healthcenter.net.bean.DateTime;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** What the log tests share: the bound sync service, hc.db rows, a dose on the server. */
public final class LogsSupport {

	private LogsSupport() {
	}

	/** the rows of a query on the app's hc.db, each column as text */
	public static List<Map<String, String>> rows(String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("hc.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		List<Map<String, String>> out = new ArrayList<>();
		try (Cursor c = db.rawQuery(sql, args)) {
			while (c.moveToNext()) {
				Map<String, String> m = new HashMap<>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					m.put(c.getColumnName(i), c.getString(i));
				}
				out.add(m);
			}
		} finally {
			db.close();
		}
		return out;
	}

	/** the first row of the query once there is one, waiting without running the main thread */
	static Map<String, String> awaitRow(String sql) throws InterruptedException {
		for (int i = 0; i < 3000; i++) { // 30 s at least, as waitUntil
			List<Map<String, String>> r = rows(sql);
			if (!r.isEmpty()) {
				return r.get(0);
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no row for " + sql);
	}

	/** a drug reminder with an unscheduled dose of today on the server */
	static void seedDose(String me, String amount) {
		String drug = StubServer.callAs(me, "CreateOrUpdateDrugRemind", "{\"TargetUserKey\":\"" + me
				+ "\",\"CreatedBy\":\"" + me + "\",\"DrugName\":\"Metformin\",\"Amount\":\"" + amount
				+ "\",\"Unit\":\"Tablet;500 mg\",\"DoseTimePin\":{\"Recurrence\":3,\"ReferenceStamps\":[]}}")
				.get("Data").getAsString();
		String now = DateTime.toUniversalString(new Date());
		StubServer.callAs(me, "CreateOrUpdateDoseLogs", "{\"DrugRemindKey\":\"" + drug + "\",\"CreatedBy\":\"" + me
				+ "\",\"Amount\":\"" + amount + "\",\"IsScheduled\":0,\"DoseStamp\":\"\",\"DeviceLocalCreatedStamp\":\""
				+ now + "\"}");
	}

	static MotionEvent down() {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
	}
}
