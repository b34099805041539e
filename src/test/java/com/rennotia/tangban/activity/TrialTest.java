/*
 * Drives the trial-account flow end to end on Robolectric screens against the stub server.
 * startTrial is the shared starting point: it opens the animated login choice, plays the start
 * video, taps the trial button and returns the WelcomeActivity that follows. The first test checks
 * the saved session and trial flag, walks the welcome steps, picks a condition in DiseaseActivity
 * and passes its result back by hand, then reads the saved condition from the server profile. The
 * second test checks that a trial user gets LoginPopupActivity instead of a feature, and that
 * signing up from the popup turns the same server account into a non-trial one.
 */
package com.rennotia.tangban.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennotia.healthcenter.util.Constant;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The trial account, its welcome steps, and the trial restriction. */
public class TrialTest extends AppTestBase {

	/** "Try it first" on the start's choice: the trial account made, and its welcome screen */
	static WelcomeActivity startTrial() {
		AnimLoginActivity choice = open(AnimLoginActivity.class, null);
		// StartTest's helpers prepare and play the start video on the choice screen before the
		// trial button is tapped.
		StartTest.video(2131034115);
		StartTest.playVideo(choice);
		click(choice, R.id.test_feel);
		return follow(choice, WelcomeActivity.class);
	}

