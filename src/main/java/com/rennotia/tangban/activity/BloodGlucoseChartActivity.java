/*
 * Plots the stored blood sugar logs as two time series and shows the details of a selected point.
 * It fills the hooks and fields of BaseChartActivity from BloodSugarLogDao entries. Logs with time
 * state 3, 5 or 7 form the second (after-meal) series, and every other state forms the first.
 * Values read from the logs are multiplied by 18 when the unit label is not mgdl1. That label is
 * set from the stored unit only when its key matches the current user.
 */
package com.rennotia.tangban.activity;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.BloodSugarLogDao;
import com.rennotia.healthcenter.db.entity.BloodSugarLogEntity;
import com.rennotia.healthcenter.db.model.sql.IBaseLogSql;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.Units;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.chart.LinesChart;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.chart.TimeChart;

public class BloodGlucoseChartActivity extends BaseChartActivity {
    private LinearLayout chartLayout = null;
    private ImageView ivMeal = null;
    private TextView tvMealValue = null;
    private TextView tvMeal = null;
    private TextView tvTime = null;
    private TextView tvUnit ;
    private int[] mBGResId = null;
    /**
     * Label string ids from blood_glucose_dialog, indexed by time state minus one in setChartInfo.
     */
    private int[] mStatusResId = null;
    private Units units;
    private final int mLineCount = 2; // 血糖有两线，飯前和飯後

