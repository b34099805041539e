/*
 * Shows a doctor's profile and lets the user send a connection request that grants chosen
 * permissions to that doctor. initData takes the profile from the "person" extra, or else requests
 * it by the doctor key, and setTextview fills the name, job, department, hospital and program
 * icons from either source. The send button posts a CreateUserConnection and closes with result
 * 4096 without waiting for a reply, while trial users get the login popup instead. Both requests
 * carry tag 1, so onResult tells them apart by response type.
 */
package com.rennotia.tangban.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.DoctorProfile;
import com.rennotia.healthcenter.net.bean.health.model.ProgramShort;
import com.rennotia.healthcenter.net.bean.health.req.CreateUserConnection;
import com.rennotia.healthcenter.net.bean.health.req.GetDoctorProfile;
import com.rennotia.healthcenter.net.bean.health.resp.GetDoctorProfileResponse;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Constant;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.switcher.SwitchButton;

import java.util.ArrayList;

public class DoctorAddActivity extends BaseCommonActivity {
	private ImageView userIcon = null;
	private TextView tvInfo = null;
	private TextView tvInfo2 = null;
	private TextView tvName = null;
	private SwitchButton switcher1;
	private SwitchButton switcher2;
	private SwitchButton switcher3;
	private TextView tvInfo1;
	private LinearLayout linearLayout = null;
	
