/*
 * Test-account onboarding step in which the user picks one condition, sends it as their profile,
 * logs in again and moves on to reminder setup. Picking a condition opens DiseaseActivity, whose
 * result sets diseaseKey and the label. Next sends an UpdatePatientProfile with tag 0. Its
 * response, successful or not, triggers a login with the stored credentials under tag 1. The login
 * response stores the session and credentials, asks for a sync, opens ReminderEditActivity and
 * finishes. Back returns to WelcomeActivity and passes the received "info" back.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.SessionInfo;
import com.rennotia.healthcenter.net.bean.health.ApplicationSource;
import com.rennotia.healthcenter.net.bean.health.model.DiseaseName;
import com.rennotia.healthcenter.net.bean.health.model.LoginInfoEx;
import com.rennotia.healthcenter.net.bean.health.model.PatientProfile;
import com.rennotia.healthcenter.net.bean.health.model.TimeBasedDiseaseItem;
import com.rennotia.healthcenter.net.bean.health.req.LoginByCellphoneEx;
import com.rennotia.healthcenter.net.bean.health.req.UpdatePatientProfile;
import com.rennotia.healthcenter.net.bean.health.resp.LoginByCellphoneExResponse;
import com.rennotia.healthcenter.net.bean.health.resp.UpdatePatientProfileResponse;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class TestAccountWelcomeActivity extends BaseCommonActivity {

	private RelativeLayout condLayout = null;
	private TextView nextBtn;
	private TextView conditionText;
	/**
	 * Stays null until DiseaseActivity returns a result other than cancel; while it is null, Next
	 * only shows a toast.
	 */
	private String diseaseKey;
	/**
	 * Used only to hand back to WelcomeActivity when the user presses Back.
	 */
	private LoginInfoEx mInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testaccount_welcome);
		mInfo = (LoginInfoEx) getIntent().getSerializableExtra("info");
		init();
	}

	private void init() {
		initTitlebar();
		initView();
	}

	private void initTitlebar() {
		setTitle(getResources().getString(R.string.app_name));
		setLeftMenuButton(R.drawable.textview_back);
		hideRightMenuButton(true);
	}

	private void initView() {
		condLayout = (RelativeLayout) findViewById(R.id.conditoinRsLayout);
		nextBtn = (TextView) findViewById(R.id.tvNext);
		conditionText = (TextView) findViewById(R.id.conditionText2);
		condLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent it = new Intent(TestAccountWelcomeActivity.this, DiseaseActivity.class);
				// onActivityResult does not check the request code, so this 0 is not used to tell
				// results apart.
				startActivityForResult(it, 0);
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);

			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				initNextBtn();
			}

		});
	}

	protected void initNextBtn() {
		if (diseaseKey == null) {
			showToast(R.string.select_condition_toast);
		} else {
			UpdatePatientProfile log = new UpdatePatientProfile();
			// The update sets only the chosen condition; every other section is sent as null, and
			// overall as an empty string.
			log.setMainDisease(null);
			log.setOverall("");
			ArrayList<TimeBasedDiseaseItem<DiseaseName>> OtherDisease = new ArrayList<TimeBasedDiseaseItem<DiseaseName>>();

			TimeBasedDiseaseItem<DiseaseName> di = new TimeBasedDiseaseItem<DiseaseName>();
			di.setDiseaseItem(new DiseaseName());
			di.setTime("0");
			// The name is read back from the label that onActivityResult filled, so it matches the
			// selected diseaseKey.
			di.getDiseaseItem().setName(conditionText.getText().toString());

			di.getDiseaseItem().setThirdPartyIdentity(diseaseKey);

			OtherDisease.add(di);

			log.setOtherDisease(OtherDisease);
			log.setSurgeryHistory(null);
			log.setSymptoms(null);
			log.setMedicalHistory(null);
			log.setInfections(null);
			log.setAllergies(null);
			log.setUserKey(HCApplication.getInstance().getUserKey());

			// Tag 0 sends the response to the profile branch of onResult.
			postRequestWithTag("HealthService", log, 0);

		}

	}

	private void login() {
		// Index 0 is sent as the login identity and index 1 as the password.
		String state[] = SharedPreferencesUtil.getState(this);

		LoginByCellphoneEx login = new LoginByCellphoneEx();
		login.setDeviceId(Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		login.setClientVersion("1.0.0");
		login.setLoginIdentity(state[0]);
		login.setPassword(state[1]);
		login.setSourceType(ApplicationSource.AndroidLoggersApp.value());
		login.setCountryKey(SharedPreferencesUtil.getCountryKey(this));
		login.setCultureCode(Utils.getLocalLanguage());
		login.setFunctionalRole(18);

		// Tag 1 sends the response to the login branch of onResult.
		postRequestWithTag("HealthService", login, 1);
	}

	@Override
	protected void leftMenuClick() {
		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.putExtra("info", mInfo);
		startActivity(intent);
		finish();
		this.overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel keeps the earlier selection; any other result code expects extras holding
		// "disease" and "diseaseKey".
		if (resultCode == RESULT_CANCELED) {
		} else {
			Bundle bundle = data.getExtras();
			String name = bundle.getString("disease");
			diseaseKey = bundle.getString("diseaseKey");
			conditionText.setText(name);
		}

	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (result != null) {
			@SuppressWarnings("unchecked")
			DataPacket<?> dp = (DataPacket<?>) result;
			// The tag is the value passed to postRequestWithTag, which decides the branch below.
			int tag = dp.getTag();
			switch (tag) {
			case 0:
				UpdatePatientProfileResponse resp = (UpdatePatientProfileResponse) dp.getResponse();
				if (resp != null && resp.isIsSuccess() == 1) {
					PatientProfile profile = resp.getData();
					// The profile is cached as JSON only when the server reports success
					// (isIsSuccess == 1).
					SharedPreferencesUtil.setUserHistory(this, profile.toJson());
				}

				// The login runs even when the profile update failed or returned no response.
				login();
				break;
			case 1:
				LoginByCellphoneExResponse loginResp = (LoginByCellphoneExResponse) dp.getResponse();
				if (loginResp != null && loginResp.isIsSuccess() == 1) {
					LoginInfoEx info = loginResp.getData();
					SharedPreferencesUtil.setSessionInfo(this, info.getSession());
					SharedPreferencesUtil.setUserInfo(this, info.getUserInfo());
					LoginByCellphoneEx loginEntry = (LoginByCellphoneEx) dp.getRequest();
					// The credentials are taken from the request carried back in the packet, so
					// the stored values are exactly the ones that logged in.
					SharedPreferencesUtil.saveState(this, loginEntry.getLoginIdentity(), loginEntry.getPassword());
					SharedPreferencesUtil.saveCountryKey(this, loginEntry.getCountryKey());
					// The in-memory session is rebuilt from the preferences just written, so both
					// hold the same data.
					HCApplication.mSessionInfo = new SessionInfo(SharedPreferencesUtil.getSessionInfo(this));
				}
				// The sync request and the move to ReminderEditActivity happen whether or not the
				// login succeeded.
				askForSync();
				Intent intent = new Intent(this, ReminderEditActivity.class);
				intent.putExtra("fromUserInfo", true);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
				break;
			}
		}
	}

}
