/*
 * Shows one report's details by loading a page bundled in the app assets into a WebView with
 * JavaScript on. Once the page finishes loading, the intent's report data, as JSON, and its log
 * type are passed to the page's init function. Text zoom comes from a stored preference only when
 * it belongs to the current user and otherwise is 100. The right button opens a font size dialog
 * on the same WebView.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.HtmlTextZoom;
import com.rennotia.healthcenter.util.JsonSerialization;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.FontSizeDialog;

public class ReportDetailWebViewActivity extends BaseCommonActivity {
    private WebView mWebView = null;
    /**
     * Joined in order to build the asset URL of the page.
     */
    private final String[] mPath = {"file:///android_asset/hcHTML/", "report_detail", ".htm"};
    private String mTitle = null;
    /**
     * Taken from the "data" extra; when it is missing the page loads but init is never called.
     */
    private BaseResp<?> mData = null;
    /**
     * May be null, in which case escapeForJsString passes the text null to the page.
     */
    private String logType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_webview);
        mTitle = getIntent().getStringExtra("title");
        logType = getIntent().getStringExtra("logType");
        mData = (BaseResp<?>) getIntent().getSerializableExtra("data");
        init();
    }

    @Override
    protected void leftMenuClick() {
        this.finish();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    @Override
    protected void rightMenuClick() {
        FontSizeDialog myDialog = new FontSizeDialog();
        myDialog.initDialog(this, mWebView, true);
        myDialog.show();
    }

    private void init() {
        initTitlebar();
        initWebviewAndSettings();
    }

    private void initTitlebar() {
        setTitle(mTitle);
        setLeftMenuButton(R.drawable.textview_back);
        setRightMenuDefaultButton("Aa");

    }

    /**
     * 加载网页
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebviewAndSettings() {
        mWebView = (WebView) findViewById(R.id.webview);


        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);


        HtmlTextZoom htmlTextZoomEntity = SharedPreferencesUtil.getHtmlTextZoom(this);
        if (htmlTextZoomEntity == null) {

            ReportListActivity.htmlTextZoom = 100;
        } else {

            // A stored zoom set under another user key is ignored and falls back to 100.
            if (htmlTextZoomEntity.getKey().equals(HCApplication.getInstance().getUserKey())) {
                ReportListActivity.htmlTextZoom = htmlTextZoomEntity.getMedicalZoom();
            } else {
                ReportListActivity.htmlTextZoom = 100;
            }

        }

        // The value is kept in ReportListActivity's static field, so other screens see the zoom
        // chosen here.
        webSettings.setTextZoom(ReportListActivity.htmlTextZoom);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mData != null) {
                    // The page's init is called once the page has finished loading. It gets the
                    // report data as JSON and the log type, each as a single-quoted JS string.
                    mWebView.loadUrl("javascript:init('" + escapeForJsString(JsonSerialization.toJson((Object) mData.getData())) + "','" + escapeForJsString(logType) + "')");
                }
            }
        });
        mWebView.loadUrl(mPath[0] + mPath[1] + mPath[2]);
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeForJsString(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; a'b\c becomes a\'b\\c.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }
}
