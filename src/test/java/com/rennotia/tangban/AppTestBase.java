package com.rennotia.tangban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chatui.HXChatApplication;
import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.model.mgr.DBManager;
import com.rennotia.healthcenter.net.bean.health.model.LeadingMgr;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.tangban.activity.LoginActivity;
import com.rennotia.tangban.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stand-in server runs in this JVM and Protocols.BaseUrl and HuanxinUrl
 * point at it (the settings the start uses too); the main looper is run while the app's requests and database
 * work finish on their own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static int counter = 0;

	@Before
	public void pointAtServer() throws Exception {
		StubServer.start();
		Protocols.BaseUrl = StubServer.baseUrl();
		Protocols.HuanxinUrl = StubServer.baseUrl();
	}

	/**
	 * The app's static state outlives a test's application in this JVM (one process per test on a
	 * device): the database manager bound to the last test's files, the cached guide flags, the
	 * session.
	 */
	@Before
	public void freshProcess() throws Exception {
		java.lang.reflect.Field db = DBManager.class.getDeclaredField("sInstance");
		db.setAccessible(true);
		if (db.get(null) != null) {
			java.lang.reflect.Field open = DBManager.class.getDeclaredField("mDb");
			open.setAccessible(true);
			if (open.get(db.get(null)) != null) {
				((android.database.sqlite.SQLiteDatabase) open.get(db.get(null))).close();
			}
			db.set(null, null);
		}
		// bound to this test's application at once: a late answer to the last test's requests
		// would otherwise bind it to that test's files
		DBManager.getInstance(RuntimeEnvironment.getApplication());
		java.lang.reflect.Field tips = LeadingMgr.class.getDeclaredField("leadingInfo");
		tips.setAccessible(true);
		tips.set(null, null);
		HCApplication.mSessionInfo = null;
	}

	/** the chat stand-in's fetching thread and its listeners end with the test, as at a logout */
	@After
	public void chatLogout() {
		HXChatApplication.getInstance().logout(null);
	}

	/**
	 * The test's windows close with it, as with its process: a view that its threads post to later
	 * (the code countdown, a late answer) would otherwise be laid out in the next test's setup, on
	 * the same main looper. Its dialogs are dismissed first, so that a late dismiss finds them closed.
	 */
	@After
	public void closeWindows() {
		for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
			if (d.isShowing()) {
				d.dismiss();
			}
		}
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		for (String name : wm.getViewRootNames()) {
			wm.removeView(wm.getRootView(name), true);
		}
	}

	/**
	 * For the tests of today's logs and reminders (the reminders at 23:59 today must still be ahead):
	 * in the last minutes of a day this waits for the next one.
	 */
	protected static void awayFromMidnight() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long left = c.getTimeInMillis() - System.currentTimeMillis();
		if (left < 3 * 60000L) {
			try {
				Thread.sleep(left + 2000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** a cellphone number no other test uses */
	protected static String newPhone() {
		return String.format("139%08d", (System.nanoTime() / 1000 + counter++) % 100000000L);
	}

	/** runs the main looper until cond holds, for at most 30 seconds (slow machines) */
	protected static void waitUntil(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** the next activity that from started, or null */
	protected static Intent nextStarted(Activity from) {
		return shadowOf(from).peekNextStartedActivity();
	}

	/** waits until from starts cls, then creates, starts and resumes it with that intent */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		waitUntil(cls.getSimpleName() + " started", () -> {
			Intent it = shadowOf(from).peekNextStartedActivity();
			return it != null && it.getComponent() != null && it.getComponent().getClassName().equals(cls.getName());
		});
		Intent it = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** creates, starts and resumes cls with the intent */
	protected static <T extends Activity> T open(Class<T> cls, Intent it) {
		if (it == null) {
			it = new Intent(RuntimeEnvironment.getApplication(), cls);
		} else {
			it.setClass(RuntimeEnvironment.getApplication(), cls);
		}
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** the texts of the visible TextViews under v (buttons and edit texts included) */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** a press and release on v (the screens' MyTouchListener buttons act on the release, not on click) */
	protected static void tap(View v) {
		assertNotNull("view to tap", v);
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	/**
	 * Shared helper for the tests: makes a patient (FirstName "Tester") with a new cellphone
	 * number and the password "secret1" on the stand-in server, then logs in through the app's own
	 * LoginActivity (country from hc.db, number and password typed, login button pressed) and
	 * returns the MainActivity that the login opens, resumed, with session, user info and stored
	 * login saved. StubServer.userKey(phone) of the returned phone gives the user's key: use
	 * signIn(phone) to know it.
	 */
	protected static MainActivity signIn() {
		return signIn(newPhone());
	}

	/** as signIn(), for the given new number */
	protected static MainActivity signIn(String phone) {
		StubServer.createUser(phone, "secret1", "Tester");
		return follow(logIn(phone), MainActivity.class);
	}

	/** LoginActivity with the number and "secret1" typed and the login button pressed */
	protected static LoginActivity logIn(String phone) {
		LoginActivity login = open(LoginActivity.class, null);
		TextView area = login.findViewById(R.id.area_item1);
		waitUntil("country list", () -> area.getTag() != null);
		((EditText) login.findViewById(R.id.userEdt_item1)).setText(phone);
		((EditText) login.findViewById(R.id.psdEdt_item1)).setText("secret1");
		tap(login.findViewById(R.id.loginSubmit_item1));
		return login;
	}

	/** as Android would: binding SyncLogService hands on the running service s; returns s */
	public static SyncLogService bindSync(SyncLogService s) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), SyncLogService.class), s.onBind(null));
		return s;
	}

	/** binds a new SyncLogService */
	public static SyncLogService bindSync() {
		return bindSync(Robolectric.buildService(SyncLogService.class).create().get());
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
		assertEquals(true, v.performClick());
	}
}
