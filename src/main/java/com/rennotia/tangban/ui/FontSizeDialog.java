/*
 * Lets the user pick one of five text zoom levels, from 100 to 180 percent in steps of 20, for a
 * WebView showing either reports or library content. initDialog builds the dialog and colors black
 * the option matching the current zoom. That zoom is read from a static field on
 * ReportListActivity or LibraryFragment, chosen by isReport. A tap stores the new level in that
 * same static field and calls dismiss, which applies it to the WebView and saves both static
 * levels with the user key in shared preferences. initDialog must run first, because show and
 * dismiss do nothing while dialog is null.
 */
package com.rennotia.tangban.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.bean.health.model.HtmlTextZoom;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.ReportListActivity;
import com.rennotia.tangban.activity.fragment.LibraryFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 改变字体大小
 */
public class FontSizeDialog implements View.OnClickListener {

    public Dialog dialog = null;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private Context context;
    private WebView mWebView;
    /**
     * Chooses which static zoom field is read and written: the report one when true, the library
     * one when false.
     */
    private boolean isReport = false;

    public void initDialog(Context context, WebView webView, boolean isReport) {
        dialog = new Dialog(context, R.style.fontsizedialog);
        dialog.setContentView(R.layout.fontsizedialog);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Alpha 1.0 keeps the dialog window fully opaque.
        layoutParams.alpha = (float) 1.0;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        text1 = (TextView) dialog.findViewById(R.id.dialog_text1);
        text2 = (TextView) dialog.findViewById(R.id.dialog_text2);
        text3 = (TextView) dialog.findViewById(R.id.dialog_text3);
        text4 = (TextView) dialog.findViewById(R.id.dialog_text4);
        text5 = (TextView) dialog.findViewById(R.id.dialog_text5);
        this.context = context;
        mWebView = webView;
        this.isReport = isReport;
        int tmpTextZoom = 0;
        if (this.isReport) {
            tmpTextZoom = ReportListActivity.htmlTextZoom;
        } else {
            tmpTextZoom = LibraryFragment.htmlTextZoom;
        }
        // Only the five listed levels mark an option. Any other stored value leaves all five in
        // their default color.
        switch (tmpTextZoom) {
            case 100:
                text1.setTextColor(Color.BLACK);
                break;
            case 120:
                text2.setTextColor(Color.BLACK);
                break;
            case 140:
                text3.setTextColor(Color.BLACK);
                break;
            case 160:
                text4.setTextColor(Color.BLACK);
                break;
            case 180:
                text5.setTextColor(Color.BLACK);
                break;
            default:
                break;
        }

        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        text4.setOnClickListener(this);
        text5.setOnClickListener(this);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // 将参数保存
            HtmlTextZoom htmlTextZoomEntity = new HtmlTextZoom();
            htmlTextZoomEntity.setKey(HCApplication.getInstance().getUserKey());
            if (isReport) {
                mWebView.getSettings().setTextZoom(
                        ReportListActivity.htmlTextZoom);
            } else {
                mWebView.getSettings().setTextZoom(LibraryFragment.htmlTextZoom);
            }

            htmlTextZoomEntity.setLibraryZoom(LibraryFragment.htmlTextZoom);
            htmlTextZoomEntity.setMedicalZoom(ReportListActivity.htmlTextZoom);
            SharedPreferencesUtil.setHtmlTextZoom(context, htmlTextZoomEntity);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // An unknown id falls back to 100. For example, tapping the third option in report mode
        // sets ReportListActivity.htmlTextZoom to 140, and dismiss then applies 140 to the
        // WebView.
        int tmpTextZoom = 100;
        switch (v.getId()) {
            case R.id.dialog_text1:
                tmpTextZoom = 100;
                break;
            case R.id.dialog_text2:
                tmpTextZoom = 120;
                break;
            case R.id.dialog_text3:
                tmpTextZoom = 140;
                break;
            case R.id.dialog_text4:
                tmpTextZoom = 160;
                break;
            case R.id.dialog_text5:
                tmpTextZoom = 180;
                break;
            default:
                break;
        }

        if (isReport) {
            ReportListActivity.htmlTextZoom = tmpTextZoom;
        } else {
            LibraryFragment.htmlTextZoom = tmpTextZoom;
        }

        dismiss();
    }

}
