/*
 * Shows the signed-in user's avatar, name, gender and age, taken from shared preferences, with a
 * QR code of a link string beside them. initView binds the views, fills the user details only if
 * stored info exists, and then always draws the code. createQrcodeImage encodes the link with
 * ZXing into a bit matrix, converts it to black and white pixels, and sets the resulting bitmap on
 * the image view.
 */
package com.rennotia.tangban.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.CircleImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Calendar;
import java.util.Hashtable;

/**
 * 我的-----二维码* 页面
 * 
 * 
 */
public class QrCodeActivity extends BaseCommonActivity {

	private ImageView ci_userimg;
	private TextView tv_name,tv_gender,tv_age;
	private ImageView iv_qrcode = null;
	/**
	 * The same fixed 400 by 400 size is used for encoding, the pixel buffer and the bitmap, so the
	 * matrix maps one-to-one onto pixels.
	 */
	private final static int QR_WIDTH = 400, QR_HEIGHT = 400;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		initView();
	}

	private void initView() {
		setTitle(R.string.qrcodes);
		setLeftMenuButton(R.drawable.textview_back);
		ci_userimg = (CircleImageView) findViewById(R.id.ci_userimg);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_age = (TextView) findViewById(R.id.tv_age);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		
		// With no stored user info the detail views keep their layout defaults, but the QR code is
		// still drawn.
		GbiUserInfo info = SharedPreferencesUtil.getUserInfo(this);
        if (info != null){
            this.fillUserInfo(info);
        }
        createQrcodeImage();
        
	}
	private void fillUserInfo(GbiUserInfo userInfo){
        String userIconUrl = userInfo.getAvatarURL();
        if (userIconUrl != null){
			// The gender picks the fallback image in case the avatar bitmap cannot be loaded.
			loadBitmap(ci_userimg, Protocols.BaseUrl + userIconUrl,
			          userInfo.getGender() == 1 ? R.drawable.male : R.drawable.female);
        } else {
            ci_userimg.setImageResource(userInfo.getGender() == 1 ? 
                                                  R.drawable.male : R.drawable.female);
        }
        
        // Joins first, middle and last name with single spaces.
        tv_name.setText(userInfo.getFirstName() + " " + userInfo.getMiddleName() + " " + userInfo.getLastName());
        String info = "";
        if(userInfo.getGender()==1){
			info += getResources().getString(R.string.male);
		}else{
			info += getResources().getString(R.string.female);
		}
		// Age is current year minus birth year; with no birthday tv_age is left unchanged.
		if(userInfo.getBirthday() != null && !"".equals(userInfo.getBirthday())){
			int age = Calendar.getInstance().get(Calendar.YEAR) - DateTime.getYear(userInfo.getBirthday());
			tv_age.setText(""+age);
		}
		tv_gender.setText(info);
    }

	@Override
	protected void leftMenuClick() {
		this.finish();
		// 界面动画
		overridePendingTransition(R.anim.base_slide_left_in,
				R.anim.base_slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resLogin = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			leftMenuClick();
			resLogin = true;
		} else {
			resLogin = super.onKeyDown(keyCode, event);
		}
		return resLogin;
	}

	
	/**
    * Encodes the QR link string into a bitmap and shows it.
    */
	private void createQrcodeImage() {

        try {
        	String QR_URL = getString(R.string.qrcodelink);
        	// An empty link string leaves the QR view without an image.
        	if(QR_URL == null || "".equals(QR_URL) || QR_URL.length() < 1){
        		return;
        	}
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // The UTF-8 character set hint applies to non-ASCII text in the link.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            // The writer returns a matrix of the requested width and height, with the code scaled
            // into it.
            BitMatrix matrix = writer.encode(QR_URL, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // Row-major buffer: pixel (x, y) sits at y * QR_WIDTH + x, so (3, 2) is at 2 * 400 + 3
            // = 803.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and clear ones opaque white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // A stride of QR_WIDTH means each row follows the previous one directly in the buffer.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            iv_qrcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
	}
}
