package com.rennotia.tangban.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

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

public class StartTest extends AppTestBase {
	@Test
	public void firstStartGoesToLoginChoice() {
		Uri video = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/2131034113");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		SplashVideoActivity splash = Robolectric.buildActivity(SplashVideoActivity.class).setup().get();
		SurfaceView sv = splash.findViewById(R.id.video);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(sv).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil("db", () -> splash.getDatabasePath("hc.db").exists());
		AnimLoginActivity next = follow(splash, AnimLoginActivity.class);
		System.out.println("SCREEN " + next.getClass().getSimpleName() + " " + texts(next.getWindow().getDecorView()));
	}
}
