/*
 * Shows a profile header built from intent extras and lets the user open related detail screens.
 * onCreate runs init, initView, fillDoctorInfo and getPatientProfile in that order: first the
 * extras are read, then the views are bound, then the header is filled from those extras, and last
 * a patient profile request is posted. The response comes back through onResult under tag 1 and is
 * cached in profile. onClick then starts the chosen detail activity and forwards the icon info and
 * that cached profile with it.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.PatientProfile;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.req.GetPatientProfile;
import com.rennotia.healthcenter.net.bean.health.resp.GetPatientProfileResponse;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Constant;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;

public class DoctorInfoActivity extends BaseCommonActivity implements
		View.OnClickListener {
	private ImageView more = null;
	private ImageView userIcon;
	private TextView tvName = null;
	private TextView tvInfo = null;
	private RelativeLayout sickHistory = null;
	private RelativeLayout personalHistory = null;
	private RelativeLayout emergencyHistory = null;
	private RelativeLayout drugList = null;
	private RelativeLayout settings, customizeloggers;

	private UserIconInfo iconInfo;
	private String avatartUrl;
	private PatientProfile profile;
	/**
	 * init overwrites this empty default with getStringExtra, which yields null when the extra is
	 * missing; fillDoctorInfo then draws nothing, while getPatientProfile still sends whatever
	 * value is held.
	 */
	private String usericoninfokey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_profile);
		// The order matters: fillDoctorInfo reads fields set by init and writes to views bound by
		// initView, so moving it earlier would hit null fields.
		init();
		initView();
		fillDoctorInfo();
		getPatientProfile();
	}

	private void init() {
		Intent it = getIntent();
		if (it != null) {
			usericoninfokey = it.getStringExtra(Constant.USERKEY);
			avatartUrl = it.getStringExtra(Constant.AVATARURL);
			iconInfo = (UserIconInfo) it.getSerializableExtra("usericoninfo");
			// HCApplication.fromleft is a shared static flag; when it is set, a back button is
			// shown, and leftMenuClick clears the destination user key under the same condition.
			if (HCApplication.fromleft) {
				hideLeftMenuButton(false);
				setLeftMenuButton(R.drawable.textview_back);
			}
			setTitle(getResources().getString(R.string.frag_user_profile));
		}

	}

	private void initView() {
		more = (ImageView) this.findViewById(R.id.more);
		userIcon = (ImageView) this.findViewById(R.id.userIcon);
		tvName = (TextView) this.findViewById(R.id.tvName);
		tvInfo = (TextView) this.findViewById(R.id.tvInfo);
		sickHistory = (RelativeLayout) this.findViewById(R.id.sickHistory);
		personalHistory = (RelativeLayout) this
				.findViewById(R.id.personalHistory);
		emergencyHistory = (RelativeLayout) this
				.findViewById(R.id.emergencyHistory);
		drugList = (RelativeLayout) this.findViewById(R.id.drugList);
		drugList.setVisibility(View.VISIBLE);
		settings = (RelativeLayout) this.findViewById(R.id.settings);
		customizeloggers = (RelativeLayout) this
				.findViewById(R.id.customizeloggers);

		more.setVisibility(View.INVISIBLE);
		sickHistory.setOnClickListener(this);
		personalHistory.setOnClickListener(this);
		emergencyHistory.setOnClickListener(this);
		drugList.setOnClickListener(this);
		settings.setOnClickListener(this);
		customizeloggers.setOnClickListener(this);

	}

	@Override
	protected void leftMenuClick() {
		super.leftMenuClick();
		if (HCApplication.fromleft)
			HCApplication.getInstance().setDestUserKey("");
		finish();
		overridePendingTransition(R.anim.base_slide_left_in,
				R.anim.base_slide_right_out);
	}

	/**
	 * The back key goes through leftMenuClick so the same finish and slide animation run as for
	 * the on-screen back button; the event is still passed on to super afterwards.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			leftMenuClick();
		}
		return super.onKeyDown(keyCode, event);
	};

	private void fillDoctorInfo() {
		if (usericoninfokey == null || iconInfo == null)
			return;

		// The settings row is hidden only on this path, where both a user key and icon info were
		// supplied.
		settings.setVisibility(View.INVISIBLE);
		tvName.setText(iconInfo.getDisplayName());
		int age;
		String info = "";
		if (iconInfo.getGender() == 1) {
			info += getResources().getString(R.string.male);
		} else {
			info += getResources().getString(R.string.female);
		}
		// Age is the difference between calendar years only, ignoring month and day; a birthday
		// string whose year is 30 below the current year shows ", 30".
		if (iconInfo.getBirthday() != null
				&& (!"".equals(iconInfo.getBirthday()))) {
			age = Calendar.getInstance().get(Calendar.YEAR)
					- DateTime.getYear(iconInfo.getBirthday());
			info += ", " + age;
		}

		tvInfo.setText(info);
		// The avatar URL is relative and is appended to Protocols.BaseUrl; gender 1 picks the male
		// placeholder, and any other value picks the female one.
		if (avatartUrl != null) {
			loadBitmap(userIcon, Protocols.BaseUrl + avatartUrl,
					iconInfo.getGender() == 1 ? R.drawable.male
							: R.drawable.female);
		} else
			userIcon.setImageResource(iconInfo.getGender() == 1 ? R.drawable.male
					: R.drawable.female);
	}

	private void getPatientProfile() {
		GetPatientProfile getProfile = new GetPatientProfile();
		getProfile.setUserKey(usericoninfokey);
		// Tag 1 is the value onResult checks to recognise this reply.
		postRequestWithTag("HealthService", getProfile, 1);

	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (result == null)
			return;

		DataPacket<?> dp = (DataPacket<?>) result;
		if (dp.getTag() == 1) {
			if (dp.getResponse() instanceof GetPatientProfileResponse) {
				GetPatientProfileResponse resp = (GetPatientProfileResponse) dp
						.getResponse();
				// isIsSuccess returns an int, and only 1 counts as success; on failure profile
				// keeps its earlier value.
				if (resp != null && resp.isIsSuccess() == 1) {
					profile = resp.getData();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.sickHistory:
			it.setClass(this, SickHistoryActivity.class);
			break;
		case R.id.personalHistory:
			it.setClass(this, PersonalHistoryActivity.class);
			break;
		case R.id.emergencyHistory:
			it.setClass(this, EmergencyHistoryActivity.class);
			break;
		case R.id.drugList:
			it.setClass(this, DrugListActivity.class);
			break;
		case R.id.settings:
			it.setClass(this, SettingsActivity.class);
			break;
		case R.id.customizeloggers:
			it.setClass(this, CustomizeLoggersActivity.class);
			break;
		default:
			return;
		}
		// profile is null until a successful reply arrives, so taps made before that open the
		// target without the patientprofile extra.
		if (iconInfo != null)
			it.putExtra("usericoninfo", iconInfo);
		if (profile != null)
			it.putExtra("patientprofile", profile);
		// All six targets are started with request code 4096.
		startActivityForResult(it, 4096);
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_stay_orig);
	}
}
