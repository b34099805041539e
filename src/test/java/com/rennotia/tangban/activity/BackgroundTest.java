/*
 * Tests the app's background paths after a real sign-in: a connectivity broadcast that logs in
 * again and starts SyncLogService, JPush broadcasts handed straight to JpushReceiver, and
 * UpdateService fetching tips. The helpers read and write hc.db directly, beside the app's own
 * connection, to set up offline logs and check the outcome. StubServer.callAs creates or queries
 * data on the server as a given user, without going through the app. Polling with waitUntil covers
 * work that ends on the app's own threads.
 */
package com.rennotia.tangban.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonElement;
import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.healthcenter.service.UpdateService;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.TBApplication;
import com.rennotia.tangban.activity.fragment.LibraryFragment;
import com.rennotia.tangban.activity.fragment.MedicalFragment;
import com.rennotia.tangban.service.JpushReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/** Sync up and down, sync on reconnect, push messages, the push alias, UpdateService's fetch. */
public class BackgroundTest extends AppTestBase {

	@Test
	public void reconnectLogsInAgainAndSyncsByState() throws Exception {
		String phone = newPhone();
		signIn(phone);
		// The old session's JSON is kept so the wait below can see when a new login replaces it.
		String me = StubServer.userKey(phone), oldSession = HCApplication.mSessionInfo.toJson();
		String fresh = guid(), synced = guid();
		// Both logs are created on the server with no key, and Data returns the key it made. gone
		// is then stored here as deleted, while theirs exists only on the server and must come
		// down.
		String gone = StubServer.callAs(me, "CreateOrUpdateBloodSugarLog", log(null, "8.0")).get("Data").getAsString();
		String theirs = StubServer.callAs(me, "CreateOrUpdateBloodSugarLog", log(null, "6.2")).get("Data").getAsString();
		Application app = RuntimeEnvironment.getApplication();
		// Each call takes one queued service start. Draining the starts left by sign-in means the
		// next one read is the start made by the reconnect.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		// recorded offline: a new log (State 0), one already synced (1000), one deleted here (1)
		try (SQLiteDatabase db = hc(SQLiteDatabase.OPEN_READWRITE)) {
			insert(db, fresh, 0, "7.1", me);
			insert(db, synced, 1000, "5.5", me);
			insert(db, gone, 1, "8.0", me);
		}

		// the network comes back
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is marked connected on Wi-Fi before the broadcast, so the app's receiver
		// finds a connection when it checks.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		waitUntil("login again", () -> !oldSession.equals(HCApplication.mSessionInfo.toJson()));
		assertEquals(me, SharedPreferencesUtil.getSessionInfo(app).getUserKey());
		Intent sync = shadowOf(app).getNextStartedService();
		assertEquals(SyncLogService.class.getName(), sync.getComponent().getClassName());
		// A started service is not run by itself here. It is built from the recorded intent and
		// given one start command, flags 0 and start id 1.
		Robolectric.buildService(SyncLogService.class, sync).create().startCommand(0, 1);

		// Done when all three hold: fresh was uploaded (State 1000), gone's local row was removed,
		// and theirs arrived from the server with State 1000.
		waitUntil("synced both ways", () -> "1000".equals(state(fresh)) && state(gone) == null && "1000".equals(state(theirs)));
		Map<String, String> server = serverLogs(me);
		assertEquals("7.1", server.get(fresh));
		assertFalse(server.containsKey(gone));
		// A log already at State 1000 is not uploaded, so the server never sees it, and its local
		// state stays unchanged.
		assertFalse("a synced log is not sent again", server.containsKey(synced));
		assertEquals("1000", state(synced));
	}

