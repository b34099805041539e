/*
 * Shows web content in a WebView whose URL is built from three parts of the "path" extra, and,
 * when opened from ReportListActivity, loads the report's data into the page. onCreate reads the
 * extras, sets up the title bar and WebView, then requests report details if the "data" extra is a
 * ReportSummary. onResult stores the response in resp, saves any normal measurement ranges to
 * preferences, and passes the data as escaped JSON to the page's init function. The page calls
 * back through a JavaScript object named "reframe" to open a chart, log list or report detail
 * screen, using the same resp.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.HtmlTextZoom;
import com.rennotia.healthcenter.net.bean.health.model.ReportNormalMeasureStandard;
import com.rennotia.healthcenter.net.bean.health.model.ReportSummary;
import com.rennotia.healthcenter.net.bean.health.req.GetReportDetail;
import com.rennotia.healthcenter.util.JsonSerialization;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.fragment.LibraryFragment;
import com.rennotia.tangban.ui.FontSizeDialog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Content webview.
 */
public class ContentWebViewActivity extends BaseCommonActivity {

    private WebView mWebView = null;
    /**
     * Three URL parts concatenated in order by initWebviewAndSettings; fewer than three entries
     * would fail there.
     */
    private String[] mPath = null;
    private String mTitle = null;
    /**
     * Only a ReportSummary leads to a network request; other types are ignored by doNetRequest.
     */
    private Object mData = null;
    private boolean isReportHtml = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_webview);
        mTitle = getIntent().getStringExtra("title");
        mPath = getIntent().getStringArrayExtra("path");
        mData = getIntent().getSerializableExtra("data");
        String fromName = getIntent().getStringExtra("from");
        // isReportHtml becomes true only for the exact "ReportListActivity" value; it controls
        // both the "Aa" font button and where the text zoom comes from.
        if (fromName == null) {
            isReportHtml = false;
        } else if (fromName.equals("ReportListActivity")) {
            isReportHtml = true;
        }
        init();
        doNetRequest();
    }

    @Override
    protected void leftMenuClick() {
        finish();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    @Override
    protected void rightMenuClick() {
        FontSizeDialog myDialog = new FontSizeDialog();
        myDialog.initDialog(ContentWebViewActivity.this, mWebView, true);
        myDialog.show();
    }

    private void init() {
        initTitlebar();
        initWebviewAndSettings();
    }

    /**
     * Init title bar
     */
    private void initTitlebar() {
        setTitle(mTitle);
        setLeftMenuButton(R.drawable.textview_back);
        if (isReportHtml) {
            setRightMenuDefaultButton("Aa");
        } else {
            hideRightMenuButton(true);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebviewAndSettings() {

        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        if (isReportHtml) {
            // A saved zoom applies only if it belongs to the current user key; otherwise, or if
            // none is saved, 100 percent is used and written to the shared
            // ReportListActivity.htmlTextZoom.
            HtmlTextZoom htmlTextZoomEntity = SharedPreferencesUtil.getHtmlTextZoom(ContentWebViewActivity.this);
            if (htmlTextZoomEntity == null) {
                ReportListActivity.htmlTextZoom = 100;
            } else {
                if (htmlTextZoomEntity.getKey().equals(HCApplication.getInstance().getUserKey())) {
                    ReportListActivity.htmlTextZoom = htmlTextZoomEntity.getMedicalZoom();
                } else {
                    ReportListActivity.htmlTextZoom = 100;
                }
            }
            webSettings.setTextZoom(ReportListActivity.htmlTextZoom);
        } else {
            // Non-report pages take the zoom currently held in LibraryFragment.htmlTextZoom.
            webSettings.setTextZoom(LibraryFragment.htmlTextZoom);
        }
        mWebView.loadUrl(mPath[0] + mPath[1] + mPath[2]);
        // The page reaches this object as window.reframe; its method runs from page JavaScript.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onClickPostParam(int tab, String logType) {
                Log.d("ContentWebViewActivity tab = " + tab + ", logType = " + logType);
                if (logType == null || logType.isEmpty()) {
                    return;
                }
                if (tab == 0) {
                    // logType is 1-based: "1" becomes logger 0 (blood glucose chart), "3" becomes
                    // 2 (dose log list). A non-numeric value throws here.
                    doStartActivity(Integer.parseInt(logType) - 1);
                } else if (tab == 1) {
                    Intent it = new Intent(ContentWebViewActivity.this, ReportDetailWebViewActivity.class);
                    it.putExtra("title", mTitle);
                    // Passes the response from onResult; before a response arrives this is null.
                    it.putExtra("data", resp);
                    it.putExtra("logType", logType);
                    startActivity(it);
                    overridePendingTransition(R.anim.base_slide_right_in,
                            R.anim.base_stay_orig);
                }
            }
        }, "reframe");
    }

    private void doStartActivity(int logger) {
        Intent it = new Intent();
        it.putExtra("logger", logger);
        // Loggers 0, 1, 3, 4, 5 and 9 open chart screens; 2 opens the dose log list and every
        // other value opens LogDetailActivity.
        switch (logger) {
            case 0:
                it.setClass(this, BloodGlucoseChartActivity.class);
                break;
            case 1:
                it.setClass(this, BloodPressureChartActivity.class);
                break;
            case 3:
                it.setClass(this, MealChartActivity.class);
                break;
            case 4:
                it.setClass(this, ExerciseChartActivity.class);
                break;
            case 5:
                it.setClass(this, WeightChartActivity.class);
                break;
            case 9:
                it.setClass(this, FeverChartActivity.class);
                break;
            default:
            {
                Bundle bundle = new Bundle();
                bundle.putInt("logger", logger);
                // The list screens receive their parameters in a nested "bundle" extra with start
                // set to Integer.MAX_VALUE.
                bundle.putInt("start", Integer.MAX_VALUE);
                if (logger == 2) {
                    it.setClass(this, NewDoseLogListActivity.class);
                } else {
                    it.setClass(this, LogDetailActivity.class);
                }
                it.putExtra("bundle", bundle);
                break;
            }
        }
        startActivity(it);
        overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
    }

    private void doNetRequest() {
        if (mData != null) {
            BaseBean req = null;
            int idReq = 0;
            if (mData instanceof ReportSummary) {
                req = new GetReportDetail();
                ((GetReportDetail) req).setReportKey(((ReportSummary) mData).getKey());
                // idReq becomes 1 only for a report request, and no request is sent otherwise.
                idReq++;
            }
            if (req != null) {
                postRequestWithTag("HealthService", req, idReq);
            }
        }
    }

    private BaseResp<?> resp;

    @Override
    public void onResult(Object result) {
        super.onResult(result);
        if (result != null) {
            DataPacket<?> dp = (DataPacket<?>) result;
            // Every result is handled the same way whatever its tag; the response is kept for the
            // report detail screen.
            resp = (BaseResp<?>) dp.getResponse();
            if (resp != null) {
                int status = resp.isIsSuccess();
                if (status == 1) {
                    String json = String.valueOf(JsonSerialization.toJson(resp.getData()));
                    // a report carries the normal ranges that the blood glucose table colours by
                    Object ranges = resp.getData() instanceof Map ? ((Map<?, ?>) resp.getData()).get("NormalMeasureStandard") : null;
                    // Ranges are saved only when present and non-empty, so an earlier saved set
                    // survives a report without them.
                    if (ranges instanceof List && !((List<?>) ranges).isEmpty()) {
                        SharedPreferencesUtil.setMeasureStand(this, JsonSerialization.fromJson2List(JsonSerialization.toJson(ranges), ReportNormalMeasureStandard.class));
                    }
                    // The JSON goes to the page's init as a single-quoted string literal, escaped
                    // so no character can end the literal early.
                    mWebView.loadUrl("javascript:init(" + "'" + escapeJsString(json) + "')");
                }
            }
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
