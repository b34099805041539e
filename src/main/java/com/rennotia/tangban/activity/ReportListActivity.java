/*
 * Lists the user's monthly reports. onCreate sends a report-list request to HealthService with the
 * current user key under tag 0, and onResult puts the returned summaries into the adapter when the
 * response reports success. Tapping a row opens ContentWebViewActivity with the month span as
 * title, the bundled page path, the summary itself and this screen's name. htmlTextZoom is a
 * static zoom value that the report detail screen also reads and writes.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.ReportSummary;
import com.rennotia.healthcenter.net.bean.health.req.GetReportList;
import com.rennotia.healthcenter.net.bean.health.resp.GetReportListResponse;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.ReportListViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportListActivity extends BaseCommonActivity {
    private ListView reportList = null;
    private ReportListViewAdapter adapter = null;
    /**
     * Static and shared with ReportDetailWebViewActivity, which overwrites it from preferences.
     */
    public static int htmlTextZoom = 100;
    /**
     * Null until a successful response; rows exist only once it is set, so the click listener
     * indexes a list that matches the adapter.
     */
    private ArrayList<ReportSummary> mList = null;
    /**
     * Sent whole in the intent; the receiving screen builds the page URL from the three parts.
     */
    private final String[] mPath = {"file:///android_asset/hcHTML/", "report", ".htm"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportlist);
        doNetRequest();
        initTitlebar();
        initView();
    }

    private void initTitlebar() {
        setTitle(R.string.monthly_title);
        setLeftMenuButton(R.drawable.textview_back);
        hideRightMenuButton(true);
    }

    @Override
    protected void leftMenuClick() {
        this.finish();
    }

    private void initView() {
        reportList = (ListView) findViewById(R.id.reportListView);
        adapter = new ReportListViewAdapter(this);
        reportList.setAdapter(adapter);
        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent it = new Intent(ReportListActivity.this, ContentWebViewActivity.class);
                // The month span of the tapped summary becomes the title of the next screen.
                it.putExtra("title", mList.get(arg2).getMonthSpan());
                it.putExtra("path", mPath);
                it.putExtra("data", (Serializable) mList.get(arg2));
                it.putExtra("from", "ReportListActivity");
                startActivity(it);
                ReportListActivity.this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
            }
        });
    }

    private void doNetRequest() {
        GetReportList rl = new GetReportList();
        rl.setUserKey(HCApplication.getInstance().getUserKey());
        // Tag 0 labels this request; the response comes back through onResult.
        postRequestWithTag("HealthService", rl, 0);
    }

    @Override
    public void onResult(Object result) {
        super.onResult(result);
        if (result != null) {
            @SuppressWarnings("unchecked")
            DataPacket<GetReportListResponse> dp = (DataPacket<GetReportListResponse>) result;
            GetReportListResponse resp = dp.getResponse();

            // A success value of 1 is required; any other response leaves the current list
            // unchanged.
            if (resp != null && resp.isIsSuccess() == 1) {
                mList = resp.getData();
                adapter.setItemList(mList);
            }
        }
    }
}
