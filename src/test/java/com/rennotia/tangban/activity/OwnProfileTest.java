/*
 * Drives the profile screens through Robolectric against a local stub server, then checks both the
 * screen and what the server stored after each save. Each test signs in or creates a user, types
 * into views by id and clicks. It then polls with waitUntil until the app's asynchronous work
 * shows on screen or in the server's GetPatientProfile data. For an avatar, photo opens
 * CameraActivity from the editing screen and answers it with a one-color 40x30 bitmap, as the
 * camera app or the picker would; back then hands CameraActivity's result to that screen. The QR
 * test decodes the rendered code with ZXing.
 */
package com.rennotia.tangban.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.tangban.AppTestBase;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.CustomViewPager;
import com.rennotia.tangban.ui.wheel.WheelView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/** The own profile shown, edited with an avatar from CameraActivity, filled at the first login; the QR code */
public class OwnProfileTest extends AppTestBase {

	/** the callee's result handed back to the caller that started it for a result */
	private static void back(Activity caller, Activity callee) {
		// The result code and intent are only final once the callee has finished, so delivering
		// them earlier could give the caller a result that is not yet set.
		waitUntil(callee.getClass().getSimpleName() + " finished", callee::isFinishing);
		// Robolectric does not route results between activities by itself, so the caller's result
		// callback is fired by hand, with the callee's own starting intent standing as the
		// request.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	/** a photo through CameraActivity, opened by a click on from's icon area: taken with the camera app, or picked */
	private static void photo(Activity from, int iconArea, int color, boolean pick) throws Exception {
		click(from, iconArea);
		CameraActivity cam = follow(from, CameraActivity.class);
		click(cam, pick ? R.id.btn_picture : R.id.btnTake);
		// The next intent CameraActivity started must be the picker or the capture action,
		// matching the button clicked.
		Intent asked = shadowOf(cam).getNextStartedActivity();
		assertEquals(pick ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		// The width of 40 and the centre pixel (20, 15) are what the tests later look for in the
		// avatar the server serves back.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		// A capture result carries the bitmap in the "data" extra.
		Intent got = new Intent().putExtra("data", photo);
		// A picked image comes back as a location instead, so the bitmap is written to a temporary
		// PNG at quality 100, and only its file URI is returned.
		if (pick) {
			File f = File.createTempFile("picked", ".png");
			try (OutputStream out = new FileOutputStream(f)) {
				photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			got = new Intent().setData(Uri.fromFile(f));
		}
		// First the camera app's answer goes to CameraActivity, then back passes CameraActivity's
		// own result on to from; in the other order, from would get nothing.
		shadowOf(cam).receiveResult(asked, Activity.RESULT_OK, got);
		back(from, cam);
	}

	/**
	 * Reads the stored profile as that user and returns the reply's Data object, so the asserts
	 * see what was saved rather than what is on screen.
	 */
	private static JsonObject user(String key) {
		JsonObject r = new JsonObject();
		r.addProperty("UserKey", key);
		return StubServer.callAs(key, "GetPatientProfile", r.toString()).getAsJsonObject("Data");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void profileIsEditedWithAnAvatarThatTheServerServesBack() throws Exception {
		String phone = newPhone();
		MainActivity main = signIn(phone);
		String key = StubServer.userKey(phone);
		// Opens the settings tab, whose name line starts as the stub user's name, "Tester".
		click(main, R.id.layoutSetting);
		assertEquals("Tester", texts(main.findViewById(R.id.tvName)).get(0).trim());

		click(main, R.id.userLayout);
		UserProfileActivity up = follow(main, UserProfileActivity.class);
		// The right menu button toggles edit mode: this click opens the form, and the later click
		// saves it.
		click(up, R.id.ivRightMenu);
		type(up, R.id.tvFirstName, "Mei");
		type(up, R.id.tvSecondName, "Han");
		click(up, R.id.ivFemale);
		type(up, R.id.et_bodyheight, "165");
		type(up, R.id.tvPhone, "010-1234");
		click(up, R.id.editBirthdayLayout);
		// The year wheel's items start at 1900, so item year - 1900 is that year; month item 4 and
		// day item 9 give year-05-10, as the next assert checks.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
		((WheelView) up.findViewById(R.id.yearWheel)).setCurrentItem(year - 1900);
		((WheelView) up.findViewById(R.id.monthWheel)).setCurrentItem(4);
		((WheelView) up.findViewById(R.id.dayWheel)).setCurrentItem(9);
		click(up, R.id.calDone);
		assertEquals(year + "-05-10", text(up, R.id.editBirthday));
		photo(up, R.id.editUserIconLayout, Color.RED, false);
		click(up, R.id.ivRightMenu);

		// The save is asynchronous; the edit form hiding marks that the reply came back.
		waitUntil("edit done", () -> up.findViewById(R.id.svEdit).getVisibility() != View.VISIBLE);
		JsonObject u = user(key);
		assertEquals("Mei", u.get("FirstName").getAsString());
		assertEquals("Han", u.get("LastName").getAsString());
		// The female choice is stored as Gender 2; in the first-login test, male is 1.
		assertEquals(2, u.get("Gender").getAsInt());
		assertEquals(165.0, u.get("BodyHeight").getAsDouble(), 0);
		assertEquals("010-1234", u.get("LandLine").getAsString());
		// The server keeps the birthday in its own format, and DateTime turns it back into the
		// shown year-month-day form.
		assertEquals(year + "-05-10", DateTime.getDayOfYearCnFormatWithUniversal(u.get("Birthday").getAsString()));
		byte[] served;
		// AvatarURL is relative to Protocols.BaseUrl; fetching and decoding it shows the upload
		// reached the server as an image.
		try (InputStream in = new URL(Protocols.BaseUrl + u.get("AvatarURL").getAsString()).openStream()) {
			served = in.readAllBytes();
		}
		Bitmap avatar = BitmapFactory.decodeByteArray(served, 0, served.length);
		assertEquals(40, avatar.getWidth());
		int p = avatar.getPixel(20, 15);
		// The loose bounds allow for re-encoding; the pixel's hex value is the failure message.
		assertTrue(Integer.toHexString(p), Color.red(p) > 240 && Color.green(p) < 16 && Color.blue(p) < 16);
		assertTrue(texts(up.getWindow().getDecorView()).containsAll(List.of("Mei Han", year + "-05-10", "165.0", "010-1234")));
		ImageView icon = up.findViewById(R.id.userIcon);
		waitUntil("avatar shown", () -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 40);

		// a height cleared keeps the stored one while the other edits are saved
		click(up, R.id.ivRightMenu);
		// Empties only the height while the phone number changes.
		type(up, R.id.et_bodyheight, "");
		type(up, R.id.tvPhone, "010-5678");
		click(up, R.id.ivRightMenu);
		// Polls the server rather than the screen, because this second save has no other signal to
		// wait on.
		waitUntil("saved again", () -> "010-5678".equals(user(key).get("LandLine").getAsString()));
		assertEquals(165.0, user(key).get("BodyHeight").getAsDouble(), 0);

		// back on the "me" tab, which reads the saved user again
		up.finish();
		((ActivityController<?>) ReflectionHelpers.getField(shadowOf(main), "controller")).pause().stop().restart().start().resume();
		// After the lifecycle pass above, the tab's user area lists the name with two spaces
		// between the parts, then gender and age, 30 from the birth year set.
		List<String> me = texts(main.findViewById(R.id.userLayout));
		assertEquals("Mei  Han", me.get(0));
		assertEquals("Female, 30", me.get(1));
	}

	@Test
	public void firstLoginFillsTheProfile() throws Exception {
		String phone = newPhone();
		// createUser returns the new user's key, used below to read the profile back.
		String key = StubServer.createUser(phone, "secret1", "Tester");
		// a doctor who asked to connect makes the first login go through the welcome steps
		assertTrue(StubServer.connectAs(StubServer.doctorKeys().get(0), key, 1));
		WelcomeActivity welcome = follow(logIn(phone), WelcomeActivity.class);
		click(welcome, R.id.tvNext);
		UserInfoActivity ui = follow(welcome, UserInfoActivity.class);
		type(ui, R.id.UserInfo_tvFirstName, "Wei");
		type(ui, R.id.UserInfo_tvSecondName, "Zhang");
		click(ui, R.id.UserInfo_ivMale);
		// This time the avatar takes the picker path, in blue.
		photo(ui, R.id.UserInfo_editUserIconLayout, Color.BLUE, true);
		tap(ui.findViewById(R.id.UserInfo_saveBtn));
		CustomViewPager pager = ui.findViewById(R.id.viewPager_login);
		// The save moves the pager to its second page once the server answers; that page shows the
		// name parts joined with no space.
		waitUntil("second page", () -> pager.getCurrentItem() == 1);
		assertEquals("WeiZhang", text(ui, R.id.detailUserInfo_name));

		// the birthday picker opens on the birthday shown: Done alone keeps it
		click(ui, R.id.detailUserInfo_tvBirthday);
		click(ui, R.id.calDone);
		assertEquals("1970-01-01", text(ui, R.id.detailUserInfo_tvBirthday));
		type(ui, R.id.detailUserInfo_stature, "172");
		click(ui, R.id.detailUserInfo_ivOCIosAdd);
		DiseaseActivity disease = follow(ui, DiseaseActivity.class);
		ListView lv = disease.findViewById(R.id.lvSearch);
		// The list fills asynchronously; waiting for more than one row makes sure it is filled
		// before row 0 is read.
		waitUntil("conditions", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		assertEquals("[Asthma]", texts(lv.getAdapter().getView(0, null, lv)).toString());
		// Clicking row 0 picks that condition; back then waits for DiseaseActivity to finish and
		// hands its result to ui.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		back(ui, disease);
		click(ui, R.id.detailUserInfo_ivSHIosAdd);
		SurgeryHistoryActivity surgery = follow(ui, SurgeryHistoryActivity.class);
		ListView sl = surgery.findViewById(R.id.unitslist);
		waitUntil("surgeries", () -> sl.getAdapter() != null && sl.getAdapter().getCount() > 1);
		assertEquals("[Appendectomy]", texts(sl.getAdapter().getView(0, null, sl)).toString());
		sl.performItemClick(sl.getAdapter().getView(0, null, sl), 0, 0);
		back(ui, surgery);
		tap(ui.findViewById(R.id.detailUserInfo_save));

		// logged in again, on to the reminders
		waitUntil("reminders", () -> nextStarted(ui) != null && ReminderEditActivity.class.getName()
				.equals(nextStarted(ui).getComponent().getClassName()));
		// Waiting until ReminderEditActivity is started means the whole save and the login after
		// it are done, so the server reads below are final.
		JsonObject u = user(key);
		assertEquals("Wei", u.get("FirstName").getAsString());
		assertEquals("Zhang", u.get("LastName").getAsString());
		assertEquals(1, u.get("Gender").getAsInt());
		assertEquals(172.0, u.get("BodyHeight").getAsDouble(), 0);
		assertEquals("1970-01-01", DateTime.getDayOfYearCnFormatWithUniversal(u.get("Birthday").getAsString()));
		// The asthma row is stored with the identity D001249 from the stub's condition list.
		assertEquals("D001249", u.getAsJsonArray("OtherDisease").get(0).getAsJsonObject().getAsJsonObject("DiseaseItem")
				.get("ThirdPartyIdentity").getAsString());
		// the time that the new condition's row shows, its first entry
		assertEquals("1", u.getAsJsonArray("OtherDisease").get(0).getAsJsonObject().get("Time").getAsString());
		// The appendectomy row is stored as surgery Key 1.
		assertEquals("1", u.getAsJsonArray("SurgeryHistory").get(0).getAsJsonObject().getAsJsonObject("Surgery")
				.get("Key").getAsString());
		try (InputStream in = new URL(Protocols.BaseUrl + u.get("AvatarURL").getAsString()).openStream()) {
			byte[] b = in.readAllBytes();
			Bitmap avatar = BitmapFactory.decodeByteArray(b, 0, b.length);
			assertEquals(40, avatar.getWidth());
			// Only the blue channel is checked, since the picked PNG went through compression and
			// upload.
			assertTrue(Color.blue(avatar.getPixel(20, 15)) > 240);
		}
	}

	@Test
	public void qrCodeHoldsTheAppLink() throws Exception {
		MainActivity main = signIn();
		click(main, R.id.layoutCare);
		// The right icon only shows once the care tab is up; clicking earlier would find nothing
		// to open.
		waitUntil("care tab", () -> main.findViewById(R.id.tv_righticon).getVisibility() == View.VISIBLE);
		click(main, R.id.tv_righticon);
		AddFriendsActivity add = follow(main, AddFriendsActivity.class);
		click(add, R.id.tv_addfriend);
		InvitetoCareCircleActivity invite = follow(add, InvitetoCareCircleActivity.class);
		click(invite, R.id.rl_qrcode);
		QrCodeActivity qr = follow(invite, QrCodeActivity.class);
		assertEquals("Tester", text(qr, R.id.tv_name).trim());
		Bitmap bm = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		int w = bm.getWidth(), h = bm.getHeight();
		int[] px = new int[w * h];
		// Copies the bitmap into ARGB ints, the form that RGBLuminanceSource takes.
		bm.getPixels(px, 0, w, 0, 0, w, h);
		// HybridBinarizer turns luminance into black and white; if no code is found, QRCodeReader
		// throws and the test fails.
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
		// Checks that the link comes from the string resource, and the next line checks what that
		// resource holds.
		assertEquals(qr.getString(R.string.qrcodelink), link);
		assertEquals("tangban://app/download", link);
	}
}