	private String avatarUrl;
	/**
	 * Doctor key from the intent, replaced by the key of a fetched profile; it is the target of
	 * the connection request.
	 */
	private String userKey;
	private DoctorProfile doctorProfile;
	private Button btSend = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_add);
		initLayout();
		initData();
		setLeftMenuButton(R.drawable.textview_back);
		setTitle(R.string.doctor_profile);
	
		
	}
	@Override
	protected void leftMenuClick() {
		finish();
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}
	private void initData() {
		Intent i = getIntent(); 
		userKey = i.getStringExtra(Constant.DOCTORKEY);
		avatarUrl = i.getStringExtra(Constant.AVATARURL);
		doctorProfile = (DoctorProfile) i.getSerializableExtra("person");
		// A profile passed in the intent is shown directly with no request; a key alone triggers a
		// network fetch, and with neither the fields stay empty.
		if(doctorProfile != null){
			setTextview(doctorProfile);
		}else{

			if(userKey != null && !userKey.isEmpty()){
				getDoctorProfile(userKey);
			}
		}
		// The avatar is loaded from Protocols.BaseUrl plus the relative path given in the intent.
		if(avatarUrl != null)
		getImageView(userIcon, Protocols.BaseUrl + avatarUrl);
	}
	
	private void getDoctorProfile(String userKey) {
		GetDoctorProfile doctorInfo = new GetDoctorProfile();
		doctorInfo.setUserKey(userKey);
		postRequestWithTag("HealthService", doctorInfo, 1);
	}
	private void initLayout() {
		userIcon = (ImageView) this.findViewById(R.id.userIcon);
		tvName = (TextView)this.findViewById(R.id.tvName);
		tvInfo = (TextView) this.findViewById(R.id.tvInfo);
		tvInfo1 = (TextView) this.findViewById(R.id.tvInfo1);
		tvInfo2 = (TextView) this.findViewById(R.id.tvInfo2);
		switcher1 = (SwitchButton)this.findViewById(R.id.switcher1);
		switcher2 = (SwitchButton)this.findViewById(R.id.switcher2);
		switcher3 = (SwitchButton)this.findViewById(R.id.switcher3);
		linearLayout  = (LinearLayout) findViewById(R.id.ll_doctorProfile);
		// All three permissions start switched on.
		switcher1.setChecked(true);
		switcher2.setChecked(true);
		switcher3.setChecked(true);
		btSend = (Button) this.findViewById(R.id.bt_send);
		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trial accounts cannot connect; they get the login popup with mCurIndex 3.
				if (SharedPreferencesUtil.getUserInfo(DoctorAddActivity.this).getIsTrial() == 1) {
					Intent i = new Intent(DoctorAddActivity.this, LoginPopupActivity.class);
					i.putExtra("mCurIndex", 3);
					startActivity(i);
					overridePendingTransition(R.anim.base_slide_bottom_in, R.anim.base_stay_orig);
				} else {
					// each switch adds its own permission bit (1, 2, 4)
					int permission = 0;
					if(switcher1.isChecked()){
						permission+=1;
					}
					if(switcher2.isChecked()){
						permission+=2;
					}
					if(switcher3.isChecked()){
						permission+=4;
					}
					// With the default all-on switches the permission is 1+2+4 = 7; only the first
					// and third on gives 5.
					CreateUserConnection create = new CreateUserConnection();
					create.setOperatorKey(HCApplication.getInstance().getUserKey());
					create.setTargetUserKey(userKey);
					create.setPermissionToTarget(permission);
					postRequestWithTag("HealthService", create, 1);
					// The screen closes right after posting, without waiting for the server reply.
					setResult(4096);
					finish();
				}
			}
		});
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if(result == null){
			return;
		}
		Log.d("onResult....");
		DataPacket<?> dp = (DataPacket<?>) result;

		if (dp.getTag() == 1) {
			// The connection request also uses tag 1, so only a profile response is handled here.
			if (dp.getResponse() instanceof GetDoctorProfileResponse) {
				GetDoctorProfileResponse resp = (GetDoctorProfileResponse) dp.getResponse();
				if (resp == null )
					return;
				if (resp.isIsSuccess() == 1) {
					DoctorProfile doctorProfile = resp.getData();
					// Keeps the server's key so a later send targets the fetched profile.
					userKey = doctorProfile.getUserKey();
					setTextview(doctorProfile);
				}
			}
		}
	}
	private void setTextview(DoctorProfile doctorProfile) {
		
		String name = "";
		// Name parts are joined with no separator and null parts skipped; first "A", null middle
		// and last "B" give "AB".
		name +=  doctorProfile.getFirstName() == null ? "":doctorProfile.getFirstName();
		name +=  doctorProfile.getMiddleName() == null ? "":doctorProfile.getMiddleName();
		name +=  doctorProfile.getLastName() == null ? "":doctorProfile.getLastName();
		tvName.setText(name);
	         		
		String hospitalName = "";
		// Hospital and department are maps read by the "Name" and "DisplayName" keys; a missing
		// map leaves its text empty.
		if(doctorProfile.getHospital() != null){
			hospitalName = doctorProfile.getHospital().get("Name");
		}
		String departmentName = "";
		if(doctorProfile.getDepartment() != null){
			departmentName = doctorProfile.getDepartment().get("DisplayName");
		}
		
		tvInfo.setText(doctorProfile.getJobTitle());
		tvInfo1.setText(departmentName);
		tvInfo2.setText(hospitalName);
		addVerificationImg(doctorProfile, this, linearLayout);
	}
	private void addVerificationImg(DoctorProfile doctorProfile,Context context,LinearLayout linearLayout) {
		ArrayList<ProgramShort> programShorts = (ArrayList<ProgramShort>) doctorProfile.getProgramList();
		if(programShorts !=null && programShorts.size() != 0){
			// The child-count bound stops adding once the layout holds programs+2 views; with 3
			// programs adding stops at 5 children, so a repeated call adds no more once that count
			// is reached.
			for(int i =0 ;i< programShorts.size() && linearLayout.getChildCount() < programShorts.size()+2;i ++){
				ImageView img = new ImageView(context);
				// Each icon is 17 units square scaled by Common.density, with a 20-pixel left
				// margin.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(17* Common.density), (int)(17* Common.density));
				params.setMargins(20, 0, 0, 0);
				linearLayout.addView(img, params);
				loadBitmap(img,programShorts.get(i).getIconURL(),0);
			}
		}	
	}
	
}
