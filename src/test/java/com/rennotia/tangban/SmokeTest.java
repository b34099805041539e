package com.rennotia.tangban;

import static org.junit.Assert.*;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import com.rennotia.tangban.activity.SplashVideoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof TBApplication);
		assertEquals("Tangban", app.getString(R.string.app_name));
		SplashVideoActivity a = Robolectric.buildActivity(SplashVideoActivity.class).setup().get();
		assertNotNull(a);
	}
}
