/*
 * Runs the phone-number sign-in screen and its password-reset page as two pages of one view pager.
 * onCreate starts a country-list database query tagged 0; onDbResult uses the result to fill an
 * area picker popup bound to the visible page's area fields. The sign-in button validates input
 * and sends a login request tagged 1; the reset button sends a reset request tagged 4. onResult
 * tells the two replies apart by tag. A successful login stores the session and user data and then
 * moves on to the welcome or main screen.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.CountryListDao;
import com.rennotia.healthcenter.db.entity.CountryListEntity;
import com.rennotia.healthcenter.db.entity.LogReminderEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.SessionInfo;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.ApplicationSource;
import com.rennotia.healthcenter.net.bean.health.model.LoginInfoEx;
import com.rennotia.healthcenter.net.bean.health.req.LoginByCellphoneEx;
import com.rennotia.healthcenter.net.bean.health.req.RequestPasswordResetByCellphone;
import com.rennotia.healthcenter.net.bean.health.resp.LoginByCellphoneExResponse;
import com.rennotia.healthcenter.net.bean.health.resp.RequestPasswordResetByCellphoneResponse;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.Md5Util;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.TBUtils;
import com.rennotia.tangban.adapter.ViewPagerAdapter;
import com.rennotia.tangban.ui.AreaPopWindow;
import com.rennotia.tangban.ui.CustomViewPager;
import com.rennotia.tangban.ui.MyTouchListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams") public class LoginActivity extends BaseCommonActivity implements View.OnFocusChangeListener, View.OnClickListener {

	private CustomViewPager mViewPager;
	private List<View> mItems;
	private View item1, item2;
	/**
	 * Index of the page being shown: 0 is sign-in and 1 is password reset. leftMenuClick and
	 * onClick read it and update it.
	 */
	private int current;
	private LayoutInflater inflater;
	private LinearLayout mLayoutItem1, mLayoutItem2;
	private EditText mUserEdtItem1, mPsdEdtItem1, mUserEdtItem2;
	private Button loginBtnItem1, loginBtnItem2;
	private ImageView mUserImgItem1, mPsdImgItem1, mUserImgItem2;
	private TextView areaItem1, areaCodeItem1, areaItem2, areaCodeItem2, mForgetPsdItem1;
	private AreaPopWindow mPopupWindow;
	ArrayList<BaseEntityObject> sourseList;
	ArrayList<LogReminderEntity> arrayList = new ArrayList<LogReminderEntity>();
	boolean isfirst = false;
	/**
	 * The "from" extra. When it is non-null, going back from page 0 opens AnimLoginActivity.
	 */
	private String mFrom = null;
	/**
	 * True when LoginPopupActivity opened this screen. Going back from page 0 then just finishes
	 * and does not open GuideActivity.
	 */
	private boolean isfromloginPopup = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		inflater = LayoutInflater.from(this);
		mFrom = getIntent().getStringExtra("from");
		isfromloginPopup = getIntent().getBooleanExtra("isfromloginPopup", false);
		CountryListDao dao = new CountryListDao();
		// Language index 0 selects the "en-US" country names and any other index selects "zh-CN".
		String key = Utils.getLocalLanguageIndex()==0?"en-US":"zh-CN";
		// Tag 0 is the value onDbResult checks to recognise this query's reply.
		dbRequest(0, CountryListDao.class, DBOpType.QUERY, dao.getCountryListByKey(key));
		init();
	}
	
	@Override public void onDbResult(SqlResult sqlResult) {
		super.onDbResult(sqlResult);
		if(!sqlResult.isResult()){
			return;
		}
		ArrayList<BaseEntityObject> list = sqlResult.getList();
		// Only tag 0 is handled. The popup is created here once the country list arrives, so
		// before that the area rows ignore taps (their handlers check for null).
		switch (sqlResult.getTag()) {
		case 0:
			sourseList = list;
			mPopupWindow = new AreaPopWindow(this, (View) mLayoutItem1.getParent(), Utils.getNoStatusHeight(this));
			mPopupWindow.initDate(sourseList, areaItem1, areaCodeItem1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void leftMenuClick() {
		// From the reset page, back returns to page 0 and rebinds the popup to the sign-in area
		// fields, so a later pick updates page 0 again.
		if (current == 1) {
			mViewPager.setCurrentItem(0);
			current = 0;
			setTitle(R.string.login_guide);
			mPopupWindow.initDate(sourseList, areaItem1, areaCodeItem1);
		} else {
			// No "from" and not opened from the popup opens GuideActivity. No "from" but opened
			// from the popup only finishes. Any "from" value opens AnimLoginActivity.
			if (mFrom == null) {
				if(!isfromloginPopup)
					startActivity(new Intent(this, GuideActivity.class));
			} else {
				startActivity(new Intent(this, AnimLoginActivity.class));
			}
			finish();
			overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
		}
	}
	/**
	 * Any message re-clicks the forgot-password link, which retries onClick after the delayed
	 * thread in onClick fires.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			mForgetPsdItem1.performClick();
		};
	};
	
	private void init() {
		initTitleBar();
		initViewPager();
		initItem1();
		initItem2();
		// The listeners are registered after the init calls because they reference the views found
		// there.
		registerItem1Monitor();
		registerItem2Monitor();
	}

	private void initTitleBar() {
		setTitle(R.string.login_guide);
		setLeftMenuButton(R.drawable.textview_back);
		hideRightMenuButton(true);
	}

	private void initViewPager() {

		mViewPager = (CustomViewPager) findViewById(R.id.viewPager_login);
		mItems = new ArrayList<View>();
		item1 = inflater.inflate(R.layout.activity_login_item1, null);
		item2 = inflater.inflate(R.layout.activity_login_item2, null);
		mItems.add(item1);
		mItems.add(item2);
		// The reset page stays hidden until the forgot-password link makes it visible.
		item2.setVisibility(View.GONE);
		ViewPagerAdapter adapter = new ViewPagerAdapter(mItems);
		mViewPager.setAdapter(adapter);
		

	}

	private void initItem1() {
		current = 0;
		mLayoutItem1 = (LinearLayout) item1.findViewById(R.id.ll01_item1);
		areaItem1 = (TextView) item1.findViewById(R.id.area_item1);
		areaCodeItem1 = (TextView) item1.findViewById(R.id.areaCode_item1);
		mUserImgItem1 = (ImageView) item1.findViewById(R.id.userImg_item1);
		mPsdImgItem1 = (ImageView) item1.findViewById(R.id.psdImg_item1);
		mUserEdtItem1 = (EditText) item1.findViewById(R.id.userEdt_item1);
		mPsdEdtItem1 = (EditText) item1.findViewById(R.id.psdEdt_item1);
		mForgetPsdItem1 = (TextView) item1.findViewById(R.id.forgetPSD_item1);
		mForgetPsdItem1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginBtnItem1 = (Button) item1.findViewById(R.id.loginSubmit_item1);
	}

	private void initItem2() {
		mLayoutItem2 = (LinearLayout) item2.findViewById(R.id.ll02_item2);
		areaItem2 = (TextView) item2.findViewById(R.id.area_item2);
		areaCodeItem2 = (TextView) item2.findViewById(R.id.areaCode_item2);
		mUserImgItem2 = (ImageView) item2.findViewById(R.id.userImg_item2);
		mUserEdtItem2 = (EditText) item2.findViewById(R.id.userEdt_item2);
		loginBtnItem2 = (Button) item2.findViewById(R.id.loginSubmit_item2);
	}

	/**
	 * Tapping the area row clears focus from both fields, which through onFocusChange hides the
	 * keyboard. Releasing the tap opens the area popup.
	 */
	private void registerItem1Monitor() {
		mLayoutItem1.setOnTouchListener(new MyTouchListener(null, new int[] {
				R.drawable.border01, R.drawable.border02 }) {
			@Override public void touchDown() {
				mUserEdtItem1.clearFocus();
				mPsdEdtItem1.clearFocus();
			}

			@Override public void touchUp() {
				if (mPopupWindow != null) {
					mPopupWindow.show((View) mLayoutItem1.getParent());
				}
			}
		});
		mUserEdtItem1.setOnFocusChangeListener(this);
		mPsdEdtItem1.setOnFocusChangeListener(this);
		mForgetPsdItem1.setOnClickListener(this);
		loginBtnItem1.setOnTouchListener(new MyTouchListener(new int[] {
				R.color.register_text_color, R.color.white }, new int[] {
				R.drawable.login_btn_bg01, R.drawable.login_btn_bg02 }) {
			@Override public void touchUp() {
				// checkInfo returns true for an empty field, so the phone number is checked first,
				// then the password, and only then is login() called.
				if (checkInfo(mUserEdtItem1))
					showToast(R.string.toastLogin);
				else if (checkInfo(mPsdEdtItem1))
					showToast(R.string.toastNoPsd);
				else
					login();
			}

			@Override public void touchDown() {
			}
		});
	}

	private void registerItem2Monitor() {
		// Same touch pattern as page 0 but with the single phone field. The popup is shown
		// anchored to this page's parent.
		mLayoutItem2.setOnTouchListener(new MyTouchListener(null, new int[] {
				R.drawable.border01, R.drawable.border02 }) {
			@Override public void touchDown() {
				mUserEdtItem2.clearFocus();
			}

			@Override public void touchUp() {
				if (mPopupWindow != null) {
					mPopupWindow.show((View) mLayoutItem2.getParent());
				}
			}
		});
		mUserEdtItem2.setOnFocusChangeListener(this);
		loginBtnItem2.setOnTouchListener(new MyTouchListener(new int[] {
				R.color.register_text_color, R.color.white }, new int[] {
				R.drawable.login_btn_bg01, R.drawable.login_btn_bg02 }) {
			// An empty phone number only shows a toast. Otherwise submit() sends the reset
			// request.
			@Override public void touchUp() {
				if (checkInfo(mUserEdtItem2))
					showToast(R.string.toastFindPsd);
				else
					submit();
			}

			@Override public void touchDown() {
			}
		});
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both pages live in the same window, so page 0's layout token also works when the reset
		// page has focus.
		imm.hideSoftInputFromWindow(mLayoutItem1.getWindowToken(), 0);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		// The cast assumes each registered edit text sits directly inside a LinearLayout whose
		// border is switched here.
		LinearLayout parent = (LinearLayout) v.getParent();
		if (hasFocus) {
			parent.setBackgroundResource(R.drawable.border02);
			switch (id) {
			case R.id.userEdt_item1:
				mUserImgItem1.setImageResource(R.drawable.profile_c);
				break;
			case R.id.psdEdt_item1:
				mPsdImgItem1.setImageResource(R.drawable.psd02_login);
				break;
			case R.id.userEdt_item2:
				mUserImgItem2.setImageResource(R.drawable.user02_login);
				break;
			default:
				break;
			}
		} else {
			// Every focus loss hides the keyboard before the icon swap, so tapping away from a
			// field also dismisses input.
			hideSoftInput();
			parent.setBackgroundResource(R.drawable.border01);
			switch (id) {
			case R.id.userEdt_item1:
				mUserImgItem1.setImageResource(R.drawable.profile_n);
				break;
			case R.id.psdEdt_item1:
				mPsdImgItem1.setImageResource(R.drawable.psd01_login);
				break;
			case R.id.userEdt_item2:
				mUserImgItem2.setImageResource(R.drawable.user01_login);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		int id = v.getId();
		switch (id) {
		case R.id.forgetPSD_item1:
			// The popup is created here if the database result has not arrived, so the code below
			// can rebind it.
			if (areaItem2 != null) {
				if (mPopupWindow == null)
					mPopupWindow = new AreaPopWindow(this, (View) mLayoutItem1.getParent(), Utils.getNoStatusHeight(this));
				
				// country list not loaded yet: retry the click later
				if(sourseList == null || sourseList.size() == 0){
					// The list is still empty, so a background thread waits 1500 ms and then
					// messages mHandler, which clicks the link again. This repeats until the list
					// has entries.
					new Thread(){
						public void run(){
							try {
								sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mHandler.sendEmptyMessage(0x100);
						}
					}.start();
					return;
				}
				// The popup is pointed at the reset page's area fields before the page switch, and
				// current becomes 1 so back returns to page 0.
				mPopupWindow.initDate(sourseList, areaItem2, areaCodeItem2);
				current = 1;
				setTitle(R.string.findPassWord);
				mViewPager.setCurrentItem(1);
				item2.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	private boolean checkInfo(EditText... editTexts) {
		for (EditText editText : editTexts) {
			// A field counts as missing when its text is null or is only whitespace. For example,
			// "   " trims to length 0 and returns true.
			if (editText.getText() == null
					|| editText.getText().toString().trim().length() <= 0)
				return true;
		}
		return false;
	}

	private void login() {
		LoginByCellphoneEx login = new LoginByCellphoneEx();
		login.setDeviceId(Utils.getDeviceId(this));
		login.setClientVersion("1.0.0");
		login.setLoginIdentity(mUserEdtItem1.getText().toString());
		// The password is sent as its MD5 hex string, never as typed.
		login.setPassword(Md5Util.getMD5String(mPsdEdtItem1.getText().toString()));
		login.setSourceType(ApplicationSource.AndroidLoggersApp.value());
		// The selected country is read from areaItem1's tag. If no tag is set, the method returns
		// before keepShowing and no request goes out.
		CountryListEntity country = (CountryListEntity)areaItem1.getTag();
		if (country == null)
			return;
		login.setCountryKey(country.getCountryKey());
		login.setCultureCode(Utils.getLocalLanguage());
		login.setFunctionalRole(18);
		keepShowing(true);
		// Tag 1 routes the reply to the login branch of onResult.
		postRequestWithTag("HealthService", login, 1);
	}

	private void submit() {
		RequestPasswordResetByCellphone cellPhone = new RequestPasswordResetByCellphone();
		CountryListEntity country = (CountryListEntity)areaItem2.getTag();
		if(country != null){
			// The area code is the country's telephone code with a leading plus sign. For example,
			// 86 becomes "+86".
			cellPhone.setAreaCode("+"+country.getCountryTelCode());
			cellPhone.setCountryISO2Code(country.getCountryISO2Code());
			cellPhone.setCountryKey(country.getCountryKey());
			cellPhone.setPhoneNumber(mUserEdtItem2.getText().toString());
			// Tag 4 routes the reply to the reset branch of onResult. Nothing is sent when area2
			// has no country tag.
			postRequestWithTag("HealthService", cellPhone, 4);
		}
	}

	@Override public void onResult(Object result) {
		super.onResult(result);
		if (result != null) {
			@SuppressWarnings("unchecked")
			DataPacket<?> dp = (DataPacket<?>) result;
			if (dp.getTag() == 1) {
				LoginByCellphoneExResponse resp = (LoginByCellphoneExResponse) dp
						.getResponse();
				if (resp != null) {
					// A success flag of 1 is the only case handled. Other values fall through
					// without any action here.
					if (resp.isIsSuccess() == 1) {
						LoginInfoEx info = resp.getData();
						// save login time
						SharedPreferencesUtil.setLoginTime(this,
								DateTime.toUniversalString(new Date()));

						SharedPreferencesUtil.setSessionInfo(this,
								info.getSession());
						SharedPreferencesUtil.setUserInfo(this,
								info.getUserInfo());
						// The user key with its hyphens removed becomes the alias. For example,
						// "ab-12-cd" becomes "ab12cd".
						String alias = info.getUserInfo().getKey().replace("-", "");
						TBUtils.setAlias(this, alias);
						TBUtils.loginEM(alias, "<EM_PASSWORD>");
						
						LoginByCellphoneEx loginEntry = (LoginByCellphoneEx) dp
								.getRequest();
						// The identity and password come from the sent request, so the stored
						// password is the MD5 value and not the typed text.
						SharedPreferencesUtil.saveState(this,
								loginEntry.getLoginIdentity(),
								loginEntry.getPassword());
						SharedPreferencesUtil.saveCountryKey(this,
								loginEntry.getCountryKey());
						// The in-memory session is rebuilt from the values just written, so it
						// matches what is stored.
						HCApplication.mSessionInfo = new SessionInfo(SharedPreferencesUtil.getSessionInfo(this));
						//save sync time
						if(TextUtils.isEmpty(SharedPreferencesUtil.getNearestTime(this))){
							SharedPreferencesUtil.saveNearestTime(this, DateTime.toUniversalString(new Date()));
						}
						askForSync();
						HCApplication.getInstance().removeActivityToStackByName("MainActivity");
						// The welcome screen opens only on a first login that also carries a
						// doctor profile. Every other success goes to the main screen.
						if (info.getIsFirstLogin() == 1
								&& info.getDoctorProfile() != null) {
							gotoWelcomeActivity(info);
						} else {
							gotoMainActivity();
						}
					}
				}

			} else if (dp.getTag() == 4) {
				RequestPasswordResetByCellphoneResponse resp = (RequestPasswordResetByCellphoneResponse) dp
						.getResponse();
				if (resp != null && resp.isIsSuccess() == 1) {
					showToast(R.string.sendLinkOk);
				}
			}
		}
	}

	/**
	 * The screen is finished after the main screen starts, so back does not return to sign-in.
	 */
	private void gotoMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_stay_orig);
	}

	/**
	 * The login info travels to the welcome screen as the "info" extra, and this screen is closed.
	 */
	private void gotoWelcomeActivity(LoginInfoEx info) {
		Intent it = new Intent(this, WelcomeActivity.class);
		it.putExtra("info", info);
		startActivity(it);
		finish();
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_stay_orig);
	}

}
