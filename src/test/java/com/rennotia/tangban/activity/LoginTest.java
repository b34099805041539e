/*
 * Robolectric tests of signing in against the stub server. One test logs in and checks the stored
 * session, user, push alias and saved credentials. Another has a wrong password refused and then
 * gets in with a new password texted by the reset. The last logs out and checks that the stored
 * state is cleared. openLogin and logIn are static so other tests can reach the login screen the
 * same way.
 */
package com.rennotia.tangban.activity;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.util.Md5Util;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/** Log in, password reset by cellphone, log out. */
public class LoginTest extends AppTestBase {

	/** the login screen as the start's choice opens it, its country list loaded from hc.db */
	static LoginActivity openLogin() {
		// The start screen goes through StartTest's video steps before its login button is
		// clicked.
		AnimLoginActivity choice = open(AnimLoginActivity.class, null);
		StartTest.video(2131034115);
		StartTest.playVideo(choice);
		click(choice, R.id.login);
		LoginActivity login = follow(choice, LoginActivity.class);
		TextView area = login.findViewById(R.id.area_item1);
		// The country field gets a tag only once the country list has loaded, so a login before
		// that would have no country.
		waitUntil("country list", () -> area.getTag() != null);
		return login;
	}

	static void logIn(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.userEdt_item1)).setText(phone);
		((EditText) login.findViewById(R.id.psdEdt_item1)).setText(password);
		// Only fills and submits; the caller decides whether to follow the started screen or
		// expect a refusal.
		tap(login.findViewById(R.id.loginSubmit_item1));
	}

	@Test
	public void loginSavesSessionUserAndPushAlias() {
		String phone = newPhone();
		String key = StubServer.createUser(phone, "secret1", "Bo");
		LoginActivity login = openLogin();
		logIn(login, phone, "secret1");
		MainActivity main = follow(login, MainActivity.class);
		assertEquals(key, SharedPreferencesUtil.getSessionInfo(main).getUserKey());
		assertEquals(key, HCApplication.getInstance().getUserKey());
		assertEquals("Bo", SharedPreferencesUtil.getUserInfo(main).getFirstName());
		// The push alias is the user key with its hyphens removed.
		assertEquals(key.replace("-", ""), JPushInterface.getAlias());
		// The stored login pair holds the phone and the MD5 of the password, never the plain
		// password.
		assertArrayEquals(new String[] { phone, Md5Util.getMD5String("secret1") }, SharedPreferencesUtil.getState(main));
		assertNotNull(SharedPreferencesUtil.getCountryKey(main));
		// the saved session is the server's: a call with it is answered as this user
		assertEquals(1, StubServer.callAs(key, "GetPatientProfile", "{}").get("IsSuccess").getAsInt());
	}

	@Test
	public void wrongPasswordIsRefusedAndResetByCellphoneLetsIn() {
		String phone = newPhone();
		StubServer.createUser(phone, "secret1", "Cy");
		LoginActivity login = openLogin();
		// An empty phone is refused on the screen with a toast, before any server call.
		logIn(login, "", "x");
		assertEquals(login.getString(R.string.toastLogin), ShadowToast.getTextOfLatestToast());
		logIn(login, phone, "wrong");
		RegisterTest.replied();
		// A refused login starts no screen and stores no login pair.
		assertNull(nextStarted(login));
		assertNull(SharedPreferencesUtil.getState(login));

		// forgotten password: a new one is texted to the number
		login.findViewById(R.id.forgetPSD_item1).performClick();
		assertEquals(login.getString(R.string.findPassWord), login.tvTitle.getText().toString());
		((EditText) login.findViewById(R.id.userEdt_item2)).setText(phone);
		tap(login.findViewById(R.id.loginSubmit_item2));
		waitUntil("reset", () -> login.getString(R.string.sendLinkOk).equals(ShadowToast.getTextOfLatestToast()));
		// The stub server keeps the password it texted to the number; it is used as the new
		// password below.
		String texted = StubServer.lastCode(phone);
		assertNotNull(texted);

		// The left menu leaves the reset form and shows the login form again.
		click(login, R.id.ivLeftMenu);
		logIn(login, phone, texted);
		follow(login, MainActivity.class);
	}

	@Test
	public void logoutClearsStoredLoginAndReturnsToChoice() {
		MainActivity main = signIn();
		click(main, R.id.layoutSetting);
		main.findViewById(R.id.settings).performClick();
		SettingsActivity settings = follow(main, SettingsActivity.class);
		click(settings, R.id.exitLayout);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only confirming the dialog logs out; after it both settings and main finish, the stored
		// login and session are cleared and the alias becomes empty.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		follow(settings, AnimLoginActivity.class);
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
		assertNull(SharedPreferencesUtil.getState(settings));
		assertNull(HCApplication.mSessionInfo);
		assertEquals("", JPushInterface.getAlias());
	}
}
