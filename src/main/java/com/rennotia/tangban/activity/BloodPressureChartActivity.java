/*
 * Shows stored blood pressure records as a two-line time chart, one line for systolic and one for
 * diastolic, built on a shared base chart activity. onCreate sets up the title bar and the hidden
 * info panel, then starts a database request through the DAO that getDao returns. initChart turns
 * the records in mList into matching date and pressure arrays and appends them to mListX and
 * mListY. refreshView draws those arrays into chartLayout. setChartInfo fills the info panel for
 * one record, and tapping the panel opens a detail screen at the selected point.
 */
package com.rennotia.tangban.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.BloodPressureLogDao;
import com.rennotia.healthcenter.db.entity.BloodPressureLogEntity;
import com.rennotia.healthcenter.db.model.sql.IBaseLogSql;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.chart.LinesChart;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.chart.TimeChart;

/**
 * 血压折线曲线
 */
public class BloodPressureChartActivity extends BaseChartActivity {
    private LinearLayout chartLayout = null;
    
    private TextView tvDiastolic = null;
    private TextView tvSystolic = null;
    private TextView tvTime = null;
    
    // 收缩压、舒张压两条线
    private final int mLineCount = 2;
    
    /**
     * Lower and upper Y bounds passed unchanged to LinesChart in refreshView, along with the
     * AXIS_X and AXIS_Y tick counts.
     */
    private final int MINY = 40;
    private final int MAXY = 200;
    private final int AXIS_X = 6;
    
    private int AXIS_Y = 9;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure_chart);
        chartLayout = (LinearLayout) findViewById(R.id.chartLayout);
        
        init();
        doDBRequest();
    }
    
    private void initTitlebar() {
        this.setTitle(R.string.logger_bp);
        this.setLeftMenuButton(R.drawable.textview_back);
        this.hideRightMenuButton(true);
    }
    
    private void init() {
        initTitlebar();
        
        initChartInfo();
    }
    
    private void initChartInfo() {
        chartInfo = (RelativeLayout) findViewById(R.id.chartInfo);
        // The info panel and the horizontal marker line start hidden, and this class never makes
        // them visible itself.
        chartInfo.setVisibility(View.GONE);
        chartInfo.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Bundle bundle = new Bundle();
                bundle.putInt("logger", 1);
                // Passes the currently selected point index so the detail screen opens at the same
                // record.
                bundle.putInt("start", mPointerIndex);
                gotoDetailActivity(BloodPressureChartActivity.this, bundle);
            }
        });
        
        tvDiastolic = (TextView) findViewById(R.id.tvDiastolic);
        tvSystolic = (TextView) findViewById(R.id.tvSystolic);
        tvTime = (TextView) findViewById(R.id.tvTime);
        
        ivHLine = (ImageView) findViewById(R.id.ivHLine);
        ivHLine.setVisibility(View.GONE);
    }

    /**
     * 血压记录的数据库访问对象
     */
    @Override
    protected IBaseLogSql getDao() {
        return new BloodPressureLogDao();
    }

    /**
     * 初始化图表
     */
    @Override
    protected void initChart() {
        // Each row holds one line and each column one record, so an empty mList gives two
        // zero-length rows.
        Date[][] dx = new Date[mLineCount][mList.size()];
        //刻度轴
        double[][] dy = new double[mLineCount][mList.size()];
        
        for (int i = 0; i < mList.size(); i++) {
            BloodPressureLogEntity log = (BloodPressureLogEntity) mList.get(i);
            
            //取录入血压的时间点
            dx[0][i] = DateTime.fromUniversalString(log.getEndpointLocalCreatedStamp());
            // Both lines reuse the same timestamp because each record holds both readings.
            dx[1][i] = dx[0][i];
            //取最大血压
            dy[0][i] = log.getMaximumPressure();
            //取最小血压
            dy[1][i] = log.getMinimumPressure();
        }
        
        // Maximum pressure is appended before minimum, so index 0 of mListX and mListY is the
        // systolic series and index 1 is diastolic.
        mListX.add(dx[0]);
        mListY.add(dy[0]);
        
        mListX.add(dx[1]);
        mListY.add(dy[1]);
    }
    
    /**
     * 刷新图表
     */
    @Override
    protected void refreshView() {
        // Both lines get the same colour and the same style value.
        LinesChart lc = new LinesChart(mLineCount, mListX, mListY,
                new int[] { Color.parseColor("#00aa1c"), Color.parseColor("#00aa1c") }, 
                new int[] { 4097, 4097 }, AXIS_X, AXIS_Y, MINY, MAXY);
        TimeChart tc = lc.getXYChart(this, Common.density);
        
        if (mGView != null) {
            mGView = null;
        }
        
        mGView = new GraphicalView(this, tc);
        
        // Clears the previous chart so that repeated refreshes leave only the new GraphicalView.
        if (chartLayout.getChildCount() > 0) {
            chartLayout.removeAllViews();
        }
        
        chartLayout.addView(mGView);
    }
    
    /**
     * 选中图表信息
     */
    @Override
    protected void setChartInfo(int idx) {
        BloodPressureLogEntity dpl = (BloodPressureLogEntity) mList.get(idx);
        
        // idx indexes mList directly and must be between 0 and size minus 1. Joining with ""
        // passes text, so setText cannot read the number as a resource id.
        tvDiastolic.setText("" + dpl.getMinimumPressure());
        tvSystolic.setText("" + dpl.getMaximumPressure());
        tvTime.setText(DateTime.getCurLogCalendarDateFormatByString(dpl.getEndpointLocalCreatedStamp()));
    }
    
    @Override
    protected boolean onInterceptTopMargin() {
        return true;
    }
    
}