    /**
     * 0..30 is the y range used for any label but mgdl2, and 0..540 (30 × 18) is used under mgdl2.
     */
    private final int MINY = 0;
    private final int MAXY = 30;
    private final int MINY_US = 0;
    private final int MAXY_US = 540;
    private final int AXIS_X = 6;
    private int AXIS_Y = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_glucose_chart);

        chartLayout = (LinearLayout) findViewById(R.id.chartLayout);

        init();

        doDBRequest();
    }

    private void initTitlebar(){
        //title
        setTitle(R.string.logger_bg);

        hideLeftMenuButton(true);
        setRightMenuDefaultButton(getString(R.string.table));
    }

    private void init(){
        initTitlebar();
        initResources();
        initChartInfo();
    }

    private void initResources(){
        TypedArray ta = getResources().obtainTypedArray(R.array.chart_icon);
        mBGResId = new int[ta.length()];
        for(int i = 0; i < ta.length(); i++){
            mBGResId[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();

        ta = getResources().obtainTypedArray(R.array.blood_glucose_dialog);
        mStatusResId = new int[ta.length()];
        for(int i = 0; i < ta.length(); i++){
            mStatusResId[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
    }

    /**
     * The info panel starts hidden; tapping it opens the detail screen with logger 0 and the
     * current pointer index as the start. The unit label keeps its layout text when no stored unit
     * matches the user.
     */
    private void initChartInfo(){
        chartInfo = (RelativeLayout) findViewById(R.id.chartInfo);
        chartInfo.setVisibility(View.GONE);
        chartInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Bundle bundle = new Bundle();
                bundle.putInt("logger", 0);
                bundle.putInt("start", mPointerIndex);
                gotoDetailActivity(BloodGlucoseChartActivity.this, bundle);
            }
        });
        ivMeal = (ImageView) findViewById(R.id.ivMeal);
        tvMealValue = (TextView) findViewById(R.id.tvMealValue);
        tvMeal = (TextView) findViewById(R.id.tvMeal);
        tvTime = (TextView) findViewById(R.id.tvTime);

        ivHLine = (ImageView) findViewById(R.id.ivHLine);
        ivHLine.setVisibility(View.GONE);
        units = SharedPreferencesUtil.getUnits(this);
        tvUnit = (TextView) findViewById(R.id.tvUnit);
        if(null != units && units.getKey().equals(HCApplication.getInstance().getUserKey()))
        {
            if(units.getUnit() == 0)
            {
                tvUnit.setText(R.string.mgdl1);
            }
            else
            {
                tvUnit.setText(R.string.mgdl2);
            }
        }
    }
    
    @Override
    protected IBaseLogSql getDao() {
        return new BloodSugarLogDao();
    }

    /**
     * Two passes over mList: the first counts the entries per series to size the arrays, and the
     * second fills them in list order. For example, states [1, 3, 2, 5] give count1 = 2 (states 1
     * and 2) and count2 = 2 (states 3 and 5).
     */
    @Override
    protected void initChart() {
        //mList数据给mListX和mListY
        int count1 = 0,count2 = 0;
        Date[][] tmpListX;
        double[][] tmpListY;
        for(int i = 0; i < mList.size(); i++){
            BloodSugarLogEntity log = (BloodSugarLogEntity) mList.get(i);
            if(log.getBGTimeState() == 3 ||  log.getBGTimeState() == 5 || log.getBGTimeState() == 7)
                count2++;
            else
                count1++;
        }
        tmpListX = new Date[2][];
        tmpListX[0] = new Date[count1];
        tmpListX[1] = new Date[count2];


        //mListY赋值
        tmpListY = new double[2][];
        tmpListY[0] = new double[count1];
        tmpListY[1] = new double[count2];
        // The counters are reused as write positions for the second pass.
        count1 = count2 = 0;
        for(int i = 0; i < mList.size(); i++){
            BloodSugarLogEntity log = (BloodSugarLogEntity) mList.get(i);
            if(log.getBGTimeState() == 3 ||  log.getBGTimeState() == 5 || log.getBGTimeState() == 7){
                tmpListX[1][count2] = DateTime.fromUniversalString(log.getEndpointLocalCreatedStamp());
                tmpListY[1][count2] = Double.parseDouble(unitConvert(log.getBloodSugarValue()));
                count2++;
            }
            else{
                tmpListX[0][count1] = DateTime.fromUniversalString(log.getEndpointLocalCreatedStamp());
                tmpListY[0][count1] = Double.parseDouble(unitConvert(log.getBloodSugarValue()));
                count1++;
            }
        }

    // Series 0 must be added before series 1 so that list positions match the two-line chart built
    // in refreshView.
    mListX.add(tmpListX[0]);
    mListY.add(tmpListY[0]);
    mListX.add(tmpListX[1]);
    mListY.add(tmpListY[1]);
    }

    /**
     * The y range depends on whether the label equals mgdl2. The chart view is rebuilt on each
     * call, and any existing child of chartLayout is removed before the new GraphicalView is
     * added, so only one chart is shown.
     */
    @Override
    protected void refreshView() {
        //数据配置完毕后，准本显示
        LinesChart lc ;
        if(tvUnit.getText().toString().equals(getString(R.string.mgdl2)))
        {
            lc = new LinesChart(mLineCount, mListX, mListY,
                    new int[]{
                            Color.parseColor("#00aa1c"), // be
                            Color.parseColor("#00aa1c") // af
                    },
                    new int[]{4103, 4097},
                    AXIS_X, AXIS_Y, (double)MINY_US, (double)MAXY_US);
        }
        else
        {
            lc = new LinesChart(mLineCount, mListX, mListY,
                    new int[]{
                            Color.parseColor("#00aa1c"), // be
                            Color.parseColor("#00aa1c") // af
                    },
                    new int[]{4103, 4097},
                    AXIS_X, AXIS_Y, (double)MINY, (double)MAXY);
        }

        TimeChart tc = lc.getXYChart(this, Common.density);
        if (null != mGView) {
            mGView = null;
        }
        mGView = new GraphicalView(this, tc);
        if (chartLayout.getChildCount() > 0) {
            chartLayout.removeAllViews();
        }
        chartLayout.addView(mGView);
    }

    /**
     * idx indexes mList directly rather than a single series. State 0 maps to label 0, and any
     * other state s maps to s - 1, matching the entry screen's save of index + 1: state 3 gives
     * mStatusResId[2].
     */
    @Override
    protected void setChartInfo(int idx) {
        BloodSugarLogEntity log = (BloodSugarLogEntity) mList.get(idx);
        if(log.getBGTimeState() == 3 ||  log.getBGTimeState() == 5 || log.getBGTimeState() == 7)
        {
            ivMeal.setBackgroundResource(R.drawable.meal_after_normal);
        }
        else
        {
            ivMeal.setBackgroundResource(R.drawable.meal_before_normal);
        }

        tvMealValue.setText(unitConvert(log.getBloodSugarValue()));

        int id = log.getBGTimeState() == 0 ? 0 :  log.getBGTimeState() - 1;
        tvMeal.setText(getResources().getString(mStatusResId[id]));
        tvTime.setText(DateTime.getCurLogCalendarDateFormatByString(log.getEndpointLocalCreatedStamp()));
    }

    @Override
    protected boolean needAdjustPointerIndex() {
        return true;
    }

    /**
     * Multiplies by 18 and rounds to one decimal whenever the label is not mgdl1: "6.5" becomes
     * "117.0", and "0.4" becomes "7.2".
     */
    private String unitConvert(String bloodSugar)
    {
        if(!tvUnit.getText().toString().equals(getString(R.string.mgdl1)))
        {
            float tmp = Float.parseFloat(bloodSugar) * 18;
            tmp  = Math.round(tmp * 10)/10.0f;
            bloodSugar = "" + tmp;
        }
        return bloodSugar;
    }
}