	@Test
	public void pushMessagesNotifyAndOpenTheirScreens() {
		String phone = newPhone();
		MainActivity main = signIn(phone);
		// the alias set at login, through the callback
		assertEquals(StubServer.userKey(phone).replace("-", ""), JPushInterface.getAlias());
		assertTrue(ShadowLog.getLogsForTag("JPsuh").stream().anyMatch(l -> l.msg.contains("success")));

		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each row gives the key field of the extra, the broadcast action expected for it, and the
		// "index" extra expected on the intent that opens MainActivity.
		String[][] kinds = { { "doctorKey", "com.rennotia.tangban.doctor", "3" },
				{ "PatientKey", "com.rennotia.healthcenter.patient", "1" }, { "libraryKey", LibraryFragment.RECEIVER_ACTION, "2" } };
		for (String[] k : kinds) {
			String key = guid();
			// The library push has no AppNameForJPush and is still handled. The other two carry
			// this app's name.
			String extra = "{\"" + k[0] + "\":\"" + key + "\",\"detailContent\":\"hello\""
					+ (k[0].equals("libraryKey") ? "" : ",\"AppNameForJPush\":\"com_rennotia_tangban\"") + "}";
			push(JPushInterface.ACTION_MESSAGE_RECEIVED, extra, "A new message");
			Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
			assertEquals(k[1], sent.getAction());
			assertEquals(key, sent.getStringExtra("key"));
			// The notification id is the hash code of the message's key, so the test can find it
			// with the key.
			Notification n = shadowOf(nm).getNotification(key.hashCode());
			assertNotNull(k[0], n);
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(Integer.parseInt(k[2]), open.getIntExtra("index", 0));
		}
		// another app's message is left alone
		int posted = shadowOf(nm).size();
		// A message naming another app posts no notification, so the number of notifications stays
		// the same.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"doctorKey\":\"x\",\"AppNameForJPush\":\"com_other_app\"}", "x");
		assertEquals(posted, shadowOf(nm).size());

		// a library push marks the library tab while it is hidden
		app.sendBroadcast(new Intent(LibraryFragment.RECEIVER_ACTION).putExtra("key", "k"));
		waitUntil("library mark", () -> main.findViewById(com.rennotia.tangban.R.id.ivPushLib).getVisibility() == View.VISIBLE);

		// a notification opened while the app is not running goes through the splash to its tab
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}", "x");
		Intent splashIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashVideoActivity.class.getName(), splashIntent.getComponent().getClassName());
		StartTest.video(2131034113);
		SplashVideoActivity splash = Robolectric.buildActivity(SplashVideoActivity.class, splashIntent).setup().get();
		StartTest.playVideo(splash);
		MainActivity opened = follow(splash, MainActivity.class);
		assertFalse(opened.getSupportFragmentManager().findFragmentByTag(MedicalFragment.class.getName()).isHidden());
	}

	@Test
	public void pushReceivedFetchesNewTipsThroughUpdateService() {
		String phone = newPhone();
		signIn(phone);
		String me = StubServer.userKey(phone);
		Robolectric.buildService(UpdateService.class).create();
		// The push counter is static, so the check is relative to its value before the push:
		// NOTIFICATION_RECEIVED raises it by one.
		int count = TBApplication.JPUSH_ACOUNT;
		// The tip is created on the server before the push so the fetch it triggers finds it.
		StubServer.callAs(me, "CreateOrUpdateReportDoctorRobertTips",
				"{\"TargetUserKey\":\"" + me + "\",\"Content\":\"Check your glucose after dinner.\"}");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{}", "tip");
		assertEquals(count + 1, TBApplication.JPUSH_ACOUNT);
		// The fetch runs through the UpdateService created above and stores the tip in hc.db, so
		// the test polls until the row is there.
		waitUntil("tip stored", () -> tips(me).contains("Check your glucose after dinner."));
	}

	/** a JPush broadcast as the push SDK sends it to the app's receiver */
	public static void push(String action, String extra, String message) {
		Bundle b = new Bundle();
		b.putString(JPushInterface.EXTRA_EXTRA, extra);
		b.putString(JPushInterface.EXTRA_MESSAGE, message);
		Intent it = new Intent(action).putExtras(b);
		// onReceive is called directly and synchronously, so its broadcasts and notifications can
		// be checked as soon as push returns.
		new JpushReceiver().onReceive(RuntimeEnvironment.getApplication(), it);
	}

	static String guid() {
		return UUID.randomUUID().toString();
	}

	static String log(String key, String value) {
		// With a null key the Key field is left out, so the server makes a key and returns it.
		return "{" + (key == null ? "" : "\"Key\":\"" + key + "\",") + "\"BloodSugarValue\":\"" + value
				+ "\",\"EndpointLocalCreatedStamp\":\"2015-03-01T08:00:00.000Z\"}";
	}

	static void insert(SQLiteDatabase db, String key, int state, String value, String me) {
		ContentValues v = new ContentValues();
		v.put("Key", key);
		v.put("State", state);
		v.put("CreatedStamp", "2015-03-01T08:00:00.000Z");
		v.put("LastUpdatedStamp", "2015-03-01T08:00:00.000Z");
		v.put("EndpointLocalCreatedStamp", "2015-03-01T08:00:00.000Z");
		v.put("TargetUserKey", me);
		v.put("BloodSugarValue", value);
		// insertOrThrow makes a constraint failure stop the test instead of returning -1.
		db.insertOrThrow("BloodSugarLog", null, v);
	}

	static SQLiteDatabase hc(int flags) {
		// Opens the app's hc.db by its path, on a connection separate from the app's DBManager.
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("hc.db").getPath(), null, flags);
	}

	/** the State of a blood glucose log in hc.db, or null when there is none */
	static String state(String key) {
		// Opens and closes its own connection and cursor on each call, as waitUntil polls it over
		// and over.
		try (SQLiteDatabase db = hc(SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("select State from BloodSugarLog where Key = ?", new String[] { key })) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	static String tips(String me) {
		StringBuilder b = new StringBuilder();
		try (SQLiteDatabase db = hc(SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("select Content from RobotTips where TargetUserKey = ?", new String[] { me })) {
			// Every tip's Content is joined with a newline after each, and callers search the
			// result with contains.
			while (c.moveToNext()) {
				b.append(c.getString(0)).append('\n');
			}
		}
		return b.toString();
	}

	/** the user's blood glucose logs on the server: key to value */
	static Map<String, String> serverLogs(String me) {
		Map<String, String> m = new HashMap<>();
		// The server is asked directly, so the result shows what was uploaded or deleted whatever
		// the app's local state.
		for (JsonElement e : StubServer.callAs(me, "QueryBloodSugarLog", "{\"TargetUserKey\":\"" + me + "\"}")
				.getAsJsonArray("Data")) {
			m.put(e.getAsJsonObject().get("Key").getAsString(), e.getAsJsonObject().get("BloodSugarValue").getAsString());
		}
		return m;
	}
}
