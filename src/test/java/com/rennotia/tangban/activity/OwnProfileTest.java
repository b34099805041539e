package com.rennotia.tangban.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.wheel.WheelView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;

import stubserver.StubServer;

public class OwnProfileTest extends AppTestBase {

	/** the callee's result handed back to the caller that started it for a result */
	private static void back(Activity caller, Activity callee) {
		waitUntil(callee.getClass().getSimpleName() + " finished", callee::isFinishing);
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	@Test
	public void profileIsEditedWithAnAvatarThatTheServerServes() throws Exception {
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String key = StubServer.userKey(phone);
		click(main, R.id.layoutSetting);
		System.out.println(System.currentTimeMillis()%100000+" FRAG " + texts(main.findViewById(R.id.userLayout)));

		click(main, R.id.userLayout);
		UserProfileActivity up = follow(main, UserProfileActivity.class);
		System.out.println(System.currentTimeMillis()%100000+" UP " + texts(up.getWindow().getDecorView()));
		click(up, R.id.ivRightMenu);
		((TextView) up.findViewById(R.id.tvFirstName)).setText("Mei");
		((TextView) up.findViewById(R.id.tvSecondName)).setText("Han");
		click(up, R.id.ivFemale);
		((TextView) up.findViewById(R.id.et_bodyheight)).setText("165");
		((TextView) up.findViewById(R.id.tvPhone)).setText("010-1234");
		click(up, R.id.editBirthdayLayout);
		WheelView year = up.findViewById(R.id.yearWheel);
		year.setCurrentItem(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1900 - 30);
		((WheelView) up.findViewById(R.id.monthWheel)).setCurrentItem(4);
		((WheelView) up.findViewById(R.id.dayWheel)).setCurrentItem(9);
		click(up, R.id.calDone);
		System.out.println(System.currentTimeMillis()%100000+" BD " + ((TextView) up.findViewById(R.id.editBirthday)).getText());

		click(up, R.id.editUserIconLayout);
		CameraActivity cam = follow(up, CameraActivity.class);
		click(cam, R.id.btnTake);
		Intent take = shadowOf(cam).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(cam).receiveResult(take, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		back(up, cam);

		click(up, R.id.ivRightMenu);
		waitUntil("saved", () -> StubServer.callAs(key, "QueryUserIconInfo", "{}").toString().contains("files"));
		System.out.println(System.currentTimeMillis()%100000+" SERVER " + StubServer.callAs(key, "QueryUserIconInfo", "{}"));
		waitUntil("edit done", () -> up.findViewById(R.id.svEdit).getVisibility() != android.view.View.VISIBLE);
		System.out.println(System.currentTimeMillis()%100000+" UP " + texts(up.getWindow().getDecorView()));
		String url = StubServer.callAs(key, "QueryUserIconInfo", "{}").getAsJsonArray("Data").get(0).getAsJsonObject().get("AvatarURL").getAsString();
		byte[] served;
		try (InputStream in = new URL(Protocols.BaseUrl + url).openStream()) {
			served = in.readAllBytes();
		}
		System.out.println("SERVED " + served.length + " " + Integer.toHexString(served[0] & 0xff) + Integer.toHexString(served[1] & 0xff));
		java.awt.image.BufferedImage bi = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(served));
		System.out.println("IMG " + bi.getWidth() + "x" + bi.getHeight() + " " + Integer.toHexString(bi.getRGB(5, 5)));
		Bitmap got = android.graphics.BitmapFactory.decodeByteArray(served, 0, served.length);
		System.out.println("BMP " + got.getWidth() + "x" + got.getHeight() + " " + Integer.toHexString(got.getPixel(5, 5)));
		ImageView icon = up.findViewById(R.id.userIcon);
		waitUntil("icon", () -> icon.getDrawable() instanceof BitmapDrawable);
		Bitmap ib = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		System.out.println("ICON " + ib.getWidth() + "x" + ib.getHeight() + " " + Integer.toHexString(ib.getPixel(5, 5)));
		up.finish();
		((ActivityController<?>) org.robolectric.util.ReflectionHelpers.getField(shadowOf(main), "controller")).pause().stop().restart().start().resume();
		System.out.println(System.currentTimeMillis()%100000+" FRAG " + texts(main.findViewById(R.id.userLayout)));
	}

	@Test
	public void qrCodeHoldsTheLink() throws Exception {
		MainActivity main = signIn();
		click(main, R.id.layoutCare);
		waitUntil("care tab", () -> main.findViewById(R.id.tv_righticon).getVisibility() == android.view.View.VISIBLE);
		click(main, R.id.tv_righticon);
		AddFriendsActivity add = follow(main, AddFriendsActivity.class);
		click(add, R.id.tv_addfriend);
		InvitetoCareCircleActivity inv = follow(add, InvitetoCareCircleActivity.class);
		click(inv, R.id.rl_qrcode);
		QrCodeActivity qr = follow(inv, QrCodeActivity.class);
		System.out.println(System.currentTimeMillis()%100000+" QR " + texts(qr.getWindow().getDecorView()));
		Bitmap bm = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		int w = bm.getWidth(), h = bm.getHeight();
		int[] px = new int[w * h];
		bm.getPixels(px, 0, w, 0, 0, w, h);
		com.google.zxing.Result r = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
				new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(w, h, px))));
		System.out.println(System.currentTimeMillis()%100000+" QRTEXT " + r.getText());
	}

	@Test
	public void firstLoginFillsTheProfile() throws Exception {
		String phone = newPhone();
		String key = StubServer.createUser(phone, "secret1", "Tester");
		assertTrue(StubServer.connectAs(StubServer.doctorKeys().get(0), key, 1));
		LoginActivity login = open(LoginActivity.class, null);
		waitUntil("country list", () -> login.findViewById(R.id.area_item1).getTag() != null);
		((TextView) login.findViewById(R.id.userEdt_item1)).setText(phone);
		((TextView) login.findViewById(R.id.psdEdt_item1)).setText("secret1");
		tap(login.findViewById(R.id.loginSubmit_item1));
		WelcomeActivity welcome = follow(login, WelcomeActivity.class);
		click(welcome, R.id.tvNext);
		UserInfoActivity ui = follow(welcome, UserInfoActivity.class);
		System.out.println("UI " + texts(ui.getWindow().getDecorView()));
		((TextView) ui.findViewById(R.id.UserInfo_tvFirstName)).setText("Wei");
		((TextView) ui.findViewById(R.id.UserInfo_tvSecondName)).setText("Zhang");
		click(ui, R.id.UserInfo_ivMale);
		click(ui, R.id.UserInfo_editUserIconLayout);
		CameraActivity cam = follow(ui, CameraActivity.class);
		click(cam, R.id.btnTake);
		Intent take = shadowOf(cam).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		shadowOf(cam).receiveResult(take, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		back(ui, cam);
		tap(ui.findViewById(R.id.UserInfo_saveBtn));
		waitUntil("page 2", () -> ((com.rennotia.tangban.ui.CustomViewPager) ui.findViewById(R.id.viewPager_login)).getCurrentItem() == 1);
		System.out.println("UI2 " + texts(ui.getWindow().getDecorView()));
		click(ui, R.id.detailUserInfo_tvBirthday);
		click(ui, R.id.calDone);
		System.out.println("BIRTH " + ((TextView) ui.findViewById(R.id.detailUserInfo_tvBirthday)).getText());
		((TextView) ui.findViewById(R.id.detailUserInfo_stature)).setText("172");
		click(ui, R.id.detailUserInfo_ivOCIosAdd);
		DiseaseActivity disease = follow(ui, DiseaseActivity.class);
		android.widget.ListView lv = disease.findViewById(R.id.lvSearch);
		waitUntil("list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			android.view.View row = lv.getAdapter().getView(i, null, lv);
			if (texts(row).contains("Hypertension")) lv.performItemClick(row, i, i);
		}
		back(ui, disease);
		tap(ui.findViewById(R.id.detailUserInfo_save));
		ReminderEditActivity next = follow(ui, ReminderEditActivity.class);
		System.out.println("USER " + StubServer.callAs(key, "QueryUserIconInfo", "{}"));
		JsonObject r = new JsonObject();
		r.addProperty("UserKey", key);
		System.out.println("PROFILE " + StubServer.callAs(key, "GetPatientProfile", r.toString()));
	}
}
