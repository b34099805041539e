/*
 * Runs the app's start screens under Robolectric. video registers a raw video with
 * ShadowMediaPlayer so that a screen's MediaPlayer can open it, and playVideo fires the surface
 * callbacks and moves the main looper past the one-second video. launch builds the launcher
 * activity and keeps the clock going until it starts its next screen. The tests then check the
 * hc.db database, the started services, the login from a stored state, and the older splash's way
 * to the guide pages.
 */
package com.rennotia.tangban.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.healthcenter.service.UpdateService;
import com.rennotia.healthcenter.util.Md5Util;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/** The start, from the launcher activity. */
public class StartTest extends AppTestBase {

	/** makes the raw video (by the id the screen names) known to the media player, one second long */
	public static void video(int rawId) {
		Application app = RuntimeEnvironment.getApplication();
		// ShadowMediaPlayer matches media by data source, so this URI must be the one the screen
		// builds from the package name and resource id.
		Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/" + rawId);
		// A duration of 1000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** creates the screen's video surface and lets the video play to its end */
	public static void playVideo(Activity a) {
		SurfaceView sv = a.findViewById(R.id.video);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(sv).getFakeSurfaceHolder();
		// The fake holder calls no callbacks by itself; calling surfaceCreated is what lets the
		// screen start playing.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		// 1500 ms is past the 1000 ms video, so its completion runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	/** the launcher as Android starts it: SplashVideoActivity, with its intro video played */
	public static SplashVideoActivity launch() {
		video(2131034113);
		SplashVideoActivity splash = Robolectric.buildActivity(SplashVideoActivity.class).setup().get();
		playVideo(splash);
		// after the video it waits (500 ms steps) for the database copy: the clock goes on as on a device
		waitUntil("the splash going on", () -> {
			// Each poll moves the paused main looper on by 100 ms, so the splash's 500 ms retries
			// get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return nextStarted(splash) != null;
		});
		return splash;
	}

	static List<String> startedServices() {
		List<String> l = new ArrayList<>();
		Intent it;
		// Each call takes one started service off the queue, so the list holds all of them and a
		// second call finds them gone.
		while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			l.add(it.getComponent().getClassName());
		}
		return l;
	}

	@Test
	public void firstStartCopiesDatabaseStartsServicesAndOffersTheChoice() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof com.rennotia.tangban.TBApplication);
		SplashVideoActivity splash = launch();
		File db = splash.getDatabasePath("hc.db");
		// After the splash, hc.db is in the app's database folder.
		assertTrue(db.exists());
		List<String> services = startedServices();
		assertTrue(services.toString(), services.containsAll(List.of(SyncLogService.class.getName(), UpdateService.class.getName())));

		AnimLoginActivity choice = follow(splash, AnimLoginActivity.class);
		// The splash finishes itself when it hands over to the choice screen.
		assertTrue(splash.isFinishing());
		try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = d.rawQuery("select count(*) from CountryList", null)) {
			c.moveToFirst();
			// The copied database has at least two rows in CountryList.
			assertTrue(c.getInt(0) >= 2);
		}
		// the buttons show once the looping video has played through once
		assertFalse(texts(choice.getWindow().getDecorView()).contains("Log in"));
		video(2131034115);
		// The choice screen's own video is registered, then played once through.
		playVideo(choice);
		List<String> shown = texts(choice.getWindow().getDecorView());
		System.out.println("SCREEN AnimLoginActivity " + shown);
		assertTrue(shown.toString(), shown.containsAll(List.of("Sign up", "Try it first", "Log in")));
	}

	@Test
	public void storedLoginLogsInAgainAndOpensMain() {
		String phone = newPhone();
		String key = StubServer.createUser(phone, "secret1", "Ann");
		Application app = RuntimeEnvironment.getApplication();
		// Stores the login state as sign-up leaves it: the phone and the MD5 of the password.
		SharedPreferencesUtil.saveState(app, phone, Md5Util.getMD5String("secret1"));
		SplashVideoActivity splash = launch();
		MainActivity main = follow(splash, MainActivity.class);
		assertEquals(key, SharedPreferencesUtil.getUserInfo(main).getKey());
		assertEquals(key, HCApplication.getInstance().getUserKey());
		assertEquals(key, SharedPreferencesUtil.getSessionInfo(main).getUserKey());
		// The push alias is set to the user key with its hyphens removed.
		assertEquals(key.replace("-", ""), JPushInterface.getAlias());
		System.out.println("SCREEN MainActivity " + texts(main.getWindow().getDecorView()));
	}

	@Test
	public void olderSplashGoesToGuidePages() {
		// as Android would: binding SyncLogService hands on the running service's binder
		bindSync();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.getDatabasePath("hc.db").exists());
		List<String> services = startedServices();
		assertTrue(services.toString(), services.containsAll(List.of(SyncLogService.class.getName(), UpdateService.class.getName())));
		// Nothing is started at once; 1100 ms of main looper time lets the delayed start of
		// GuideActivity run.
		assertNull(nextStarted(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		GuideActivity guide = follow(splash, GuideActivity.class);
		System.out.println("SCREEN GuideActivity " + texts(guide.getWindow().getDecorView()));
		tap(guide.findViewById(R.id.loginBtn));
		LoginActivity login = follow(guide, LoginActivity.class);
		// The guide finishes itself when login opens.
		assertTrue(guide.isFinishing());
		assertNotNull(login);
	}
}
