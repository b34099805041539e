/*
 * Charts logged exercise durations over time and shows the details of one chosen log. The logs
 * come from the inherited mList, read through the BodyExerciseDao that getDao returns; initChart,
 * refreshView and setChartInfo override the base chart activity. onCreate also queries the
 * exercise resource table with tag 1, and onDbResult keeps that list instead of passing it on.
 * setChartInfo matches a log's exercise type against that list by loggerId to pick its name and
 * icon. Durations are plotted in hours on a fixed 0 to 3 axis.
 */
package com.rennotia.tangban.activity;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.BodyExerciseDao;
import com.rennotia.healthcenter.db.dao.BodyExerciseResDao;
import com.rennotia.healthcenter.db.entity.BodyExerciseEntity;
import com.rennotia.healthcenter.db.entity.BodyExerciseResEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseLogSql;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.BodyExerciseStrength;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.chart.LinesChart;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.chart.TimeChart;

public class ExerciseChartActivity extends BaseChartActivity {
    private LinearLayout chartLayout = null;

    private ArrayList<BaseEntityObject> mExerciseRes = null;

    private TextView tvType = null;
    private TextView tvDuration = null;
    private TextView tvStrength = null;
    private TextView tvTime = null;

    private int[] mActResId = null;
    private int[] mActStrength = null;

    /**
     * One line series, matching the single pair of arrays that initChart adds.
     */
    private final int mLineCount = 1;

    private final double MINY = 0;
    /**
     * The Y axis spans 0 to 3 in hours, the unit initChart uses.
     */
    private final double MAXY = 3;

    public ExerciseChartActivity() {
        super();
    }

    private final int AXIS_X = 6;
    private int AXIS_Y = 7;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_chart);
        chartLayout = (LinearLayout) findViewById(R.id.chartLayout);
        // Views and resource arrays are set up before either query is sent.
        init();
        doDBRequest();
        IBaseSql sql = new BodyExerciseResDao();
        // Tagged 1 so that onDbResult can tell this result apart from the ones it hands to the
        // base class.
        dbRequest(1, sql.getClass(),
                DBOpType.QUERY, sql.query());
    }

    private void initTitlebar() {
        setTitle(R.string.logger_exercise);
        setLeftMenuButton(R.drawable.textview_back);
        hideRightMenuButton(true);
    }

    private void init() {
        initTitlebar();
        initResources();
        initChartInfo();
    }

    @SuppressWarnings("ResourceType")
    private void initResources() {
        TypedArray ta = getResources().obtainTypedArray(
                R.array.exercise_icon_white);
        mActResId = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            mActResId[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        ta = getResources().obtainTypedArray(R.array.exercise_strength);
        mActStrength = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            mActStrength[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
    }

    private void initChartInfo() {
        // Starts hidden. A click opens the detail screen, passing 4 as logger and mPointerIndex as
        // start.
        chartInfo = (RelativeLayout) findViewById(R.id.chartInfo);
        chartInfo.setVisibility(View.GONE);
        chartInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Bundle bundle = new Bundle();
                bundle.putInt("logger", 4);
                bundle.putInt("start", mPointerIndex);
                gotoDetailActivity(ExerciseChartActivity.this, bundle);
            }
        });
        tvType = (TextView) findViewById(R.id.tvType);
        tvDuration = (TextView) findViewById(R.id.tvDuration);
        tvStrength = (TextView) findViewById(R.id.tvStrength);
        tvTime = (TextView) findViewById(R.id.tvTime);
        ivHLine = (ImageView) findViewById(R.id.ivHLine);
        ivHLine.setVisibility(View.GONE);
    }

    /* (non-Javadoc)
     * @see com.rennotia.tangban.activity.BaseChartActivity#getDao()
     */
    @Override
    protected IBaseLogSql getDao() {
        return new BodyExerciseDao();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rennotia.tangban.activity.BaseChartActivity#initChart()
     */
    @Override
    protected void initChart() {
        // Builds one series from mList. The x value is each log's creation stamp and the y value
        // its minutes in hours, so 90 minutes becomes 1.5.
        Date[] dx = new Date[mList.size()];
        double[] dy = new double[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            BodyExerciseEntity log = (BodyExerciseEntity) mList.get(i);
            dx[i] = DateTime.fromUniversalString(log
                    .getEndpointLocalCreatedStamp());
            dy[i] = (float) log.getDurationInMinute() / 60;
        }
        mListX.add(dx);
        mListY.add(dy);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rennotia.tangban.activity.BaseChartActivity#refreshView()
     */
    @Override
    protected void refreshView() {
        LinesChart lc = new LinesChart(mLineCount, mListX, mListY, new int[]{
                Color.parseColor("#00aa1c")}, new int[]{
                4097}, AXIS_X,
                AXIS_Y, MINY, MAXY);
        // Replaces any chart already in chartLayout with a fresh view, so repeated refreshes never
        // stack charts.
        TimeChart tc = lc.getXYChart(this,
                Common.density);
        if (mGView != null) {
            mGView = null;
        }
        mGView = new GraphicalView(this, tc);
        if (chartLayout.getChildCount() > 0) {
            chartLayout.removeAllViews();
        }
        chartLayout.addView(mGView);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rennotia.tangban.activity.BaseChartActivity#setChartInfo(int)
     */
    @Override
    protected void setChartInfo(int idx) {
        // Reads mExerciseRes, so the tag-1 result must have arrived. The loop finds the index of
        // the resource whose loggerId equals the log's exercise type, and that same index picks
        // the icon from mActResId.
        BodyExerciseEntity log = (BodyExerciseEntity) mList.get(idx);
        int type = 0;
        BodyExerciseResEntity entity = null;
        for (int i = 0; i < mExerciseRes.size(); i++) {
            entity = (BodyExerciseResEntity) mExerciseRes.get(i);
            if (entity.getLoggerId() == log.getExerciseType()) {
                type = i;
                break;
            }
        }
        // An unknown type falls back to the first entry, for the label as for the icon.
        entity = (BodyExerciseResEntity) mExerciseRes.get(type);
        if (Utils.getLocalLanguageIndex() == 0) {
            tvType.setText(entity.getEn());
        } else {
            tvType.setText(entity.getCn());
        }
        Drawable d = getResources().getDrawable(mActResId[type]);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        tvType.setCompoundDrawables(null, d, null, null);
        // Shows hours as a float; 45 minutes shows as 0.75.
        tvDuration.setText(log.getDurationInMinute() / (float) 60 + "");
        // Strength 0 shows the first label. Otherwise strength divided by Slight, minus one,
        // undoes ExerciseActivity's (index+1)*Slight, so 2*Slight maps to label 1.
        if (log.getStrength() == 0) {
            tvStrength.setText(mActStrength[0]);
        } else {
            tvStrength
                    .setText(mActStrength[log.getStrength()
                            / BodyExerciseStrength.Slight.value() - 1]);
        }

        tvTime.setText(DateTime.getCurLogCalendarDateFormatByString(log
                .getEndpointLocalCreatedStamp()));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rennotia.tangban.activity.BaseChartActivity#onDbResult(com.rennotia.healthcenter.db.model.SqlResult)
     */
    @Override
    public void onDbResult(SqlResult sqlResult) {
        // A successful tag-1 result only stores the resource list and returns without reaching the
        // base class. Everything else, including a failed tag-1 query, goes to super.onDbResult.
        if (sqlResult.isResult()) {
            switch (sqlResult.getTag()) {
                case 1:
                    mExerciseRes = sqlResult.getList();
                    return;
                default:
                    break;
            }
        }
        super.onDbResult(sqlResult);

    }
}
