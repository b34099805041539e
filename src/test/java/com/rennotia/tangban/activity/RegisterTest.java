/*
 * Covers sign-up by cellphone. openSignUp walks from the start's choice screen to RegisterActivity
 * and waits for its country list. The tests then type a number and send for a code, which the stub
 * server records in place of a text message. With the code, a password and the terms box they sign
 * up, and afterwards check the server's account and the login state kept in shared preferences.
 * replied waits for a request's wait dialog to close, so a refusal can be checked after the reply
 * came back.
 */
package com.rennotia.tangban.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rennotia.healthcenter.db.entity.CountryListEntity;
import com.rennotia.healthcenter.util.Md5Util;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Sign up by cellphone. */
public class RegisterTest extends AppTestBase {

	/** the sign-up screen as the start's choice opens it, its country list loaded from hc.db */
	static RegisterActivity openSignUp() {
		AnimLoginActivity choice = open(AnimLoginActivity.class, null);
		// The choice screen's buttons appear only after its video has played once, so the video is
		// registered and played through.
		StartTest.video(2131034115);
		StartTest.playVideo(choice);
		click(choice, R.id.signUp);
		RegisterActivity reg = follow(choice, RegisterActivity.class);
		TextView area = reg.findViewById(R.id.area_register);
		// Loading ends when the area view gets its tag, a CountryListEntity that the tests read
		// back.
		waitUntil("country list", () -> area.getTag() != null);
		return reg;
	}

	static void type(RegisterActivity reg, int id, String text) {
		((EditText) reg.findViewById(id)).setText(text);
	}

	/** waits until the request's wait dialog is gone */
	static void replied() {
		// Takes the latest dialog at call time; if there is none, no request was made and the wait
		// ends at once.
		Dialog d = ShadowDialog.getLatestDialog();
		waitUntil("reply", () -> d == null || !d.isShowing());
	}

	@Test
	public void signUpWithTheTextedCodeMakesTheAccount() throws Exception {
		RegisterActivity reg = openSignUp();
		CountryListEntity country = (CountryListEntity) reg.findViewById(R.id.area_register).getTag();
		// The area code label shows "+" followed by the chosen country's telephone code.
		assertEquals("+" + country.getCountryTelCode(), ((TextView) reg.findViewById(R.id.areaCode_register)).getText().toString());

		String phone = newPhone();
		type(reg, R.id.edit_register, phone);
		// The code and password part stays hidden until a code has been sent.
		assertEquals(View.GONE, reg.findViewById(R.id.nextLayout_register).getVisibility());
		tap(reg.findViewById(R.id.sendPinCode));
		waitUntil("code field", () -> reg.findViewById(R.id.nextLayout_register).getVisibility() == View.VISIBLE);
		// The stub server keeps the last code sent to each number.
		String code = StubServer.lastCode(phone);
		assertNotNull(code);

		// the terms page, and back
		reg.findViewById(R.id.term_register).performClick();
		// The terms open inside the same activity, which switches its title.
		assertEquals(reg.getString(R.string.clause), reg.tvTitle.getText().toString());
		String url = shadowOf((WebView) reg.findViewById(R.id.register_term)).getLastLoadedUrl();
		// Either the English or the default terms page is loaded; opening it from the assets fails
		// with an exception if it is not there.
		assertTrue(url, url.matches("file:///android_asset/About(_en)?\\.html"));
		reg.getAssets().open(url.substring("file:///android_asset/".length())).close();
		// The left menu button leaves the terms and restores the form's title.
		click(reg, R.id.ivLeftMenu);
		assertEquals(reg.getString(R.string.register_title), reg.tvTitle.getText().toString());

		type(reg, R.id.pinCode_register, code);
		type(reg, R.id.Psd_register, "pass1234");
		((CheckBox) reg.findViewById(R.id.agree_register)).setChecked(true);
		tap(reg.findViewById(R.id.signBtn_register));
		WelcomeActivity welcome = follow(reg, WelcomeActivity.class);
		System.out.println("SCREEN WelcomeActivity " + texts(welcome.getWindow().getDecorView()));

		String key = StubServer.userKey(phone);
		assertNotNull("account made", key);
		assertEquals(key, SharedPreferencesUtil.getSessionInfo(welcome).getUserKey());
		assertEquals(country.getCountryKey(), SharedPreferencesUtil.getUserInfo(welcome).getCellphone().getCountryKey());
		// The stored login state is the phone and the MD5 of the password, not the password
		// itself.
		assertArrayEquals(new String[] { phone, Md5Util.getMD5String("pass1234") }, SharedPreferencesUtil.getState(welcome));
		// A profile call as the new key succeeds, so the account works on the server.
		assertEquals(1, StubServer.callAs(key, "GetPatientProfile", "{}").get("IsSuccess").getAsInt());
	}

	@Test
	public void emptyNumberAndWrongCodeAreRefused() {
		RegisterActivity reg = openSignUp();
		// With no number typed, the send is refused by a toast before any request, so no wait
		// dialog appears.
		tap(reg.findViewById(R.id.sendPinCode));
		assertEquals(reg.getString(R.string.toastPinCode), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		String phone = newPhone();
		type(reg, R.id.edit_register, phone);
		tap(reg.findViewById(R.id.sendPinCode));
		waitUntil("code field", () -> reg.findViewById(R.id.nextLayout_register).getVisibility() == View.VISIBLE);
		// With no code typed, sign-up is refused with its own toast.
		tap(reg.findViewById(R.id.signBtn_register));
		assertEquals(reg.getString(R.string.toastVerificationCode), ShadowToast.getTextOfLatestToast());

		// One extra digit makes the code wrong while everything else is valid.
		type(reg, R.id.pinCode_register, StubServer.lastCode(phone) + "9");
		type(reg, R.id.Psd_register, "pass1234");
		((CheckBox) reg.findViewById(R.id.agree_register)).setChecked(true);
		tap(reg.findViewById(R.id.signBtn_register));
		replied();
		// A refused code starts no screen, makes no account and stores no login.
		assertNull(nextStarted(reg));
		assertNull("no account", StubServer.userKey(phone));
		assertNull(SharedPreferencesUtil.getState(reg));
	}
}
