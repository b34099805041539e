package com.rennotia.tangban;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.tangban.activity.AnimLoginActivity;
import com.rennotia.tangban.activity.MainActivity;
import com.rennotia.tangban.activity.RegisterActivity;
import com.rennotia.tangban.activity.SplashVideoActivity;
import com.rennotia.tangban.activity.StartTest;
import com.rennotia.tangban.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.StubServer;

/**
 * The README's start command (not a test): the stand-in server on -Dtangban.port, then the app as
 * Android starts it (TBApplication, the launcher SplashVideoActivity), going on as a user would: a
 * first start to the choice of sign-up, trial and login, a sign-up by cellphone, and a second start
 * that logs in again by itself. Each screen reached is printed with its visible texts.
 */
public class StartApp extends AppTestBase {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start(Integer.getInteger("tangban.port", 18080));
	}

	static void show(Activity a) {
		System.out.println("SCREEN " + a.getClass().getSimpleName() + " " + texts(a.getWindow().getDecorView()));
	}

	@Test
	public void start() {
		System.out.println("server " + Protocols.BaseUrl);
		SplashVideoActivity splash = StartTest.launch();
		show(splash);
		AnimLoginActivity choice = follow(splash, AnimLoginActivity.class);
		StartTest.video(2131034115);
		StartTest.playVideo(choice);
		show(choice);

		click(choice, R.id.signUp);
		RegisterActivity reg = follow(choice, RegisterActivity.class);
		waitUntil("country list", () -> reg.findViewById(R.id.area_register).getTag() != null);
		String phone = newPhone();
		((EditText) reg.findViewById(R.id.edit_register)).setText(phone);
		tap(reg.findViewById(R.id.sendPinCode));
		waitUntil("code field", () -> reg.findViewById(R.id.nextLayout_register).getVisibility() == View.VISIBLE);
		((EditText) reg.findViewById(R.id.pinCode_register)).setText(StubServer.lastCode(phone));
		((EditText) reg.findViewById(R.id.Psd_register)).setText("pass1234");
		((CheckBox) reg.findViewById(R.id.agree_register)).setChecked(true);
		show(reg);
		tap(reg.findViewById(R.id.signBtn_register));
		show(follow(reg, WelcomeActivity.class));

		System.out.println("-- the app started again, with the stored login");
		SplashVideoActivity again = StartTest.launch();
		show(again);
		show(follow(again, MainActivity.class));
	}
}