	@Test
	public void trialAccountWelcomeStepsSaveOneCondition() {
		WelcomeActivity welcome = startTrial();
		// state[0] is the name the stub server knows the account by; if no account was made the
		// lookup gives null and the assertion fails.
		String[] state = SharedPreferencesUtil.getState(welcome);
		String key = StubServer.userKey(state[0]);
		assertNotNull("trial account on the server", key);
		assertEquals(key, SharedPreferencesUtil.getSessionInfo(welcome).getUserKey());
		// The trial flag reads 1 here and is expected to drop to 0 once the account signs up.
		assertEquals(1, SharedPreferencesUtil.getUserInfo(welcome).getIsTrial());

		click(welcome, R.id.tvNext);
		TestAccountWelcomeActivity step = follow(welcome, TestAccountWelcomeActivity.class);
		// Tapping next before a condition is picked is refused with a toast, so step stays the
		// current screen.
		click(step, R.id.tvNext);
		assertEquals(step.getString(R.string.select_condition_toast), ShadowToast.getTextOfLatestToast());

		click(step, R.id.conditoinRsLayout);
		// The request is only peeked, so follow can still open DiseaseActivity from it; its intent
		// is kept to route the picked result back to step.
		ShadowActivity.IntentForResult asked = shadowOf(step).peekNextStartedActivityForResult();
		DiseaseActivity disease = follow(step, DiseaseActivity.class);
		ListView lv = disease.findViewById(R.id.lvSearch);
		// The condition list fills asynchronously, so rows are waited for before searching.
		waitUntil("conditions", () -> lv.getAdapter().getCount() > 0);
		// Rows are matched by their shown text because their order is not fixed; pos stays -1 when
		// no row matches, which the assertion catches, and the last match wins.
		int pos = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView row = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvSearchItem);
			if (row.getText().toString().equals("Hypertension")) {
				pos = i;
			}
		}
		assertTrue(pos >= 0);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		// Picking a row finishes DiseaseActivity with its result set.
		waitUntil("picked", disease::isFinishing);
		// The result is handed to step through its shadow, matched to the earlier request by the
		// peeked intent, which is what fills conditionText2.
		shadowOf(step).receiveResult(asked.intent, shadowOf(disease).getResultCode(), shadowOf(disease).getResultIntent());
		assertEquals("Hypertension", ((TextView) step.findViewById(R.id.conditionText2)).getText().toString());

		// With a condition picked, next moves on to the reminders and the condition is saved to
		// the server profile.
		click(step, R.id.tvNext);
		ReminderEditActivity reminders = follow(step, ReminderEditActivity.class);
		assertNotNull(reminders);
		// callAs runs the profile call as the trial user's key; Data holds the profile object.
		JsonObject profile = StubServer.callAs(key, "GetPatientProfile", "{}").getAsJsonObject("Data");
		JsonObject item = profile.getAsJsonArray("OtherDisease").get(0).getAsJsonObject().getAsJsonObject("DiseaseItem");
		assertEquals("Hypertension", item.get("Name").getAsString());
		assertEquals("D006973", item.get("ThirdPartyIdentity").getAsString());
		// Exactly one OtherDisease entry shows that the pick was saved once.
		assertEquals(1, profile.getAsJsonArray("OtherDisease").size());
	}

	@Test
	public void trialUserMeetsLoginPopupUntilSignedUp() {
		WelcomeActivity welcome = startTrial();
		String key = SharedPreferencesUtil.getSessionInfo(welcome).getUserKey();
		// MainActivity is opened directly while the trial session is still saved.
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.layoutCare);
		// The started intent is kept as popup and reused below to open the popup with the same
		// extras.
		Intent popup = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginPopupActivity.class.getName(), popup.getComponent().getClassName());
		// getIntExtra defaults to 0, so a missing mCurIndex fails the check; Care gives 1, Setting
		// 4, and the doctor request 3.
		assertEquals(1, popup.getIntExtra("mCurIndex", 0));
		click(main, R.id.layoutSetting);
		assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("mCurIndex", 0));

		// asking a doctor to connect: the popup instead, nothing sent
		String doctor = StubServer.doctorKeys().get(0);
		// The doctor key is the first one the stub server lists.
		DoctorAddActivity add = open(DoctorAddActivity.class, new Intent().putExtra(Constant.DOCTORKEY, doctor));
		click(add, R.id.bt_send);
		Intent fromAdd = shadowOf(add).getNextStartedActivity();
		assertEquals(LoginPopupActivity.class.getName(), fromAdd.getComponent().getClassName());
		assertEquals(3, fromAdd.getIntExtra("mCurIndex", 0));
		// The add screen stays open, since the request is replaced by the popup rather than sent.
		assertFalse(add.isFinishing());

		// signing up from the popup keeps the trial account, no longer a trial
		LoginPopupActivity pop = open(LoginPopupActivity.class, popup);
		click(pop, R.id.tv_signup);
		RegisterActivity reg = follow(pop, RegisterActivity.class);
		// Registration needs the country list, which is loaded once area_register carries a tag.
		waitUntil("country list", () -> reg.findViewById(R.id.area_register).getTag() != null);
		// A fresh phone number keeps the sign-up from colliding with accounts made by other tests.
		String phone = newPhone();
		((EditText) reg.findViewById(R.id.edit_register)).setText(phone);
		tap(reg.findViewById(R.id.sendPinCode));
		// The stub server records the code it issues for the phone, which is then typed in.
		waitUntil("code", () -> StubServer.lastCode(phone) != null);
		((EditText) reg.findViewById(R.id.pinCode_register)).setText(StubServer.lastCode(phone));
		((EditText) reg.findViewById(R.id.Psd_register)).setText("pass1234");
		((CheckBox) reg.findViewById(R.id.agree_register)).setChecked(true);
		tap(reg.findViewById(R.id.signBtn_register));
		WelcomeActivity again = follow(reg, WelcomeActivity.class);
		// The new phone maps to the trial account's key, so sign-up converts that account instead
		// of making a new one.
		assertEquals(key, StubServer.userKey(phone));
		assertEquals(0, SharedPreferencesUtil.getUserInfo(again).getIsTrial());
		MainActivity main2 = open(MainActivity.class, null);
		click(main2, R.id.layoutCare);
		// With the trial flag cleared, Care starts no popup, so nothing is queued.
		assertNull(shadowOf(main2).getNextStartedActivity());
	}
}
