/*
 * Checks settings that last across screens: the library pages' text zoom, stored in shared
 * preferences with the user's key; a four-digit passcode entered twice; the about and disclaimer
 * pages; and the debug screen, opened by ten menu key presses. It also checks that a system
 * property read in the application's onCreate chooses the server base URL. Library web views are
 * found through helpers from LibraryReportTest.
 */
package com.rennotia.tangban.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.bean.health.model.HtmlTextZoom;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.fragment.LibraryFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Font size of the web pages, the passcode, about and disclaimer, the debug screen's server choice. */
public class SettingsTest extends AppTestBase {

	@Test
	public void fontSizeIsSavedForTheUserAndPagesFollow() throws Exception {
		MainActivity main = signIn();
		click(main, R.id.layoutLibray);
		WebView lib = LibraryReportTest.webOf(main, LibraryFragment.class);
		// The library page starts at the default zoom of 100.
		assertEquals(100, lib.getSettings().getTextZoom());
		waitUntil("library root", () -> String.valueOf(shadowOf(lib).getLastLoadedUrl()).endsWith("library.html"));
		click(main, R.id.tv_right);
		Dialog sizes = ShadowDialog.getLatestDialog();
		// The size dialog's third option is 140, and picking it closes the dialog and applies it
		// at once.
		sizes.findViewById(R.id.dialog_text3).performClick();
		assertFalse(sizes.isShowing());
		assertEquals(140, lib.getSettings().getTextZoom());
		HtmlTextZoom saved = SharedPreferencesUtil.getHtmlTextZoom(main);
		// The size is saved with the current user's key, which ties it to that user.
		assertEquals(HCApplication.getInstance().getUserKey(), saved.getKey());
		assertEquals(140, saved.getLibraryZoom());

		// a section opened from the page follows
		LibraryReportTest.js(lib, 1, "Diabetes basics");
		// The section opened from the page runs in SubWebViewActivity, which takes the saved size
		// too.
		SubWebViewActivity sub = follow(main, SubWebViewActivity.class);
		assertEquals(140, ((WebView) sub.findViewById(R.id.webview)).getSettings().getTextZoom());
		// the saved size is the next library tab's; another user's size is not
		LibraryFragment.htmlTextZoom = 0;
		// The static size was cleared above, so this new library tab must read the stored one.
		MainActivity again = open(MainActivity.class, null);
		click(again, R.id.layoutLibray);
		assertEquals(140, LibraryReportTest.webOf(again, LibraryFragment.class).getSettings().getTextZoom());
		// Saved again under another key, the stored size no longer matches the current user, so
		// the next tab falls back to 100.
		saved.setKey("someone-else");
		SharedPreferencesUtil.setHtmlTextZoom(main, saved);
		MainActivity other = open(MainActivity.class, null);
		click(other, R.id.layoutLibray);
		assertEquals(100, LibraryReportTest.webOf(other, LibraryFragment.class).getSettings().getTextZoom());
	}

