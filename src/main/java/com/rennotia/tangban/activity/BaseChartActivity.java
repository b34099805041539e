/*
 * Base screen for charts of health log entries. A query built from the subclass's DAO goes to
 * dbRequest, and the result arrives in onDbResult, where it becomes mList. A worker thread then
 * rebuilds the per-series x/y arrays through initChart, and the handler refreshes the view and
 * wires up chart taps on the main thread. A tap is matched back to a point index, which
 * setChartInfo turns into tooltip content before measureAndShowInfo places the tooltip and a
 * vertical marker line. Coming back from the detail screen either re-queries or closes the chart,
 * depending on the record count that screen reports.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseLogSql;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;

public abstract class BaseChartActivity extends BaseCommonActivity {

    protected final int MSG_DB_QUERY_DATA = 0;
    protected final int MSG_DB_QUERY_RES = 1;

    private IBaseSql mSql = null;

    protected ArrayList<BaseEntityObject> mList = null;
    protected GraphicalView mGView = null;
    protected RelativeLayout chartInfo = null;
    protected ImageView ivHLine = null;
    /**
     * mListX and mListY are parallel: entry j holds the dates and values of series j, index for
     * index, and getPointIndex relies on that pairing.
     */
    protected ArrayList<Date[]> mListX = null;
    protected ArrayList<double[]> mListY = null;
    /**
     * Index of the tapped point within its series, or -1 when no point matched.
     */
    protected int mPointerIndex = -1;
    /**
     * Set when initListData accepts a new list, so the next initialChart clears the series and
     * calls initChart once.
     */
    private boolean bNeedReinitChartView = false;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DB_QUERY_DATA:
                    dismissDialog();
                    refreshAndSetListener();
                    break;
            }
        }
    };

    @Override
    protected void leftMenuClick() {
        finish();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    @Override
    protected void rightMenuClick() {
        // Only the blood glucose chart closes from the right button; other subclasses get no
        // action here unless they override it.
        if (this instanceof BloodGlucoseChartActivity) {
            leftMenuClick();
        }
    }

    protected void doDBRequest() {
        // The DAO is fetched on first use and then reused; the tag MSG_DB_QUERY_DATA is what
        // onDbResult switches on.
        if (mSql == null) {
            mSql = getDao();
        }
        dbRequest(MSG_DB_QUERY_DATA, mSql.getClass(), DBOpType.QUERY, mSql.query());
    }

    protected final void initialChart() {
        showDialog(null);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // This runs on the worker thread, so initChart is invoked off the main thread; the
                // series are rebuilt only after initListData has accepted a new list.
                if (bNeedReinitChartView) {
                    if (mListX == null) {
                        mListX = new ArrayList<Date[]>();
                    } else {
                        mListX.clear();
                    }
                    if (mListY == null) {
                        mListY = new ArrayList<double[]>();
                    } else {
                        mListY.clear();
                    }
                    initChart();
                    bNeedReinitChartView = false;
                }
                // Sent even when nothing was rebuilt, so the dialog is dismissed and the view
                // refreshed in either case.
                mHandler.sendEmptyMessage(MSG_DB_QUERY_DATA);
            }
        }).start();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void refreshAndSetListener() {
        refreshView();
        mGView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                SeriesSelection sel = mGView.getCurrentSeriesAndPoint();
                if (sel != null) {
                    long x = (long) sel.getXValue();
                    float y = (float) sel.getValue();
                    // Sets mPointerIndex as a side effect; the centre of the selection rectangle
                    // gives the tooltip's pixel anchor.
                    getPointIndex(x, y);
                    showChartInfo(mPointerIndex, new double[] { sel.getRect().centerX(), sel.getRect().centerY(), });
                }

            }
        });

        // Returning false leaves the event unconsumed, so the click listener above still fires;
        // each new press first hides the previous tooltip and line.
        mGView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    chartInfo.setVisibility(View.GONE);
                    ivHLine.setVisibility(View.GONE);
                }
                return false;
            }
        });

    }

    protected void gotoDetailActivity(Context context, Bundle bundle) {
        Intent it = new Intent(context, LogDetailActivity.class);
        it.putExtra("bundle", bundle);
        startActivityForResult(it, 0);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-cancelled result carries the remaining record count in "size": 0 closes the chart,
        // a count different from mList triggers a new query, and an equal count changes nothing.
        if (resultCode != RESULT_CANCELED) {
            int size = data.getExtras().getInt("size");
            if (size == 0) {
                leftMenuClick();
            } else if (size != mList.size()) {
                doDBRequest();
            }
        }
    }

    /**
     * Compares the time exactly and the value after rounding to float, matching the cast made in
     * the click listener; the first match ends the search, and no match leaves -1.
     */
    protected void getPointIndex(long x, float y) {
        mPointerIndex = -1;
        for (int j = 0; j < mListX.size(); j++) {
            Date[] dx = mListX.get(j);
            double[] dy = mListY.get(j);
            for (int i = 0; i < dx.length; i++) {
                if (dx[i].getTime() == x && (float) dy[i] == y) {
                    mPointerIndex = i;
                    if (needAdjustPointerIndex()) {
                        // The other series is 1 when the match was in series 0 and 0 otherwise, so
                        // the adjustment assumes at least two series.
                        adjustPointIndex(x, j == 0 ? 1 : 0);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Adds one for each date in the given series earlier than x, stopping at the first that is
     * not, so dates are expected in ascending order. Example: index 2 and other-series times 10,
     * 20, 40 with x = 30 gives 4.
     */
    protected void adjustPointIndex(long x, int deltaX) {
        Date[] dx = mListX.get(deltaX);
        for (int i = 0; i < dx.length; i++) {
            if (dx[i].getTime() < x) {
                mPointerIndex++;
                continue;
            }
            break;
        }
    }

    protected final void initListData(ArrayList<BaseEntityObject> list) {
        // Only the first list, or one of a different size, replaces mList and schedules a rebuild;
        // a same-size result keeps the current list and series.
        if (mList == null || list.size() != mList.size()) {
            if (mList != null) {
                mList.clear();
                mList = null;
            }
            mList = list;
            bNeedReinitChartView = true;
            chartInfo.setVisibility(View.GONE);
            ivHLine.setVisibility(View.GONE);
        }
        // A pointer index larger than the list size is reset to -1.
        if (mList.size() < mPointerIndex) {
            mPointerIndex = -1;
        }
    }

    protected final void showChartInfo(int idx, double[] point) {
        setChartInfo(idx);
        measureAndShowInfo(point);
    }

    protected final void measureAndShowInfo(double[] point) {
        int viewWidth = mGView.getWidth();
        int viewHeight = mGView.getHeight();
        int leftMargin;
        chartInfo.measure(viewWidth, viewHeight);
        int infoWidth = chartInfo.getMeasuredWidth();
        int infoHeight = chartInfo.getMeasuredHeight();
        // The tooltip opens to the right of points in the left half and to the left otherwise.
        // Example: with width 800, a tooltip 200 wide and x = 600, leftMargin is 400 and the
        // right-pointing background is used.
        if (point[0] < viewWidth / 2) {
            leftMargin = (int) point[0];
            chartInfo.setBackgroundResource(R.drawable.chart_tip_left_bg);
        } else {
            leftMargin = (int) (point[0] - infoWidth);
            chartInfo.setBackgroundResource(R.drawable.chart_tip_right_bg);
        }
        // The default top is half the tooltip height. Unless a subclass intercepts, a point within
        // 1.5 tooltip heights of the top moves the tooltip to the bottom; for example, height 100
        // and y = 120 give viewHeight minus 150.
        int topMargin = infoHeight / 2;
        if (!onInterceptTopMargin()) {
            if (point[1] < infoHeight * 1.5) {
                topMargin = (int) (viewHeight - infoHeight * 1.5);
            }
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivHLine.getLayoutParams();
        // The marker line sits at the point's x; the exercise chart uses a smaller top margin than
        // the others.
        if(this instanceof ExerciseChartActivity){
            lp.setMargins((int) point[0],20, 0, 80);
        }else{
            lp.setMargins((int) point[0],53, 0, 80);
        }
        
        ivHLine.setLayoutParams(lp);
        ivHLine.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chartInfo.getLayoutParams();
        params.setMargins(leftMargin, topMargin, 0, 0);
        chartInfo.setLayoutParams(params);
        chartInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Subclass hooks: returning true here keeps the default top margin, and returning true from
     * needAdjustPointerIndex makes indices count points across two series.
     */
    protected boolean onInterceptTopMargin() {
        return false;
    }

    protected boolean needAdjustPointerIndex() {
        return false;
    }

    /**
     * getDao supplies the query; initChart runs on the worker thread to fill mListX and mListY;
     * refreshView runs on the main thread; setChartInfo fills the tooltip for an index before it
     * is measured.
     */
    protected abstract IBaseLogSql getDao();

    protected abstract void initChart();

    protected abstract void refreshView();

    protected abstract void setChartInfo(int idx);

    @Override
    public void onDbResult(SqlResult sqlResult) {
        // A failed result leaves mList as it was; the chart is drawn whenever a non-empty list is
        // held, and an empty or missing list draws nothing.
        if (sqlResult.isResult()) {
            switch (sqlResult.getTag()) {
                case MSG_DB_QUERY_DATA:
                    initListData(sqlResult.getList());
                    break;
            }
        }
        if (mList != null && mList.size() > 0) {
            initialChart();
        }
    }
}
