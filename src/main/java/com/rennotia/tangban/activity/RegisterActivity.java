/*
 * Registers a new member by cellphone: the user picks a region from a list loaded from the local
 * database, requests a verification code, then submits the code and a password. A two-page pager
 * holds the registration form and a terms page loaded from an asset HTML file, and the back button
 * and the terms link switch between them through the `current` index. Network requests are tagged
 * 1 (send code) and 2 (register), and onResult dispatches on that tag. A successful code send
 * reveals the remaining fields and starts a 60-second countdown. A successful registration stores
 * the session, user, credentials and country key, then opens the welcome screen.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.CountryListDao;
import com.rennotia.healthcenter.db.entity.CountryListEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.SessionInfo;
import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.health.ApplicationSource;
import com.rennotia.healthcenter.net.bean.health.model.GlobalCellphoneNumber;
import com.rennotia.healthcenter.net.bean.health.model.LoginInfoEx;
import com.rennotia.healthcenter.net.bean.health.req.RegisterByCellphoneEx;
import com.rennotia.healthcenter.net.bean.health.req.VerifyCellphone;
import com.rennotia.healthcenter.net.bean.health.resp.CommonResponse;
import com.rennotia.healthcenter.net.bean.health.resp.RegisterByCellphoneExResponse;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.Md5Util;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.ViewPagerAdapter;
import com.rennotia.tangban.ui.AreaPopWindow;
import com.rennotia.tangban.ui.CustomViewPager;
import com.rennotia.tangban.ui.MyTouchListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 成员注册
 * 
 */
