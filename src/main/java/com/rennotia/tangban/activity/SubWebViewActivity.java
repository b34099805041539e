/*
 * Shows one web page chosen by a three-part path from the intent, whose prefix, page name and
 * suffix are joined into the URL. The page name with hyphens removed also names the title string
 * resource. Page scripts can call reframe.onClickPostParam to open a sub-page in
 * ContentWebViewActivity.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rennotia.healthcenter.util.Log;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.fragment.LibraryFragment;

public class SubWebViewActivity extends BaseCommonActivity {

	private WebView mWebView = null;
	/**
	 * Three entries: prefix, page name and suffix; the methods here read all three.
	 */
	private String[] mPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_webview);
		mPath = getIntent().getStringArrayExtra("path");
		init();
	}

    @Override
    protected void leftMenuClick() {
        finish();
        overridePendingTransition(
                R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

	private void init() {
		initTitlebar();
		initWebviewAndSettings();
	}

	private void initTitlebar() {
		Resources res = getResources();
		Log.d(mPath[1].replace("-", ""));
		// Looks up the string resource by name; for example page name ab-cd looks up string abcd.
		int id = res.getIdentifier(mPath[1].replace("-", ""), "string", getPackageName());
		setTitle(id);
		setLeftMenuButton(R.drawable.textview_back);
		hideRightMenuButton(true);
	}

	private void initWebviewAndSettings() {
		mWebView = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setTextZoom(LibraryFragment.htmlTextZoom);
		mWebView.loadUrl(mPath[0] + mPath[1] + mPath[2]);

		// Exposed to page scripts as reframe, and @JavascriptInterface makes the method callable
		// from JavaScript. The child name adds a two-digit index, so index 3 turns name into
		// name-03, while the prefix and suffix stay the same.
		mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onClickPostParam(int index, String title) {
                String[] path = {
                        mPath[0],
                        mPath[1] + "-" + String.format("%02d", index),
                        mPath[2]
                };

                Intent it = new Intent(SubWebViewActivity.this, ContentWebViewActivity.class);
                it.putExtra("title", title);
                it.putExtra("path", path);
                startActivity(it);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
            }
        }, "reframe");
	}
}
