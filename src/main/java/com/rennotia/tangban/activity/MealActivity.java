/*
 * Lets the user record a meal as text, a photo and a set of toggleable meal options shown in a
 * grid, and saves it as a meal log. Option labels and two icons per option come from resource
 * arrays, and the selection flags in mSelected decide which icon getOptDrawable returns. Tapping
 * the photo area starts CameraActivity; on a non-cancelled return the fixed image file under
 * Common.HC_IMAGE is decoded into bmPhoto and shown. onSaveLogger needs text or a photo, builds a
 * CreateOrUpdateMealLog with the text, the Base64 image and a bitmask of chosen options, passes it
 * to doLoggerSave, then renames the image file to the log's key. Touching the photo area or the
 * grid takes focus from the text field and hides the keyboard.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateMealLog;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.ImageBase64Convert;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.LinedEditText;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/*
 * 膳食记录界面类
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class MealActivity extends BaseLoggerActivity {

	private LinearLayout topLayout = null;
	private RelativeLayout ivPhotoLayout = null;
	private ImageView ivPhoto = null;
	private TextView ivCamera = null;
	private LinedEditText etShare = null;
	private GridView gvOption = null;
	
	private Bitmap bmPhoto = null;
	
	// 膳食选项的选中状态
	private boolean[] mSelected = null;
	// 膳食选项对应的文本资源
	private int[] mLabel = null;
	// 膳食选项对应的图标资源
	private int[] mResId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meal);

		init();
	}

	@Override
	protected void onDestroy() {

		// Recycling frees the pixel memory, and nulling the field means any later null check sees
		// no photo.
		if (bmPhoto != null) {
			bmPhoto.recycle();
			bmPhoto = null;
		}

		super.onDestroy();
	}

	// 初始化资源和UI
	private void init() {

		// Resources must load before the views, because the grid adapter reads mLabel, mResId and
		// mSelected as soon as it is attached.
		initResource();
		initView();
	}

	// 初始化资源
	private void initResource() {

		// 初始化膳食标签文本
		TypedArray ta = getResources()
				.obtainTypedArray(R.array.meal_option_label);
		mLabel = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			mLabel[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();

		// 初始化选项图标资源
		ta = getResources().obtainTypedArray(R.array.meal_option);
		// Each option has two icons here: index 2*i when it is not selected and 2*i+1 when it is,
		// so this array is read as twice the length of the label array.
		mResId = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			mResId[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();

		// 初始化选项选中标记
		mSelected = new boolean[mLabel.length];
	}

	// 初始化UI
	private void initView() {

		initTopLayout();
		initGridview();
	}

	// 初始化顶部布局
	private void initTopLayout() {

		// 布局顶起来显示
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		measureLayoutMarginTop(topLayout);

		// 布局点击事件
		ivPhotoLayout = (RelativeLayout) findViewById(R.id.ivPhotoLayout);
		// onTouch returns false, so attaching a touch listener does not block the click listener
		// set below.
		ivPhotoLayout.setOnTouchListener(this);

		// 为照片布局设置监听事件
		ivPhotoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);

				Log.d("goto camera and take a photo!");

				// 跳转到相机界面
				Intent intent = new Intent(MealActivity.this,
						CameraActivity.class);

				// onActivityResult ignores the request code and looks only at the result code.
				startActivityForResult(intent, 0);
			}
		});

		// 照片显示
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);

		// 相机图标
		ivCamera = (TextView) findViewById(R.id.ivCamera);

		// 正文文本输入框
		etShare = (LinedEditText) findViewById(R.id.etShare);
		etShare.setOnTouchListener(this);
	}

	// 初始化GridView
	private void initGridview() {

		gvOption = (GridView) findViewById(R.id.gvOption);
		gvOption.setAdapter(new OpGridAdapter());

		// 添加GridView对象的监听事件
		gvOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Flips the option, then redraws only the tapped cell through its ViewHolder
				// instead of refreshing the whole adapter.
				mSelected[position] = !mSelected[position];

				ViewHolder holder = (ViewHolder) view.getTag();

				// 更新选项图标
				holder.gvItem.setCompoundDrawables(null,
						getOptDrawable(position), null, null);

			}
		});
		gvOption.setOnTouchListener(this);
	}

	// 获得选项图标
	private Drawable getOptDrawable(int position) {

		// For example, option 3 unselected uses mResId[6] and selected uses mResId[7].
		int idxRes = 0;
		if (mSelected[position] == false) {
			idxRes = position * 2;
		} else {
			idxRes = position * 2 + 1;
		}

		Drawable d = getResources().getDrawable(mResId[idxRes]);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
		// the icon has zero size.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

		return d;
	}

	// 清除EditText的焦点
	private void clearSearchFocus() {

		// Moving focus onto the photo layout lets the text field give up its focus.
		ivPhotoLayout.requestFocus();
		etShare.clearFocus();
		etShare.clearComposingText();
		etShare.setCursorVisible(false);

		// 隐藏输入法
		hideSoftInput();
	}

	// 隐藏输入法
	private void hideSoftInput() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etShare.getWindowToken(), 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		NBSEventTrace.onTouchEvent(v, event);

		switch (v.getId()) {

		case R.id.ivPhotoLayout:
		case R.id.gvOption:

			// 清除焦点
			clearSearchFocus();
			break;

		case R.id.etShare:

			etShare.setCursorVisible(true);
			break;
		}

		// Returning false leaves the event unconsumed, so clicks, grid item clicks and text
		// editing still happen.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 从相机界面返回时, 获得图片
		if (resultCode != RESULT_CANCELED) {

			// Any result other than cancelled counts as a new photo, and the camera hint is
			// hidden.
			ivCamera.setVisibility(View.GONE);

			// The previous photo is recycled before the replacement is decoded from the same path.
			if (bmPhoto != null) {
				bmPhoto.recycle();
				bmPhoto = null;
			}
			bmPhoto = NBSBitmapFactoryInstrumentation.decodeFile(Common.HC_IMAGE
					+ "/GbiHCImg.jpeg");

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage("file://" + Common.HC_IMAGE
					+ "/GbiHCImg.jpeg", ivPhoto);
		}
	}

	@Override
	protected boolean onSaveLogger() {

		// 有文字
		if (etShare.getText().length() != 0) {

		} else {
			// 照片也没有
			if (bmPhoto == null || bmPhoto.isRecycled() == true) {

				saveLoggerSuccess = false;
				showToast(R.string.meal_no_pic_or_text);

				return saveLoggerSuccess;
			}
		}

		// 新建并发送异步请求
		CreateOrUpdateMealLog log = new CreateOrUpdateMealLog();

		// 文字
		if (etShare.getText().length() > 0) {
			log.setText(etShare.getText().toString());
		}

		// Bitmap --> Base64 String
		if (bmPhoto != null && bmPhoto.isRecycled() == false) {
			// Without a usable photo, the binary key and SHA1 are set to null instead.
			log.setByteBase64String(ImageBase64Convert.bitmapToBase64(bmPhoto));
		} else {
			log.setBinaryKey(null);
			log.setBinarySHA1(null);
		}

		// Option i adds bit i to the value getMealOption already holds. For example, with options
		// 0 and 2 selected, 1 + 4 = 5 is added; MealChartActivity decodes the bits in the same
		// order.
		for (int i = 0; i < mSelected.length; i++) {
			if (mSelected[i] == true) {
				log.setMealOption(log.getMealOption() + (1 << i));
			}
		}

		// save
		doLoggerSave(log);

		// The fixed-name image file is renamed to the saved log's key; renameTo's boolean result
		// is not checked.
		File srcFile = new File(Common.HC_IMAGE + "/GbiHCImg.jpeg");
		File dstFile = new File(Common.HC_IMAGE + "/" + log.getKey());
		srcFile.renameTo(dstFile);

		return true;
	}

	/**
	 * Caches a grid cell's TextView and is stored as the cell view's tag.
	 */
	public class ViewHolder {

		public TextView gvItem;
	}

	// 标签的适配器
	public class OpGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One grid cell per label.
			return mLabel.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A recycled view may have shown another position, so text and icon are set again on
			// every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.meal_grid_item, parent, false);
				holder = new ViewHolder();
				holder.gvItem = (TextView) convertView
						.findViewById(R.id.gvItem);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 加入文字
			holder.gvItem.setText(mLabel[position]);

			// 设置选项图标
			holder.gvItem.setCompoundDrawables(null,
					getOptDrawable(position), null, null);

			return convertView;
		}

	}

}
