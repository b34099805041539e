package com.rennotia.tangban.remind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.rennotia.tangban.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