public class RegisterActivity extends BaseCommonActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private LinearLayout mLayoutItem1;
	private TextView mAreaItem1;
	private TextView mAreaCodeItem1;
	private TextView termItem1;
	private EditText mEditTextItem1;
	private Button pinCodeBtnItem1;
	private LinearLayout mNextLayoutItem1;
	private EditText pinCodeEditTextItem1;
	private EditText passwrodEditTextItem1;
	private CheckBox mAgree;
	private Button signBtnItem1;

	private CustomViewPager mViewPager;
	private View item1; // 注册
	private View item2; // 条款
	private WebView mTermView;

	/**
	 * Created in onDbResult only when the region query succeeds, so it stays null otherwise; the
	 * region row's touch handler checks for that.
	 */
	private AreaPopWindow mPopupWindow; // 地区选择器

	/**
	 * Pager page index: 0 is the form and 1 is the terms; leftMenuClick reads it to choose between
	 * going back a page and leaving the screen.
	 */
	private int current = 0;// 默认值
	/**
	 * Set true on the countdown thread when counting starts and false on the UI thread when it
	 * reaches zero; while true, further code requests are ignored.
	 */
	private boolean sendPinCodeSuccess; // 是否成功发送
	/**
	 * When true, leaving does not open the login screen, and registration is sent as a trial with
	 * the stored device key.
	 */
	private boolean isfromloginPopup = false; // 判断是否从登录弹出窗过来

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		isfromloginPopup = getIntent().getBooleanExtra("isfromloginPopup",
				false);
		CountryListDao dao = new CountryListDao();
		String countryKey;
		// Language index 0 selects the English country list; any other index selects Chinese, the
		// same rule initItem2 uses for the terms page.
		if (Utils.getLocalLanguageIndex() == 0) {
			countryKey = "en-US";
		} else {
			countryKey = "zh-CN";
		}
		// Query tagged 0; its result arrives in onDbResult, which uses mLayoutItem1 and the two
		// area views that init assigns.
		dbRequest(0, CountryListDao.class, DBOpType.QUERY,
				dao.getCountryListByKey(countryKey)); // 获取地区列表数据
		init();
	}

	@Override
	public void onDbResult(SqlResult result) {
		super.onDbResult(result);
		// A failed query builds no popup, so tapping the region row then does nothing.
		if (result.isResult()) {
			mPopupWindow = new AreaPopWindow(this,
					(View) mLayoutItem1.getParent(),
					Utils.getNoStatusHeight(this));
			// getCellphoneNumber later casts mAreaItem1's tag to CountryListEntity, so the chosen
			// region must be carried on that view.
			mPopupWindow.initDate(result.getList(), mAreaItem1, mAreaCodeItem1);
		}
	}

	/**
	 * Order matters: initViewPager inflates item1 and item2, initItem1 and initItem2 look up views
	 * inside them, and registerMonitorItem1 needs the fields those two assign.
	 */
	private void init() {
		initTitleBar();
		initViewPager();
		initItem1();
		initItem2();
		registerMonitorItem1();
	}

	private void initTitleBar() {
		setTitle(R.string.register_title);
		setLeftMenuButton(R.drawable.textview_back);
		hideRightMenuButton(true);
	}

	@SuppressLint("InflateParams")
	private void initViewPager() {
		mViewPager = (CustomViewPager) findViewById(R.id.viewPager_login);
		// List order fixes the page indices: item1 (form) is page 0 and item2 (terms) is page 1,
		// matching the values of `current`.
		ArrayList<View> mItems = new ArrayList<>();
		item1 = LayoutInflater.from(this).inflate(R.layout.activity_register,
				null);
		item2 = LayoutInflater.from(this).inflate(
				R.layout.activity_register_trem, null);
		mItems.add(item1);
		mItems.add(item2);
		ViewPagerAdapter adapter = new ViewPagerAdapter(mItems);
		mViewPager.setAdapter(adapter);
	}

	private void initItem1() {
		mLayoutItem1 = (LinearLayout) item1.findViewById(R.id.ll_register);
		mAreaItem1 = (TextView) item1.findViewById(R.id.area_register);
		mAreaCodeItem1 = (TextView) item1.findViewById(R.id.areaCode_register);
		termItem1 = (TextView) item1.findViewById(R.id.term_register);
		// setFlags replaces the paint's existing flags with only the underline flag.
		termItem1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		mEditTextItem1 = (EditText) item1.findViewById(R.id.edit_register);
		pinCodeBtnItem1 = (Button) item1.findViewById(R.id.sendPinCode);
		mNextLayoutItem1 = (LinearLayout) item1
				.findViewById(R.id.nextLayout_register);
		pinCodeEditTextItem1 = (EditText) item1
				.findViewById(R.id.pinCode_register);
		passwrodEditTextItem1 = (EditText) item1.findViewById(R.id.Psd_register);
		mAgree = (CheckBox) item1.findViewById(R.id.agree_register);
		signBtnItem1 = (Button) item1.findViewById(R.id.signBtn_register);

	}

	private void initItem2() {
		mTermView = (WebView) item2.findViewById(R.id.register_term);

		String html = "";
		if (Utils.getLocalLanguageIndex() == 0) {
			html = "file:///android_asset/About_en.html";
		} else {
			html = "file:///android_asset/About.html";
		}

		mTermView.getSettings().setDefaultTextEncodingName("utf-8");// 设置网页编码格式支持中文
		mTermView.loadUrl(html);
	}

	/**
	 * 手机注册监听事件
	 */
	private void registerMonitorItem1() {
		// Touch down clears focus from the three input fields so onFocusChange resets their
		// borders; touch up opens the region popup anchored on the row's parent.
		mLayoutItem1.setOnTouchListener(new MyTouchListener(null, new int[] {
				R.drawable.border01, R.drawable.border02 }) {

			@Override
			public void touchUp() {
				if (mPopupWindow != null) {
					mPopupWindow.show((View) mLayoutItem1.getParent());
				}
			}

			@Override
			public void touchDown() {
				mEditTextItem1.clearFocus();
				pinCodeEditTextItem1.clearFocus();
				passwrodEditTextItem1.clearFocus();
			}
		});
		pinCodeBtnItem1.setOnTouchListener(new MyTouchListener(new int[] {
				R.color.register_text_color, R.color.white }, new int[] {
				R.drawable.login_bg03, R.drawable.login_bg04 }) {

			@Override
			public void touchUp() {
				// An empty or whitespace-only number shows a toast; otherwise a code is requested
				// only when no countdown is running.
				if (mEditTextItem1.getText() == null
						|| mEditTextItem1.getText().toString().trim().length() == 0) {
					// 手机号为空提示
					showToast(R.string.toastPinCode);
				} else {
					if (!sendPinCodeSuccess) {
						sendPinCode(); // 发送验证码
					}
				}
			}

			@Override
			public void touchDown() {

			}
		});
		mEditTextItem1.setOnFocusChangeListener(this);
		pinCodeEditTextItem1.setOnFocusChangeListener(this);
		passwrodEditTextItem1.setOnFocusChangeListener(this);
		termItem1.setOnClickListener(this);
		// 注册监听
		signBtnItem1.setOnTouchListener(new MyTouchListener(new int[] {
				R.color.register_text_color, R.color.white }, new int[] {
				R.drawable.login_bg03, R.drawable.login_bg04 }) {

			@Override
			public void touchUp() {
				String pincode = pinCodeEditTextItem1.getText()
						.toString();
				String psw = passwrodEditTextItem1.getText().toString();
				// Lengths are taken after trimming, so a password of "  12 " counts as 2 and fails
				// the minimum of 4.
				int codeLenght = TextUtils.isEmpty(pincode) ? 0 : pincode
						.trim().length();
				int pswLenght = TextUtils.isEmpty(psw) ? 0 : psw.trim()
						.length();
				// The checks run in order (code present, password at least 4 trimmed characters,
				// terms accepted), and only the first failure is shown.
				if (codeLenght <= 0) {
					showToast(R.string.toastVerificationCode);
				} else if (pswLenght < 4) {
					showToast(R.string.register_limit);
				} else if (!mAgree.isChecked()) {
					showToast(R.string.toastAgree);
				} else {
					registerByCellPhone();
				}
			}

			@Override
			public void touchDown() {

			}
		});
	}

	/*
	 * 左键返回按钮事件
	 */
	@Override
	protected void leftMenuClick() {

		// On the terms page, back returns to the form and restores the title; on the form it
		// leaves the screen.
		if (current == 1) {
			current = 0;
			mViewPager.setCurrentItem(current);
			setTitle(R.string.register_title);
		} else {
			// Unless the user came from the login popup, the login screen is opened before this
			// one finishes.
			if (!isfromloginPopup) {
				startActivity(new Intent(RegisterActivity.this,
						AnimLoginActivity.class));
			}
			finish();
			overridePendingTransition(R.anim.base_slide_left_in,
					R.anim.base_slide_right_out);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.term_register:
			current = 1;
			mViewPager.setCurrentItem(current);
			setTitle(R.string.clause);
			break;
		default:
			break;
		}
	}

	/**
	 * 引用服务接口：VerifyCellphone -- 发送验证码
	 */
	private void sendPinCode() {
		// 校验手机号
		VerifyCellphone pinCode = new VerifyCellphone();
		// Requires a region to have been chosen, since getCellphoneNumber reads it from
		// mAreaItem1's tag.
		pinCode.setCellphone(getCellphoneNumber());
		pinCode.setCultureCode(Utils.getLocalLanguage());

		String json = pinCode.toJson();
		Log.d("json = " + json);
		// Tag 1 routes the response to the send-code branch of onResult.
		postRequestWithTag("HealthService", pinCode, 1);
	}

	/**
	 * 引用服务接口：RegisterByCellphoneEx
	 */
	private void registerByCellPhone() {

		RegisterByCellphoneEx register = new RegisterByCellphoneEx();
		// Trial registration: marks the request with trial value 2 and passes the device key saved
		// for the current user.
		if (isfromloginPopup) {// 游客注册需要将这两个参数传过去
			register.setIsTrial(2);
			register.setDeviceKey(SharedPreferencesUtil
					.getUserInfo(RegisterActivity.this).getDeviceKey());
		}
		register.setCellphone(getCellphoneNumber());
		register.setClientVersion("1.0.0");
		register.setCultureCode(Utils.getLocalLanguage());
		register.setDeviceId(Utils.getDeviceId(RegisterActivity.this));
		register.setFunctionalRole(18);
		register.setLoginIdentity(mEditTextItem1.getText().toString());
		// The password is sent as the MD5 hash of the untrimmed text, and onResult later saves
		// this hashed value with saveState.
		register.setPassword((Md5Util.getMD5String(passwrodEditTextItem1.getText().toString())));
		register.setSourceType(ApplicationSource.AndroidLoggersApp.value());
		register.setVerificationCode(pinCodeEditTextItem1.getText().toString());

		// Tag 2 routes the response to the registration branch of onResult.
		postRequestWithTag("HealthService", register, 2);
	}

	@Override
	public void onResult(Object resultString) {
		super.onResult(resultString);
		// Assumes every result is a DataPacket; its tag selects the branch, and a null or
		// mismatched response type is ignored.
		DataPacket<?> dp = (DataPacket<?>) resultString;
		int tag = dp.getTag();
		BaseBean bean = dp.getResponse();
		switch (tag) {
		case 1: // 发送验证码

			if (bean != null && bean instanceof CommonResponse) {
				CommonResponse data = (CommonResponse) bean;
				// Only a success value of 1 advances; any other value leaves the form unchanged
				// and shows nothing.
				if (data.isIsSuccess() == 1) {
					mNextLayoutItem1.setVisibility(View.VISIBLE);
					// 开启倒计时
					countDown();
				}
			}
			break;
		case 2: // 注册方法
			if (bean != null && bean instanceof RegisterByCellphoneExResponse) {
				RegisterByCellphoneExResponse data = (RegisterByCellphoneExResponse) bean;
				if (data.isIsSuccess() == 1) {
					LoginInfoEx info = data.getData();
					// 保存业务参数和用户信息
					SharedPreferencesUtil.setSessionInfo(
							RegisterActivity.this, info.getSession());
					SharedPreferencesUtil.setUserInfo(RegisterActivity.this,
							info.getUserInfo());
					// 仅保存用户id和密码
					RegisterByCellphoneEx registerEntry = (RegisterByCellphoneEx) dp
							.getRequest();
					SharedPreferencesUtil.saveState(RegisterActivity.this,
							registerEntry.getLoginIdentity(),
							registerEntry.getPassword());
					// 保存当前国家键值
					SharedPreferencesUtil.saveCountryKey(
							RegisterActivity.this, registerEntry
									.getCellphone().getCountryKey());
					// Rebuilds the app-wide session from preferences so it matches what was just
					// stored.
					HCApplication.mSessionInfo = new SessionInfo(SharedPreferencesUtil.getSessionInfo(RegisterActivity.this));
					// 跳转
					HCApplication.getInstance().removeActivityToStackByName("MainActivity");
					Intent it = new Intent(RegisterActivity.this,
							WelcomeActivity.class);
					it.putExtra("info", info);
					startActivity(it);
					finish();
					overridePendingTransition(R.anim.base_slide_right_in,
							R.anim.base_stay_orig);
				}
			}
			break;
		default:
			break;
		}
	}

	// 获得地区对象
	private GlobalCellphoneNumber getCellphoneNumber() {
		// Builds the phone number from the region entity stored as mAreaItem1's tag plus the raw,
		// untrimmed text of the number field.
		CountryListEntity area = (CountryListEntity) mAreaItem1.getTag();
		GlobalCellphoneNumber cellphone = new GlobalCellphoneNumber();
		cellphone.setAreaCode(area.getCountryTelCode());
		cellphone.setCountryISO2Code(area.getCountryISO2Code());
		cellphone.setCountryKey(area.getCountryKey());
		cellphone.setPhoneNumber(mEditTextItem1.getText().toString());
		return cellphone;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Assumes each of the three input fields sits directly inside a LinearLayout; the parent
		// gets border02 while focused and border01 otherwise.
		LinearLayout parent = (LinearLayout) v.getParent();
		if (hasFocus) {
			parent.setBackgroundResource(R.drawable.border02);
		} else {
			parent.setBackgroundResource(R.drawable.border01);
		}
	}

	/**
	 * 获取验证码倒计时
	 */
	private void countDown() {
		// Background thread that counts from 60 down to 0 at one-second steps, 61 ticks in all,
		// updating the button label on the UI thread.
		new Thread(new Runnable() {
			int account;

			@Override
			public void run() {
				sendPinCodeSuccess = true;
				for (int i = 60; i > -1; i--) {
					try {
						// Each tick stores the count in the shared field `account`, and the posted
						// runnable reads that field when it runs.
						account = i;
						pinCodeBtnItem1.post(new Runnable() {
							@Override
							public void run() {
								// At zero, sending is allowed again and the plain label returns;
								// otherwise the label gets the remaining seconds, for example
								// "(45s)".
								if (account == 0) {
									sendPinCodeSuccess = false;
									pinCodeBtnItem1.setText(getResources()
											.getString(R.string.pinCode));
								} else {
									pinCodeBtnItem1.setText(getResources()
											.getString(R.string.pinCode)
											+ "(" + account + "s)");
								}
							}
						});
						// An interrupt only prints the stack trace, and the loop keeps counting.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

}
