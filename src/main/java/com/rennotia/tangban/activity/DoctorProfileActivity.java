/*
 * Shows a doctor's public profile and drives the connection actions for it. The data comes from a
 * DoctorProfile extra or is fetched by user key. A "from" extra switches the screen to
 * accept/reject mode for an incoming request; otherwise it offers cancel monitoring when isbind is
 * set, or invite. Each action posts a request with its own tag (1 fetch, 2 remove, 4 accept, 5
 * reject), and onResult dispatches on that tag to update the views or to set a result and finish.
 * targetUserKey picks which key every action sends.
 */
package com.rennotia.tangban.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.DoctorProfile;
import com.rennotia.healthcenter.net.bean.health.model.ProgramShort;
import com.rennotia.healthcenter.net.bean.health.model.RelationshipResponse;
import com.rennotia.healthcenter.net.bean.health.req.GetDoctorProfile;
import com.rennotia.healthcenter.net.bean.health.req.RemoveUserConnection;
import com.rennotia.healthcenter.net.bean.health.req.ResponseDoctorConnectionRequest;
import com.rennotia.healthcenter.net.bean.health.resp.GetDoctorProfileResponse;
import com.rennotia.healthcenter.net.bean.health.resp.RemoveUserConnectionResponse;
import com.rennotia.healthcenter.net.bean.health.resp.ResponseDoctorConnectionRequestResponse;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Constant;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.tangban.R;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorProfileActivity extends BaseCommonActivity implements
		View.OnClickListener {

	/**
	 * True whenever a "from" extra is present, whatever its value.
	 */
	private boolean isMedical;
	private DoctorProfile doctorInfo;
	private DoctorProfile doctorProfile;
	private ImageView userIcon = null;
	private TextView tvName = null;
	private TextView tvInfo = null;
	private TextView tvInfo1 = null;
	private TextView tvInfo2 = null;
	private TextView tvEdu = null;
	private TextView tvAddress = null;
	private TextView tvExpr = null; // 擅长方向
	private String avatarUrl;
	private String userKey;
	private LinearLayout linearLayout = null;
	private Button btSend = null;
	private Button btCanal = null;
	/**
	 * Chooses between cancel monitoring and invite when not in accept/reject mode.
	 */
	private boolean isbind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_profile);
		Intent i = getIntent();
		isMedical = i.getStringExtra("from") != null ? true : false;
		doctorInfo = (DoctorProfile) i.getSerializableExtra(Constant.DOCTOR);
		userKey = i.getStringExtra(Constant.DOCTORKEY);
		avatarUrl = i.getStringExtra(Constant.AVATARURL);
		doctorProfile = (DoctorProfile) i.getSerializableExtra("person");
		isbind = i.getBooleanExtra("isbind", false);
		initLayout();
		initData();
		setLeftMenuButton(R.drawable.textview_back);
		setTitle(R.string.doctor_profile);

	}

	@Override
	protected void leftMenuClick() {
		finish();
		overridePendingTransition(R.anim.base_slide_left_in,
				R.anim.base_slide_right_out);
	}

	private void initData() {

		// The "person" extra wins over the Constant.DOCTOR extra; a network fetch is made only
		// when neither is present and a non-empty key was passed.
		if (doctorProfile != null) {
			setTextview(doctorProfile);
		} else if (doctorInfo != null) {
			setTextview(doctorInfo);
		} else if (userKey != null && !userKey.isEmpty()) {
			getDoctorProfile(userKey);
		}
		// With no key extra, the key is taken from doctorInfo.
		if (userKey == null) {
			userKey = doctorInfo.getUserKey();
		}
		if (avatarUrl != null) {
			getImageView(userIcon, Protocols.BaseUrl + avatarUrl);
		}
	}

	private void getDoctorProfile(String key) {
		GetDoctorProfile profile = new GetDoctorProfile();
		profile.setUserKey(key);
		postRequestWithTag("HealthService", profile, 1);
	}

	/**
	 * Every connection request uses this key, preferring the fetched or passed "person" profile
	 * over the stored userKey.
	 */
	private String targetUserKey() {
		return doctorProfile != null ? doctorProfile.getUserKey() : userKey;
	}

	private void initLayout() {
		userIcon = (ImageView) this.findViewById(R.id.userIcon);
		tvName = (TextView) this.findViewById(R.id.tvName);
		tvInfo = (TextView) this.findViewById(R.id.tvInfo);
		tvInfo1 = (TextView) this.findViewById(R.id.tvInfo1);
		tvInfo2 = (TextView) this.findViewById(R.id.tvInfo2);
		tvEdu = (TextView) this.findViewById(R.id.edu_backgroud);
		tvExpr = (TextView) this.findViewById(R.id.research_expr);
		tvAddress = (TextView) this.findViewById(R.id.address);
		btSend = (Button) this.findViewById(R.id.bt_send);
		btCanal = (Button) this.findViewById(R.id.bt_canal);
		linearLayout = (LinearLayout) findViewById(R.id.ll_doctorProfile);
		// The second button is shown only in accept/reject mode; in the other modes it is still
		// wired to onClick.
		if (isMedical) {
			btSend.setText(R.string.accept);
			btCanal.setVisibility(View.VISIBLE);
			btCanal.setText(R.string.cancel);

		} else {
			if (isbind) {
				btSend.setText(R.string.canclemonitoring);
			} else {
				btSend.setText(R.string.invite);
			}
		}
		btSend.setOnClickListener(this);
		btCanal.setOnClickListener(this);
	}

	/**
	 * Adds one 17 dp icon per program to the layout, loading each icon from its URL.
	 */
	private void addVerificationImg(DoctorProfile doctorProfile, Context ctx,
			LinearLayout image) {
		ArrayList<ProgramShort> programShorts = (ArrayList<ProgramShort>) doctorProfile
				.getProgramList();
		if (programShorts == null || programShorts.size() == 0) {
			return;
		}
		for (int i = 0; i < programShorts.size(); i++) {
			// The child-count guard keeps repeated calls from duplicating icons. For example, with
			// 3 programs and a layout that already holds 2 children, the first call adds 3 icons
			// (5 children); a second call then adds none.
			if (image.getChildCount() < programShorts.size() + 2) {
				ImageView img = new ImageView(ctx);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) (17 * Common.density),
						(int) (17 * Common.density));
				// The 20 margin is in raw pixels, unlike the size, which is scaled by
				// Common.density.
				params.setMargins(20, 0, 0, 0);
				image.addView(img, params);
				loadBitmap(img, programShorts.get(i).getIconURL(), 0);
			}
		}
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (result == null)
			return;
		Log.d("onResult....");

		DataPacket<?> dp = (DataPacket<?>) result;
		// Tags match those passed to postRequestWithTag: 1 profile fetch, 2 remove connection, 4
		// accept, 5 reject.
		if (dp.getTag() == 1) {
			if (dp.getResponse() instanceof GetDoctorProfileResponse) {
				GetDoctorProfileResponse resp = (GetDoctorProfileResponse) dp
						.getResponse();
				if (resp != null && resp.isIsSuccess() == 1) {
					doctorProfile = resp.getData();
					userKey = doctorProfile.getUserKey();
					setTextview(doctorProfile);
					// setTextview has already added the icons, so this call adds nothing unless
					// the child-count guard allows it.
					addVerificationImg(doctorProfile, this, linearLayout);
				}
			}
		} else if (dp.getTag() == 2) {
			if (dp.getResponse() instanceof RemoveUserConnectionResponse) {
				RemoveUserConnectionResponse resp = (RemoveUserConnectionResponse) dp
						.getResponse();
				if (resp != null && resp.isIsSuccess() == 1) {
					// On a successful removal, result code 4096 is set and a
					// "com.rennotia.tangban.doctor" broadcast is sent with action
					// ConnectionDeleted and the target key, before the screen closes.
					setResult(4096);
					Bundle b = new Bundle();
					b.putString("key", targetUserKey());
					b.putString("action", "ConnectionDeleted");
					Intent doctor = new Intent("com.rennotia.tangban.doctor");
					doctor.putExtras(b);
					sendBroadcast(doctor);
					finish();
				}
			}
		} else if (dp.getTag() == 4) {
			if (dp.getResponse() instanceof ResponseDoctorConnectionRequestResponse) {
				ResponseDoctorConnectionRequestResponse resp = (ResponseDoctorConnectionRequestResponse) dp
						.getResponse();
				if (resp != null && resp.isIsSuccess() == 1) {
					Intent i = new Intent();
					i.putExtra(Constant.DOCTORKEY, targetUserKey());
					i.putExtra("action", RelationshipResponse.Accept.value());
					// On a successful accept, result 16386 carries the doctor key and the Accept
					// value.
					setResult(16386, i);
				}
				// The screen finishes whether or not the server succeeded; only the result is
				// limited to success.
				finish();

			}
		} else if (dp.getTag() == 5) {
			if (dp.getResponse() instanceof ResponseDoctorConnectionRequestResponse) {
				ResponseDoctorConnectionRequestResponse resp = (ResponseDoctorConnectionRequestResponse) dp
						.getResponse();
				if (resp != null && resp.isIsSuccess() == 1) {
					Intent i = new Intent();
					i.putExtra(Constant.DOCTORKEY, targetUserKey());
					i.putExtra("action", RelationshipResponse.Reject.value());
					// This has the same shape as the accept branch but carries the Reject value;
					// again the screen finishes either way.
					setResult(16386, i);
				}
				finish();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a child returns 4096 (as DoctorAddActivity, started with request 4096, may), this
		// screen passes 256 up and closes; other result codes are ignored.
		if (resultCode == 4096) {
			setResult(256);
			finish();
		}
	}

	private void setTextview(DoctorProfile doctorProfile) {
		String name = "";
		// First and middle names are joined without a space and the last name is prefixed with
		// one: first "Li", no middle and last "Wei" give "Li Wei".
		name += doctorProfile.getFirstName() == null ? "" : doctorProfile
				.getFirstName();
		name += doctorProfile.getMiddleName() == null ? "" : doctorProfile
				.getMiddleName();
		name += doctorProfile.getLastName() == null ? "" : " "
				+ doctorProfile.getLastName();
		tvName.setText(name);
		String hospitalName = "";
		if (doctorProfile.getHospital() != null) {
			hospitalName = doctorProfile.getHospital().get("Name");
		}
		String departmentName = "";
		if (doctorProfile.getDepartment() != null) {
			departmentName = doctorProfile.getDepartment().get(
					"DisplayName");
		}
		// An empty job title hides its line; nothing here makes it visible again.
		if (TextUtils.isEmpty(doctorProfile.getJobTitle())) {
			tvInfo.setVisibility(View.GONE);
		}
		tvInfo.setText(doctorProfile.getJobTitle());
		tvInfo1.setText(departmentName);
		tvInfo2.setText(hospitalName);
		tvEdu.setText(doctorProfile.getBackground());
		tvExpr.setText(doctorProfile.getProfessionnalFieldDescription());
		String address = "";
		if (doctorProfile.getHospital() != null) {
			address = doctorProfile.getHospital().get("Address");
		}
		tvAddress.setText(address);
		addVerificationImg(doctorProfile, this, linearLayout);
	}

	@Override
	public void onClick(View v) {

		NBSEventTrace.onClickEvent(v);
		int id = v.getId();
		switch (id) {
		case R.id.bt_send:
			// In accept/reject mode this button accepts; otherwise it removes an existing
			// connection or opens DoctorAddActivity to invite.
			if (isMedical) {
				ResponseDoctorConnectionRequest doctorReq = new ResponseDoctorConnectionRequest();
				doctorReq.setDisplayName(tvName.getText().toString());
				doctorReq.setResponse(RelationshipResponse.Accept.value());
				doctorReq.setTargetUserKey(targetUserKey());
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("KGBIFriendTagKeyRelationshipKey", "Patient");
				// The tag is the JSON {"KGBIFriendTagKeyRelationshipKey":"Patient"}.
				doctorReq.setTag(new Gson().toJson(map));
				postRequestWithTag("HealthService", doctorReq, 4);
			} else {
				if (isbind) {
					RemoveUserConnection connection = new RemoveUserConnection();
					connection.setOperatorKey(HCApplication.getInstance()
							.getUserKey());
					connection.setTargetUserKey(targetUserKey());
					postRequestWithTag("HealthService", connection, 2);
				} else {
					// For the invite, the Constant.DOCTOR extra is preferred over the fetched or
					// "person" profile.
					DoctorProfile target = doctorInfo != null ? doctorInfo : doctorProfile;
					Intent i = new Intent(this, DoctorAddActivity.class);
					i.putExtra(Constant.DOCTORKEY, target.getUserKey());
					i.putExtra(Constant.AVATARURL, target.getAvatarURL());
					i.putExtra("person", target);
					startActivityForResult(i, 4096);
				}
			}
			break;
		case R.id.bt_canal:
			ResponseDoctorConnectionRequest doctorReq = new ResponseDoctorConnectionRequest();
			doctorReq.setDisplayName(tvName.getText().toString());
			doctorReq.setResponse(RelationshipResponse.Reject.value());
			doctorReq.setTargetUserKey(targetUserKey());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("KGBIFriendTagKeyRelationshipKey", "Patient");
			doctorReq.setTag(new Gson().toJson(map));
			// Reject sends the same payload as accept except for the response value and tag 5.
			postRequestWithTag("HealthService", doctorReq, 5);
			break;

		default:
			break;
		}
	}
}
