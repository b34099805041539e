/*
 * Shows the settings screen: a passcode switch, plus rows that open the units, disclaimer and
 * about screens or start logout. The switch shows whether a non-empty passcode is stored. Turning
 * it on opens PasswordActivity for a result, and a cancelled result turns it back off, which
 * clears the stored passcode through the same listener. Logout first asks for confirmation, then
 * wipes the session and saved login data and returns to the login screen.
 */
package com.rennotia.tangban.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.easemob.chatui.HXChatApplication;
import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.TBUtils;
import com.rennotia.tangban.ui.switcher.SwitchButton;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class SettingsActivity extends BaseCommonActivity implements View.OnClickListener{

	private SwitchButton switcher = null;
	private RelativeLayout alertLayout = null;
	private RelativeLayout aboutLayout = null;
	private RelativeLayout exitLayout = null;
	private RelativeLayout unitsLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		init();
	}

	@Override
	protected void leftMenuClick() {
		finish();
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}
	
	private void init(){
		initTitlebar();
		initLayout();
	}
	
	private void initTitlebar(){
		setTitle(R.string.frag_setting);
		setLeftMenuButton(R.drawable.textview_back);
		hideRightMenuButton(true);
	}
	
	private void initLayout(){
		switcher = (SwitchButton) findViewById(R.id.switcher);
		// The initial state is set before the listener is attached below, so restoring it here
		// neither launches PasswordActivity nor clears the passcode.
		if(SharedPreferencesUtil.getPasscode(this)!=null&&!SharedPreferencesUtil.getPasscode(this).equals("")){
			switcher.setChecked(true);
		}else{
			switcher.setChecked(false);
		}
		switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Request code 0 is not checked in onActivityResult; any cancelled result from
					// this launch unchecks the switch.
					startActivityForResult(new Intent(SettingsActivity.this, PasswordActivity.class), 0);
		    		overridePendingTransition(R.anim.base_slide_bottom_in, R.anim.base_stay_orig);
				}else{
					Log.d("check false");
					// Unchecking stores an empty passcode, which the check in initLayout treats
					// the same as no passcode.
					SharedPreferencesUtil.setPasscode(SettingsActivity.this, "");
				}
			}
		});
		
		alertLayout = (RelativeLayout) findViewById(R.id.alertLayout);
		alertLayout.setOnClickListener(this);
		
		aboutLayout = (RelativeLayout) findViewById(R.id.aboutLayout);
		aboutLayout.setOnClickListener(this);
		
		exitLayout = (RelativeLayout) findViewById(R.id.exitLayout);
		exitLayout.setOnClickListener(this);
		
		unitsLayout = (RelativeLayout) findViewById(R.id.unitsLayout);
		unitsLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()){
			case R.id.unitsLayout:
				startActivity(new Intent(this, UnitsActivity.class));
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
				break;
			case R.id.alertLayout:
				startActivity(new Intent(this, DisclaimActivity.class));
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
				break;
			case R.id.aboutLayout:
				startActivity(new Intent(this, AboutActivity.class));
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
				break;
			case R.id.exitLayout:
				// Logout does not happen here; it waits for the positive button of the
				// confirmation dialog.
				dialog();
				break;
		}
	}
	
	private void dialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.logoutTitle));
		builder.setTitle(null);
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.logoutSure), new android.content.DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {
				  // Clears the in-memory session, then the persisted session, doctor list, log
				  // reminder and saved login state. SplashActivity reads that saved state to
				  // choose between the guide screen and automatic login.
				  HCApplication.mSessionInfo = null;
				  SharedPreferencesUtil.setDoctorList(SettingsActivity.this, "");
				  SharedPreferencesUtil.saveLogReminder(SettingsActivity.this, null);
				  SharedPreferencesUtil.setSessionInfo(SettingsActivity.this, null);
				  SharedPreferencesUtil.saveState(SettingsActivity.this, "", "");
				  clearTables();
				  // The login activity is started first; then MainActivity is removed by name from
				  // the application's activity stack and this activity finishes.
				  startActivity(new Intent(SettingsActivity.this, AnimLoginActivity.class));
				  overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
				  HCApplication.getInstance().removeActivityToStackByName("MainActivity");
				  // Empties the push alias that SplashActivity sets from the user key after a
				  // successful login.
				  TBUtils.setAlias(SettingsActivity.this, "");
				  HXChatApplication.getInstance().logout(null);
				dialog.dismiss();
				finish();
		  }
		});
		
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		builder.create().show();
	}
	
	private void clearTables(){
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_CANCELED is handled. setChecked(false) fires the switch listener, which
		// stores an empty passcode; any other result leaves the switch on.
		if(resultCode == RESULT_CANCELED){
			switcher.setChecked(false);
		}
	}
}