	@Test
	public void passcodeNeedsTwoMatchingEntries() {
		MainActivity main = signIn();
		SettingsActivity settings = openSettings(main);
		Switch sw = settings.findViewById(R.id.switcher);
		assertFalse(sw.isChecked());
		// Clicking the unchecked switch opens PasswordActivity instead of checking it.
		sw.performClick();
		PasswordActivity pwd = follow(settings, PasswordActivity.class);
		TextView tip = pwd.findViewById(R.id.tipLabel), error = pwd.findViewById(R.id.tipErrorLabel);
		// A first full entry switches the tip to asking for the code again.
		type(pwd, "1234");
		assertEquals(pwd.getString(R.string.pswd_again_label), tip.getText().toString());
		// A second entry that differs shows the error, goes back to the first prompt and stores
		// nothing.
		type(pwd, "1235");
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(pwd.getString(R.string.pswd_label), tip.getText().toString());
		assertNull(SharedPreferencesUtil.getPasscode(pwd));
		// A new first entry hides the error again.
		type(pwd, "2468");
		assertEquals(View.GONE, error.getVisibility());
		type(pwd, "2468");
		// A matching second entry stores the passcode and finishes with result code 100.
		assertEquals("2468", SharedPreferencesUtil.getPasscode(pwd));
		assertTrue(pwd.isFinishing());
		assertEquals(100, shadowOf(pwd).getResultCode());
		// The result is delivered by hand; code 100 checks the switch, and a fresh settings screen
		// reads it as checked too.
		shadowOf(settings).receiveResult(new Intent(settings, PasswordActivity.class), 100, null);
		assertTrue(sw.isChecked());
		assertTrue(((Switch) openSettings(main).findViewById(R.id.switcher)).isChecked());

		// turning it off clears it; a passcode screen left without one unchecks the switch
		sw.performClick();
		// Turning the switch off stores an empty passcode rather than none.
		assertEquals("", SharedPreferencesUtil.getPasscode(settings));
		sw.performClick();
		PasswordActivity cancelled = follow(settings, PasswordActivity.class);
		click(cancelled, R.id.ivLeftMenu);
		// Leaving by the back arrow cancels, and a cancel unchecks the switch and leaves the
		// passcode empty.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		shadowOf(settings).receiveResult(new Intent(settings, PasswordActivity.class), Activity.RESULT_CANCELED, null);
		assertFalse(sw.isChecked());
		assertEquals("", SharedPreferencesUtil.getPasscode(settings));

		click(settings, R.id.aboutLayout);
		follow(settings, AboutActivity.class);
		click(settings, R.id.alertLayout);
		DisclaimActivity disclaim = follow(settings, DisclaimActivity.class);
		// The disclaimer loads the English about page from the assets.
		assertEquals("file:///android_asset/About_en.html",
				shadowOf((WebView) disclaim.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void debugScreenOffersServersAndTheSettingChoosesOne() {
		MainActivity main = signIn();
		// Ten menu key presses on the main screen open the debug screen.
		for (int i = 0; i < 10; i++) {
			main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		}
		DebugActivity debug = follow(main, DebugActivity.class);
		ListView rows = debug.findViewById(R.id.debugListView);
		// Robolectric's ListView makes no child rows until they are populated; without this call,
		// getChildAt(0) would be null.
		shadowOf(rows).populateItems();
		rows.getChildAt(0).performClick();
		SelectUrlActivity select = follow(debug, SelectUrlActivity.class);
		ListView urls = select.findViewById(R.id.urlListView);
		// the code's fixed addresses: shown, never chosen here
		assertEquals(3, urls.getAdapter().getCount());
		assertTrue(((String) urls.getAdapter().getItem(0)).endsWith("(release)"));

		// this machine's server, chosen by the setting that the app reads at its start
		Protocols.BaseUrl = "http://127.0.0.1:9";
		// The base URL is first set to an unusable address, so the assert below proves onCreate
		// replaced it from the property; clearing the property in finally keeps it from reaching
		// later tests.
		System.setProperty("tangban.baseUrl", StubServer.baseUrl());
		try {
			RuntimeEnvironment.getApplication().onCreate();
		} finally {
			System.clearProperty("tangban.baseUrl");
		}
		assertEquals(StubServer.baseUrl(), Protocols.BaseUrl);
		String phone = newPhone();
		StubServer.createUser(phone, "secret1", "Tester");
		// A login that reaches MainActivity shows the chosen server is in use.
		follow(logIn(phone), MainActivity.class);
	}

	static SettingsActivity openSettings(MainActivity main) {
		click(main, R.id.layoutSetting);
		main.findViewById(R.id.settings).performClick();
		return follow(main, SettingsActivity.class);
	}

	/** one digit a box, as the keyboard types them */
	static void type(PasswordActivity pwd, String digits) {
		// The four boxes are found by the names etPwd0 to etPwd3; digits needs at least four
		// characters, or substring throws.
		for (int i = 0; i < 4; i++) {
			EditText box = pwd.findViewById(pwd.getResources().getIdentifier("etPwd" + i, "id", pwd.getPackageName()));
			box.setText(digits.substring(i, i + 1));
		}
	}
}
