/*
 * Shows a sign-in prompt whose title, texts and background depend on the "mCurIndex" extra. Values
 * 1, 3 and 4 each set their own content, and other values leave the layout's defaults. The sign-up
 * and login links open the matching screen with "isfromloginPopup" set to true. The cancel button
 * or the back key closes the prompt.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class LoginPopupActivity extends BaseCommonActivity implements View.OnClickListener{

	private RelativeLayout rl_bg;
	private TextView tv_first,tv_second,tv_signup,tv_login,tv_bottom;
	
	private int mCurIndex = 0;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginpopup);
		mCurIndex = getIntent().getIntExtra("mCurIndex", 0);
		initView();
	}
	
	private void initView(){
		setRightMenuButton(R.drawable.imageview_cancel, true);
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		tv_first = (TextView) findViewById(R.id.tv_first);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_signup = (TextView) findViewById(R.id.tv_signup);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		if (mCurIndex == 1) {
			setTitle(R.string.tab_care);
			tv_first.setText(getString(R.string.support_first_text));
			tv_second.setText(getString(R.string.support_second_text));
			rl_bg.setBackgroundResource(R.drawable.bg_support);
		} else if (mCurIndex == 3) {
			setTitle(R.string.tab_medical);
			// Clearing the first line leaves only the second text visible for this tab.
			tv_first.setText("");
			tv_second.setText(getString(R.string.clinic_first_text));
			rl_bg.setBackgroundResource(R.drawable.bg_clinic);
		} else if (mCurIndex == 4) {
			setTitle(R.string.tab_profile);
			tv_first.setText("");
			tv_second.setText(getString(R.string.profile_first_text));
			rl_bg.setBackgroundResource(R.drawable.anim);
		}
		tv_signup.setOnClickListener(this);
		tv_login.setOnClickListener(this);
	}
	
	@Override
	protected void rightMenuClick() {
		super.rightMenuClick();
		finish();
		overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down is routed through rightMenuClick so it closes the same way as the
        // cancel button, and returning true stops the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
        	rightMenuClick();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.tv_signup:
			it.setClass(this, RegisterActivity.class);
			break;
		case R.id.tv_login:
			it.setClass(this, LoginActivity.class);
			break;
		default:
			break;
		}
		// The flag tells LoginActivity's back action only to finish, without opening
		// GuideActivity.
		it.putExtra("isfromloginPopup", true);
		startActivity(it);
		// The prompt is finished after the next screen starts, so it is not kept behind it.
		finish();
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}

	
	
}
