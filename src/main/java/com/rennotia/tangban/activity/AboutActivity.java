/*
 * Shows a static about screen whose title bar has only a back button; pressing it closes the
 * screen with a slide-out animation.
 */
package com.rennotia.tangban.activity;

import android.os.Bundle;

import com.rennotia.tangban.R;

public class AboutActivity extends BaseCommonActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		initTitlebar();
		
		
	}

	@Override
	protected void leftMenuClick() {
		finish();
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}
	
	/**
	 * The right button is hidden because this screen offers no action.
	 */
	private void initTitlebar() {
		setTitle(R.string.frag_setting);
		setLeftMenuButton(R.drawable.textview_back);
		hideRightMenuButton(true);
	}

}
