package com.rennotia.tangban.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.rennotia.healthcenter.util.Common;
import com.rennotia.tangban.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture for its caller: a photo taken with the camera app or one picked from the
 * gallery. The picture is written as a JPEG to Common.HC_IMAGE/GbiHCImg.jpeg, where the callers
 * read it, and the screen returns RESULT_OK with the file's path in the "path" extra. Cancel, or
 * no picture, returns RESULT_CANCELED.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {

	public static final String PICTURE_PATH = Common.HC_IMAGE + "/GbiHCImg.jpeg";
	private static final int REQUEST_TAKE = 1;
	private static final int REQUEST_PICK = 2;
	/** Longest side of the stored picture, in pixels. */
	private static final int MAX_SIZE = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		findViewById(R.id.btnTake).setOnClickListener(this);
		findViewById(R.id.btn_picture).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnTake:
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE);
				break;
			case R.id.btn_picture:
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						REQUEST_PICK);
				break;
			default:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap picture = null;
		if (requestCode == REQUEST_TAKE && data.getExtras() != null) {
			// Without an output file the camera app hands back the photo itself.
			picture = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == REQUEST_PICK && data.getData() != null) {
			picture = readPicture(data.getData());
		}
		if (picture != null && savePicture(picture)) {
			Intent result = new Intent();
			result.putExtra("path", PICTURE_PATH);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	/** Decodes the picked picture, scaled down by powers of two to about MAX_SIZE. */
	private Bitmap readPicture(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private boolean savePicture(Bitmap picture) {
		File file = new File(PICTURE_PATH);
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			boolean saved = picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return saved;
		} catch (Exception e) {
			return false;
		}
	}
}
