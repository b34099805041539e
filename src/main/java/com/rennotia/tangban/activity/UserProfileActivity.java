/*
 * Shows the signed-in user's stored profile and lets the user switch to an edit form, pick a
 * birthday on three wheels, replace the avatar through CameraActivity, and save. The right title
 * button toggles bSwitch between view and edit. Leaving edit runs checkInfoChange, which posts an
 * avatar request (tag 1), a profile request (tag 2), or both, and counts them in requestCount.
 * onResult counts down once per response, stores the returned data, redraws the view layout and
 * returns to it when the count reaches zero. The birthday wheels share mYearCount and the offsets
 * mYearCalendar, mMonthCalendar and mDayCalendar, which getBirthday, openDatePicker and the Done
 * handler read and write.
 */
package com.rennotia.tangban.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.net.bean.health.req.UpdateAvatarImage;
import com.rennotia.healthcenter.net.bean.health.req.UpdateUserInfo;
import com.rennotia.healthcenter.net.bean.health.resp.CommonResponse;
import com.rennotia.healthcenter.net.bean.health.resp.UpdateUserInfoResponse;
import com.rennotia.healthcenter.net.engine.HttpTools;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.ImageBase64Convert;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.wheel.OnWheelChangedListener;
import com.rennotia.tangban.ui.wheel.WheelView;
import com.rennotia.tangban.ui.wheel.adapters.AbstractWheelAdapter;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserProfileActivity extends BaseCommonActivity {

	private LinearLayout mBirthLayout;			//根据app语言选择布局

	/**
	 * Loaded from SharedPreferencesUtil in init and replaced by server data after a successful
	 * save; the edit and save paths dereference it without a null check.
	 */
	private GbiUserInfo mUserInfo = null;
	/**
	 * True while the edit form is the active mode; both title buttons branch on it.
	 */
	private boolean bSwitch = false;
	/**
	 * Gender chosen in the edit form: 1 for the male icon, 2 for the female icon. It is reset from
	 * the stored value each time editing starts.
	 */
	private int curGender = 0;

	private RelativeLayout userLayout = null;
	private ImageView userIcon = null;
	private TextView userName = null;
	private ImageView ivSexy = null;
	private TextView tvBirthday = null;
	private TextView tvbodyheight = null;
	private TextView tvLandline = null;

	private ScrollView svEdit = null;
	private RelativeLayout editUserIconLayout = null;
	private ImageView editUserIcon = null;

	private RelativeLayout editFirstName = null;
	private EditText tvFirstName = null;
	private RelativeLayout editSecondName = null;
	private EditText tvSecondName = null;
	private ImageView ivMale = null;
	private ImageView ivFemale = null;
	private RelativeLayout editBirthdayLayout = null;
	private TextView editBirthday = null;
    private EditText et_bodyheight;
	private RelativeLayout editPhone = null;
	private EditText tvPhone = null;

	private RelativeLayout maskLayout = null;
	private RelativeLayout datePickerLayout = null;
	private TextView calCancel = null;
	private TextView calDone = null;
	private WheelView yearWheel = null;
	private WheelView monthWheel = null;
	private WheelView dayWheel = null;
	/**
	 * After initCalendar this no longer holds today: its year is moved to the middle of the
	 * 1900-to-now range so the year adapter can roll from it.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private final int mMonthCount = 12;
	/**
	 * Number of selectable years, 1900 through the current year inclusive; with a current year of
	 * 2024 this is 2024 - 1899 = 125.
	 */
	private int mYearCount;
	/**
	 * A day DateAdapter reads this only when it is constructed, so updateDays sets it before
	 * building the adapter.
	 */
	private int mDayCount = 31;
	private DateAdapter mYearAdapter = null;
	private DateAdapter mMonthAdapter = null;
	/**
	 * Year offset from the current year (zero or negative), followed by 0-based month and day
	 * indices; together they mirror the wheel positions of the last loaded or accepted birthday.
	 */
	private int mYearCalendar = 0;
	private int mMonthCalendar = 0;
	private int mDayCalendar = 0;

	/**
	 * Newly picked avatar bitmap waiting for upload; null means the avatar is unchanged.
	 */
	private Bitmap bmPhoto = null;
	/**
	 * Requests posted by the latest save that have not yet produced a result.
	 */
	private int requestCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);

		init();
	}

	@Override
	protected void leftMenuClick() {
		// In view mode the back button closes the screen. In edit mode it acts as Cancel and
		// discards the edits, because fillEditLayout refills the fields from mUserInfo on the next
		// edit.
		if(!bSwitch) {
			finish();
			overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
		}
		else {
			bSwitch = !bSwitch;		
			resumeNormal();	
			closeDatePicker();
		}
	}

	@Override
	protected void rightMenuClick() {	
		// The flag is toggled before branching, so bSwitch already reads false while a save is
		// still in flight.
		bSwitch = !bSwitch;

		if(bSwitch) {
			// Resetting here keeps the counter and any photo from an earlier session out of this
			// save.
			requestCount = 0;
			bmPhoto = null;
			fillEditLayout();
			userLayout.setVisibility(View.GONE);
			svEdit.setVisibility(View.VISIBLE);
			setLeftMenuButton(R.drawable.imageview_cancel);
			setRightMenuDefaultButton(getResources().getString(R.string.save));
		}
		else {
			// When nothing was posted (no change, or offline), the view layout returns at once;
			// otherwise the edit form stays until onResult has counted every response.
			if(!checkInfoChange()) {
				if(HttpTools.getNetworkStatus(this)==0)
					showToast(R.string.exceptionCode401);
				resumeNormal();
			}
			closeDatePicker();				
		}
	}

	private void resumeNormal() {
		userLayout.setVisibility(View.VISIBLE);
		svEdit.setVisibility(View.GONE);
		setLeftMenuButton(R.drawable.textview_back);
		setRightMenuDefaultButton(getResources().getString(R.string.edit));
	}

	/**
	 * 检查用户信息有无变化
	 */
	private boolean checkInfoChange() {
		// Returns true only when at least one request was posted; when offline it sends nothing
		// and returns false.
		boolean result = false;

		if(HttpTools.getNetworkStatus(this)==0)
			return result;

		String fn = tvFirstName.getText().toString();
		String ln = tvSecondName.getText().toString();
		String bd = editBirthday.getText().toString();
        String bh = et_bodyheight.getText().toString();
		String ll = tvPhone.getText().toString();
		// A live bitmap means a photo was picked this session; it is sent Base64-encoded under a
		// fresh GUID key as tag 1.
		if(bmPhoto!=null && !bmPhoto.isRecycled()) {
            UpdateAvatarImage avatar = new UpdateAvatarImage();
            avatar.setKey(Utils.getGUID());
            avatar.setExtension("jpeg");
            avatar.setBytes(ImageBase64Convert.bitmapToBase64(bmPhoto));
            postRequestWithTag("HealthService", avatar, 1);
            requestCount++;
        }

		// A stored birthday that is null or empty counts as a change on its own. Height is
		// compared as text, so a stored 170.0 against a typed "170" also counts as changed.
		if(!mUserInfo.getFirstName().equals(fn) || !mUserInfo.getLastName().equals(ln) ||
				((mUserInfo.getBirthday() == null || mUserInfo.getBirthday().equals("")) || ((mUserInfo.getBirthday() != null && !mUserInfo.getBirthday().equals("")) && 
						!bd.equals(DateTime.getDayOfYearCnFormatWithUniversal(mUserInfo.getBirthday())))) ||
				!(""+mUserInfo.getBodyHeight()).equals(bh) ||
				!mUserInfo.getLandLine().equals(ll) || mUserInfo.getGender()!=curGender) {
			// Starts from a fresh copy of the stored profile so that fields the form does not edit
			// keep their saved values.
			GbiUserInfo edited = SharedPreferencesUtil.getUserInfo(this);
			edited.setFirstName(fn);
			edited.setLastName(ln);
			try {
				edited.setBodyHeight(Float.parseFloat(bh));
			} catch (NumberFormatException e) {
				// Empty or non-numeric text keeps the stored height.
			}
			edited.setLandLine(ll);
			edited.setGender(curGender);
			// An empty birthday field leaves the stored birthday untouched.
			if(bd!=null && !bd.equals(""))
				edited.setBirthday(DateTime.toUniversalString(DateTime.fromSimpleBirthdayString(bd)));

			UpdateUserInfo info = new UpdateUserInfo(edited);
			postRequestWithTag("HealthService", info, 2);
			requestCount++;
		}

		// keepShowing is switched on only while both requests are outstanding; onResult switches
		// it off when one remains.
		if(requestCount>1)
			keepShowing(true);
		result = requestCount > 0;
			
		return result;
	}

	private void init() {
		mUserInfo = SharedPreferencesUtil.getUserInfo(this);

		initTitlebar();
		initLayout();
		initEditLayout();
		initCalendar();

		// The view layout is filled only when a profile is stored; the title bar, layouts and
		// wheels are set up either way.
		if(mUserInfo!=null) {
			fillLayout();
		}

		setOrChangeFocus();
	}

	private void initTitlebar() {
		setTitle(R.string.frag_user_profile);
		setLeftMenuButton(R.drawable.textview_back);
		setRightMenuDefaultButton(getResources().getString(R.string.edit));
	}

	private void initLayout() {
		userLayout = (RelativeLayout) findViewById(R.id.userLayout);
		userIcon = (ImageView) findViewById(R.id.userIcon);
		ivSexy = (ImageView) findViewById(R.id.ivSexy);
		userName = (TextView) findViewById(R.id.userName);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvbodyheight = (TextView) findViewById(R.id.tvbodyheight);
		tvLandline = (TextView) findViewById(R.id.tvLandline);
	}

	private void initEditLayout() {
		svEdit = (ScrollView) findViewById(R.id.svEdit);
		svEdit.setVisibility(View.GONE);

		editUserIconLayout = (RelativeLayout) findViewById(R.id.editUserIconLayout);
		editUserIcon = (ImageView) findViewById(R.id.editUserIcon);
		editUserIconLayout.setOnTouchListener(this);
		editUserIconLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(UserProfileActivity.this,CameraActivity.class);
				// onActivityResult does not check this request code.
				startActivityForResult(intent, 0);
			}
		});

		editFirstName = (RelativeLayout) findViewById(R.id.editFirstName);
		editFirstName.setOnTouchListener(this);
		editSecondName = (RelativeLayout) findViewById(R.id.editSecondName);
		editSecondName.setOnTouchListener(this);
		editBirthdayLayout = (RelativeLayout) findViewById(R.id.editBirthdayLayout);
		editBirthdayLayout.setOnTouchListener(this);
		editBirthdayLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				openDatePicker();
			}
		});
		editPhone = (RelativeLayout) findViewById(R.id.editPhone);
		editPhone.setOnTouchListener(this);

		ivMale = (ImageView) findViewById(R.id.ivMale);
		ivMale.setOnClickListener(mGenderClickListener);
		ivFemale = (ImageView) findViewById(R.id.ivFemale);
		ivFemale.setOnClickListener(mGenderClickListener);

		editBirthday = (TextView) findViewById(R.id.editBirthday);
		tvFirstName = (EditText) findViewById(R.id.tvFirstName);
		tvSecondName = (EditText) findViewById(R.id.tvSecondName);
        et_bodyheight = (EditText) findViewById(R.id.et_bodyheight);
		tvPhone = (EditText) findViewById(R.id.tvPhone);
	}

	private void setOrChangeFocus() {
		// Hiding the keyboard and then focusing the avatar row takes focus away from whichever
		// EditText had it.
		hideSoftInput();
		editUserIconLayout.requestFocus();
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editUserIconLayout.getWindowToken(), 0);
	}

	private String getBirthday() {
		String result = "";

		String birthDay = mUserInfo.getBirthday();
		// Besides returning display text, this seeds the picker offsets so openDatePicker lands on
		// the stored date: born 1990 with a current year of 2024 gives mYearCalendar -34. An empty
		// birthday returns "" and leaves the offsets unchanged.
		if(birthDay!=null && !"".equals(birthDay)) {
			Calendar c = (Calendar) Calendar.getInstance().clone();
			mYearCalendar = DateTime.getYear(birthDay) - c.get(Calendar.YEAR);
			// The minus 1 matches the 0-based wheel positions that the Done handler stores; that
			// handler adds 1 back for the day.
			mMonthCalendar = DateTime.getMonth(birthDay) - 1;
			mDayCalendar = DateTime.getDay(birthDay) - 1;
			result = DateTime.getDayOfYearCnFormatWithUniversal(birthDay);
		}

		return result;
	}

	private void fillLayout() {
		// The avatar URL is relative and joined to Protocols.BaseUrl. The fallback drawable
		// follows gender, and any value other than 1 is treated as female.
		String avatar = Protocols.BaseUrl+mUserInfo.getAvatarURL();
		loadBitmap(userIcon, avatar, mUserInfo.getGender()==1?R.drawable.male:R.drawable.female);
		userName.setText(mUserInfo.getFirstName()+" "+mUserInfo.getLastName());
		ivSexy.setImageResource((mUserInfo.getGender()==1?R.drawable.male_hilite:R.drawable.female_hilite));
		tvBirthday.setText(getBirthday());
		tvbodyheight.setText(""+mUserInfo.getBodyHeight());
		tvLandline.setText(mUserInfo.getLandLine());
	}

	private void fillEditLayout() {
		String avatar = Protocols.BaseUrl+mUserInfo.getAvatarURL();		
		loadBitmap(editUserIcon, avatar, mUserInfo.getGender()==1?R.drawable.male:R.drawable.female);
		tvFirstName.setText(mUserInfo.getFirstName());
		tvSecondName.setText(mUserInfo.getLastName());
		setGender(mUserInfo.getGender());
		// The birthday is copied from the view label, so it has the same format that
		// checkInfoChange compares against.
		editBirthday.setText(tvBirthday.getText().toString());
		et_bodyheight.setText(""+mUserInfo.getBodyHeight());
		tvPhone.setText(mUserInfo.getLandLine());
	}

	private View.OnClickListener mGenderClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {
			case R.id.ivMale:
				setGender(1);
				break;
			case R.id.ivFemale:
				setGender(2);
				break;
			}
		}
	};

	private void setGender(int index) {
		curGender = index;
		// Any index other than 1, including the initial 0, highlights the female icon.
		if(index==1) {
			ivMale.setImageResource(R.drawable.male_hilite);
			ivFemale.setImageResource(R.drawable.female);
		}
		else {
			ivMale.setImageResource(R.drawable.male);
			ivFemale.setImageResource(R.drawable.female_hilite);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		NBSEventTrace.onTouchEvent(v, event);
		// Only ACTION_DOWN is handled. The mask consumes it so taps cannot reach the form behind
		// the open picker. The edit rows clear focus and the keyboard but return false, so their
		// click listeners, such as the birthday row opening the picker, still run.
		if(event.getAction()==MotionEvent.ACTION_DOWN) {
			switch(v.getId()) {
			case R.id.maskLayout:
				return true;
			case R.id.editUserIconLayout:
			case R.id.editFirstName:
			case R.id.editSecondName:
			case R.id.editBirthdayLayout:
			case R.id.editPhone:
				setOrChangeFocus();
				break;
			}	
		}

		return false;
	}

	// Wheel scrolled listener
	private OnWheelChangedListener listener = new OnWheelChangedListener() {
		@Override
		public void onChanged(View wheel, int oldValue, int newValue) {
			// Any year or month change rebuilds the day adapter so the day count matches that
			// month; February of a leap year gives 29.
			updateDays(yearWheel, monthWheel, dayWheel);
		}
	};

	/**
	 * Attached to each inflated wheel item with setTag so that recycled views skip findViewById.
	 */
	public class ViewHolder {
		public TextView tvValue;
		public TextView tvUnit;
	}

	/**
	 * Wheel adapter whose idx selects year (0), month (1) or day (2). The item count is fixed at
	 * construction, so a changed range needs a new adapter.
	 */
	public class DateAdapter extends AbstractWheelAdapter {
		private Calendar calendar = null;
		private int count = 0;
		private int resId = 0;
		private int idx = 0;
		private final int IDX_YEAR = 0;
		private final int IDX_MONTH = 1;
		private final int IDX_DAY = 2;

		public DateAdapter(Calendar calendar, int idx) {
			this.calendar = calendar;
			this.idx = idx;

			switch (idx) {
			case IDX_YEAR:
				count = mYearCount;
				resId = R.string.year;
				break;
			case IDX_MONTH:
				count = mMonthCount;
				resId = R.string.month;
				break;
			case IDX_DAY:
				count = mDayCount;
				resId = R.string.day;
				break;
			}
		}

		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.user_profile_calendar_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
				viewHolder.tvUnit = (TextView) convertView.findViewById(R.id.tvUnit);
				// At language index 0 the unit label is blank and months are shown through
				// Utils.getMonthEnByNum; otherwise the year, month or day unit string follows the
				// value.
				if(Utils.getLocalLanguageIndex()==0){
					viewHolder.tvUnit.setText("");
				}else{
					viewHolder.tvUnit.setText(resId);
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Each item works on a clone, so rolling never changes the shared calendar.
			Calendar c = (Calendar) calendar.clone();
			int year;

			switch (idx) {
			case IDX_YEAR:
				// Rolled from the centre year set in initCalendar, so index 0 shows 1900 and the
				// last index shows the current year.
				year = -mYearCount + mYearCount / 2 + index;
				// With 125 years the base year is 1963: index 0 rolls by -63 to 1900, and index
				// 124 rolls by +61 to 2024.
				c.roll(Calendar.YEAR, year);
				viewHolder.tvValue.setText(DateTime.getYearFormat(c));
				break;
			case IDX_MONTH:
				// Adding the difference moves to the month given by index, so index 0 is January
				// whatever the calendar's own month is.
				c.add(Calendar.MONTH, index - c.get(Calendar.MONTH));
				if (Utils.getLocalLanguageIndex()==0 && DateTime.getMonthFormat(c) != null) {
					viewHolder.tvValue.setText(Utils.getMonthEnByNum(DateTime.getMonthFormat(c)));
				}else{
					viewHolder.tvValue.setText(DateTime.getMonthFormat(c));
				}				
				break;
			case IDX_DAY:
				// updateDays passes a calendar set to day 1, so index n shows day n+1.
				c.roll(Calendar.DAY_OF_MONTH, index);
				viewHolder.tvValue.setText(DateTime.getDayFormat(c));
				break;
			}
			return convertView;
		}
	}

	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Setting day 1 first stops a shorter month from overflowing into the next, as the 31st
		// would in February.
		calendar.set(Calendar.DATE, 1);
		// Same mapping as the year wheel: item 0 is 1900 and item mYearCount-1 is the current
		// year.
		int y = -mYearCount + 1 + year.getCurrentItem();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + y);
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		mDayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		dayWheel.setViewAdapter(new DateAdapter(calendar, 2));
	}

	private void initCalendar() {
		mYearCount = mCalendar.get(Calendar.YEAR) - 1899;
		// Centres the year; for 2024 this gives 2024 + 1 - 62 = 1963.
		mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR) + 1 - mYearCount / 2);
		maskLayout = (RelativeLayout) findViewById(R.id.maskLayout);
		maskLayout.setOnTouchListener(this);
		datePickerLayout = (RelativeLayout) findViewById(R.id.datePickerLayout);

		calCancel = (TextView) findViewById(R.id.calCancel);
		calCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				cancelOrDone(false);
			}
		});
		calDone = (TextView) findViewById(R.id.calDone);
		calDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// Builds the chosen date the same way cancelOrDone does, so it can be checked
				// before it is accepted.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DATE, 1);
				mYearCalendar = -mYearCount + 1 + yearWheel.getCurrentItem();
				mMonthCalendar = monthWheel.getCurrentItem();
				mDayCalendar = dayWheel.getCurrentItem();
				calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + mYearCalendar);
				calendar.set(Calendar.MONTH, mMonthCalendar);
				calendar.set(Calendar.DAY_OF_MONTH, mDayCalendar+1);

				// Both dates go through format and parse with yyyy-MM-dd, so only the calendar
				// date is compared, not the time of day.
				Calendar dc = Calendar.getInstance(Locale.getDefault());
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
				Date d1 = null;
				Date d2 = null;
				try {
					d1 = sd.parse(sd.format(dc.getTime()));
					d2 = sd.parse(sd.format(calendar.getTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				int flag = d2.compareTo(d1);
				// A date after today shows the reminder and keeps the picker open; today or
				// earlier is accepted.
				if(flag==1) {
					showToast(R.string.reminder);
				}
				else {
					cancelOrDone(true);
				}
			}
		});

		mBirthLayout = (LinearLayout)findViewById(R.id.calPicker);
		yearWheel = (WheelView) findViewById(R.id.yearWheel);
		monthWheel = (WheelView) findViewById(R.id.monthWheel);
		dayWheel = (WheelView) findViewById(R.id.dayWheel);

		// At language index 0 the wheels are reordered as month, day, year.
		if(Utils.getLocalLanguageIndex()==0){
			mBirthLayout.removeAllViews();
			mBirthLayout.addView(monthWheel);
			mBirthLayout.addView(dayWheel);
			mBirthLayout.addView(yearWheel);
		}
		// Must run after mYearCount and the centred mCalendar are set, because the adapters read
		// both.
		initWheel();
	}

	//init wheel view
	private void initWheel() {
		
		// The month wheel starts on January and the year wheel on the centre item.
		mMonthAdapter = new DateAdapter(mCalendar, 1);
		monthWheel.setViewAdapter(mMonthAdapter);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
		monthWheel.addChangingListener(listener);
		monthWheel.setCurrentItem(0);

		mYearAdapter = new DateAdapter(mCalendar, 0);
		yearWheel.setViewAdapter(mYearAdapter);

		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
		yearWheel.addChangingListener(listener);
        yearWheel.setCurrentItem(mYearCount/2);

        // The day wheel gets its first adapter here, so this call must follow the year and month
        // setup.
        updateDays(yearWheel, monthWheel, dayWheel);
	}

	//open calendar
	private void openDatePicker() {
		// Restores the saved date. For 1990 in 2024, the year item is 125 - 1 - 34 = 90, which
		// updateDays maps back to 2024 + (90 - 124) = 1990.
		datePickerLayout.setVisibility(View.VISIBLE);
		maskLayout.setVisibility(View.VISIBLE);
		// mYearCalendar is an offset from the current year; the last wheel item is the current year
		yearWheel.setCurrentItem(mYearCount - 1 + mYearCalendar);
		monthWheel.setCurrentItem(mMonthCalendar);
		dayWheel.setCurrentItem(mDayCalendar);
	}

	//close calendar
	private void closeDatePicker() {
		datePickerLayout.setVisibility(View.GONE);
		maskLayout.setVisibility(View.GONE);
	}

	private void cancelOrDone(boolean isDone) {
		// Cancel and Done both close the picker; only Done writes the date.
		closeDatePicker();

		if(isDone) {
			Calendar calendar = (Calendar) Calendar.getInstance().clone();
			// Day 1 is set before the year and month for the same overflow reason as in
			// updateDays.
			calendar.set(Calendar.DATE, 1);
			mYearCalendar = -mYearCount + 1 + yearWheel.getCurrentItem();
			mMonthCalendar = monthWheel.getCurrentItem();
			mDayCalendar = dayWheel.getCurrentItem();
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + mYearCalendar);
			calendar.set(Calendar.MONTH, mMonthCalendar);
			calendar.set(Calendar.DAY_OF_MONTH, mDayCalendar+1);

			// The field holds display text; on save, checkInfoChange parses it back with
			// DateTime.fromSimpleBirthdayString.
			editBirthday.setText(DateTime.getDayOfYearCnFormatWithUniversal(calendar));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancel is read from the fixed path. It replaces an unsent earlier
		// photo, which is recycled first.
		if(resultCode!=RESULT_CANCELED) {
			if(bmPhoto!=null) {
				bmPhoto.recycle();
				bmPhoto = null;
			}
			bmPhoto = NBSBitmapFactoryInstrumentation.decodeFile(Common.HC_IMAGE+"/GbiHCImg.jpeg");

			ImageLoader imageLoader = ImageLoader.getInstance();
			// ImageLoader shows the file as a preview, while bmPhoto keeps the decoded copy for
			// upload.
			imageLoader.displayImage("file://"+Common.HC_IMAGE+"/GbiHCImg.jpeg", editUserIcon);
		}
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);

		// Tag 1 answers the avatar upload and tag 2 the profile update.
		if(result != null) {
			DataPacket<?> dp = (DataPacket<?>)result;
			if(dp.getTag()==1) {
				CommonResponse resp = (CommonResponse)dp.getResponse();
				if(resp!=null && resp.isIsSuccess()==1) {
                    // On success the cached image for the user's key is cleared and the temporary
                    // photo is renamed to that key. The returned relative URL is then stored and
                    // the view redrawn.
                    clearImageCache(mUserInfo.getKey());
					File srcFile = new File(Common.HC_IMAGE+"/GbiHCImg.jpeg");
					File dstFile = new File(Common.HC_IMAGE+"/"+mUserInfo.getKey());
					srcFile.renameTo(dstFile);
					mUserInfo.setAvatarURL(resp.getData());
					SharedPreferencesUtil.setUserInfo(this, mUserInfo);
					fillLayout();
				}
			}
			else if(dp.getTag()==2) {
				UpdateUserInfoResponse resp = (UpdateUserInfoResponse)dp.getResponse();
				if(resp!=null && resp.isIsSuccess()==1) {
					// The server's copy becomes the stored profile, so fields appear as the server
					// returned them.
					mUserInfo = resp.getData();
					SharedPreferencesUtil.setUserInfo(this, mUserInfo);
					fillLayout();
				}
			}
			// Counts down for every non-null result, successful or not, so a failed request still
			// lets the screen return to view mode.
			requestCount--;
			if(requestCount==1)
				keepShowing(false);
			if(requestCount==0) {
				resumeNormal();
			}
		}
	}
}
