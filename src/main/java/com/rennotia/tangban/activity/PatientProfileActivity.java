/*
 * Loads one patient's profile by the user key passed in the intent and shows the name, birthday
 * and landline. onCreate binds the views in initLayout, then initData reads the key and posts a
 * profile request with tag 1. onResult fills the views when a successful reply with that tag
 * arrives. loadBitmap falls back to a default image when no usable bitmap loads. The gender
 * listener maps the male and female icons to values 1 and 2, and setGender highlights the chosen
 * one.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.PatientProfile;
import com.rennotia.healthcenter.net.bean.health.req.GetPatientProfile;
import com.rennotia.healthcenter.net.bean.health.resp.GetPatientProfileResponse;
import com.rennotia.healthcenter.util.Constant;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PatientProfileActivity extends BaseCommonActivity{

	private RelativeLayout userLayout = null;
	private ImageView userIcon = null;
	private TextView userName = null;
	private ImageView ivSexy = null;
	private TextView tvBirthday = null;
	private TextView tvLandline = null;
	private ImageView ivMale = null;
	private ImageView ivFemale = null;
	private PatientProfile profile;
	/**
	 * Read from the intent under Constant.USERKEY and sent as the key of the profile request.
	 */
	private String userKey;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_profile);
		initLayout();
		// The views must be bound before the request, because the reply writes into them.
		initData();
	}

	private void initData(){
		Intent i = getIntent();
		userKey = i.getStringExtra(Constant.USERKEY);
		getProfile();
	}
	
	@Override
	protected void leftMenuClick() {
		this.finish();
		// 界面动画
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}

	private void initLayout() {

		userLayout = (RelativeLayout) findViewById(R.id.userLayout);
		userIcon = (ImageView) findViewById(R.id.userIcon);
		ivSexy = (ImageView) findViewById(R.id.ivSexy);
		userName = (TextView) findViewById(R.id.userName);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvLandline = (TextView) findViewById(R.id.tvLandline);
		
		setTitle(R.string.edit_friends);
		setLeftMenuButton(R.drawable.textview_back);
	}
	
	
	private void getProfile(){
		GetPatientProfile getProfile = new GetPatientProfile();
		getProfile.setUserKey(userKey);
		// Tag 1 is the value onResult checks to route this reply.
		postRequestWithTag("HealthService",getProfile,1);
	}
	
	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (result != null) {
			Log.d("onResult....");
			DataPacket<?> dp = (DataPacket<?>) result;
			int tag = dp.getTag();
			if(tag == 1){
				if(dp.getResponse() instanceof GetPatientProfileResponse){
					GetPatientProfileResponse resp = (GetPatientProfileResponse) dp.getResponse();
					// Only a success flag of 1 replaces profile and shows it. Otherwise it keeps its
					// previous value, which is null at first.
					if(resp != null && resp.isIsSuccess()==1){
						profile = resp.getData();
						// First and last name joined by one space; no middle name is shown.
						userName.setText(profile.getFirstName() + " " + profile.getLastName());
						String birthday = profile.getBirthday();
						// A null or empty birthday shows blank text; otherwise DateTime formats it
						// for display.
						tvBirthday.setText(birthday == null || "".equals(birthday) ? "" : DateTime.getDayOfYearCnFormatWithUniversal(birthday));
						tvLandline.setText(profile.getLandLine());
					}
				}
			}
		}
	}
	
	@Override
	public void loadBitmap(ImageView view, Object obj, int defaultImgId) {
		// The application-level loader supplies the bitmap. It is used only if present and not
		// recycled; otherwise the default image is set, unless its id is 0, in which case the view
		// keeps its current image.
		Bitmap bm = HCApplication.getInstance().loadBitmap(this, view, obj);
		if(bm != null && !bm.isRecycled()){
			view.setImageBitmap(bm);
		}else{
			if(defaultImgId != 0){
				view.setImageResource(defaultImgId);
			}
		}
	}

	
	private View.OnClickListener mGenderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            // The male icon maps to 1 and the female icon to 2.
            switch(view.getId()){
            case R.id.ivMale:
            	setGender(1);
            	break;
            case R.id.ivFemale:
            	setGender(2);
            	break;
            default:
            	break;
            }
        }
    };
	
    private void setGender(int index){
    	// 1 highlights the male icon and dims the female one, and any other value does the
    	// reverse.
    	if(index == 1){
    		ivMale.setImageResource(R.drawable.male_hilite);
    		ivFemale.setImageResource(R.drawable.female);
    	}else{
    		ivMale.setImageResource(R.drawable.male);
    		ivFemale.setImageResource(R.drawable.female_hilite);
    	}
    }
}
