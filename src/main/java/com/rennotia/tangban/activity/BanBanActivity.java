/*
 * Shows the doctor profile layout under a titled bar whose back button finishes the screen with a
 * slide-out transition.
 */
package com.rennotia.tangban.activity;

import android.os.Bundle;

import com.rennotia.tangban.R;

public class BanBanActivity extends BaseCommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banban);
		setLeftMenuButton( R.drawable.back_normal );
		this.setTitle(R.string.doctor_profile);
	}

	@Override
	protected void leftMenuClick() 
	{
		finish( );
		overridePendingTransition( R.anim.base_slide_left_in, R.anim.base_slide_right_out );
	}
}
