/*
 * Shows a fixed page from the app's assets in a WebView, picking the English file when the
 * language index is 0. The back button finishes the screen with a slide animation.
 */
package com.rennotia.tangban.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;

public class DisclaimActivity extends BaseCommonActivity {
	
	 private WebView webview = null;
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaim);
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
		setTitle(R.string.setting_alert);
		setLeftMenuButton(R.drawable.textview_back);
		hideRightMenuButton(true);
	}
	private void initLayout(){
		webview = (WebView)findViewById(R.id.webview);
		String url = "";
		// Index 0 selects the English page; every other language gets the default file.
		if(Utils.getLocalLanguageIndex() == 0)
			url = "file:///android_asset/About_en.html";
		else url = "file:///android_asset/About.html";
		
		// Sets UTF-8 as the default text encoding for the loaded page.
		webview.getSettings().setDefaultTextEncodingName("utf-8");// 设定编码格式.
		webview.loadUrl(url);
	}
}
