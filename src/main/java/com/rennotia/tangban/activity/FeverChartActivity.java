/*
 * Plots saved fever logs as one time line chart with a fixed 34 to 42 range and shows the selected
 * entry's reading and time in an info panel that opens the detail screen. BaseChartActivity
 * supplies the shared state: mList, mListX, mListY, mGView, mPointerIndex, chartInfo and ivHLine.
 * This class fills it in through getDao, initChart, refreshView and setChartInfo.
 */
package com.rennotia.tangban.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.FeverLogDao;
import com.rennotia.healthcenter.db.entity.FeverLogEntity;
import com.rennotia.healthcenter.db.model.sql.IBaseLogSql;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.chart.LinesChart;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.chart.TimeChart;

public class FeverChartActivity extends BaseChartActivity {
	private LinearLayout chartLayout = null;
	private TextView tvWeight = null;
	private TextView tvTime = null;
	
	private final int mLineCount = 1;
	/**
	 * The y range matches the 34 to 42 degree range of the entry wheels.
	 */
	private final int MINY = 34;
	private final int MAXY = 42;
	private final int AXIS_X = 6;
	private int AXIS_Y = 9;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fever_chart);
		chartLayout = (LinearLayout) findViewById(R.id.chartLayout);
		init();
		// The views are looked up in init before data is requested, because setChartInfo writes to
		// tvWeight and tvTime.
		doDBRequest();
	}

	private void initTitlebar() {
		setTitle(R.string.logger_fever);
		setLeftMenuButton(R.drawable.textview_back);
		hideRightMenuButton(true);
	}

	private void init() {
		initTitlebar();
		initChartInfo();
	}

	private void initChartInfo() {
		chartInfo = (RelativeLayout) findViewById(R.id.chartInfo);
		chartInfo.setVisibility(View.GONE);
		chartInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Bundle b = new Bundle();
				// 9 为体温记录类型
				b.putInt("logger", 9);
				b.putInt("start", mPointerIndex);
				gotoDetailActivity(FeverChartActivity.this, b);
			}
		});
		tvWeight = (TextView) findViewById(R.id.tvWeight);
		tvTime = (TextView) findViewById(R.id.tvTime);
		ivHLine = (ImageView) findViewById(R.id.ivHLine);
		ivHLine.setVisibility(View.GONE);
	}

	@Override
	protected IBaseLogSql getDao() {
		return new FeverLogDao();
	}

	@Override
	protected void initChart() {
		// Both arrays are sized to mList; each entry gives an x date from its stamp and a y value
		// parsed from its degree string, which throws NumberFormatException if the string is not
		// numeric.
		Date[] dx = new Date[mList.size()];
		double[] dy = new double[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			FeverLogEntity kent = (FeverLogEntity) mList.get(i);
			dx[i] = DateTime.fromUniversalString(kent.getEndpointLocalCreatedStamp());
			dy[i] = Double.parseDouble(kent.getTemperatureDegree());
		}
		// Added as one series, matching mLineCount of 1.
		mListX.add(dx);
		mListY.add(dy);
	}

	@Override
	protected void refreshView() {
		LinesChart lc = new LinesChart(mLineCount, mListX, mListY,
				new int[] { Color.parseColor("#00aa1c") }, 
				new int[]  { 4097 }, 
				AXIS_X, AXIS_Y, MINY, MAXY);
		TimeChart tc = lc.getXYChart(this, Common.density);
		// Any earlier chart view is dropped and the layout is emptied so only the new chart is
		// shown.
		if (mGView != null)
			mGView = null;
		mGView = new GraphicalView(this, tc);
		if (chartLayout.getChildCount() > 0)
			chartLayout.removeAllViews();
		chartLayout.addView(mGView);
	}

	@Override
	protected void setChartInfo(int i) {
		FeverLogEntity log = (FeverLogEntity) mList.get(i);
		// tvWeight shows the temperature string as stored.
		tvWeight.setText(log.getTemperatureDegree());
		tvTime.setText(DateTime.getCurLogCalendarDateFormatByString(log.getEndpointLocalCreatedStamp()));
	}

}
