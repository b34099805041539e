/*
 * Draws a line chart of the logged body weights over time and shows the value and date of a chosen
 * point. getDao hands the base activity a BodyWeightLogDao. initChart turns the loaded mList into
 * one series of dates and weights, and refreshView wraps that series in a chart view. Weights are
 * stored in kilograms and are divided into pounds whenever the unit label reads anything other
 * than weight_kg1.
 */
package com.rennotia.tangban.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.BodyWeightLogDao;
import com.rennotia.healthcenter.db.entity.BodyWeightLogEntity;
import com.rennotia.healthcenter.db.model.sql.IBaseLogSql;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.Units;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.chart.LinesChart;

import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.chart.TimeChart;

public class WeightChartActivity extends
		BaseChartActivity {

	private final int mLineCount = 1;
	//公斤的纵向最大和最小值
	private final int MINY = 0;
	private final int MAXY = 160;
	//磅的纵向最大和最小值
	private final int MINY_US = 0;
	/**
	 * 352 is about 160 kg divided by the 0.454 factor used in unitConvert, so both axes span the
	 * same weights.
	 */
	private final int MAXY_US = 352;
	private final int AXIS_X = 6;
	private int AXIS_Y = 9;
	
	private LinearLayout chartLayout = null;
	private TextView tvWeight = null;
	private TextView tvTime = null;
	private TextView tvUnit = null;
	private Units units = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight_chart);

		chartLayout = (LinearLayout) findViewById(R.id.chartLayout);

		// init runs first so that tvUnit holds its unit text before any data are requested and
		// converted.
		init();

		doDBRequest();
	}

	private void initTitlebar() {
		setTitle(R.string.logger_weight);

		setLeftMenuButton(R.drawable.textview_back);

		hideRightMenuButton(true);

	}

	private void init() {
		// 初始化Titlebar
		initTitlebar();

		// 初始化 View
		initChartInfo();
	}

	/**
	 * 初始化信息布局
	 */
	private void initChartInfo() {
		chartInfo = (RelativeLayout) findViewById(R.id.chartInfo);
		chartInfo.setVisibility(View.GONE);
		chartInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle param = new Bundle();
				// The detail screen gets logger type 5 and the index of the currently selected
				// point.
				param.putInt("logger", 5);
				param.putInt("start", mPointerIndex);
				gotoDetailActivity(WeightChartActivity.this, param);
			}

		});

		// 设置体重信息的显示
		tvWeight = (TextView) findViewById(R.id.tvWeight);
		// 设置日期信息的显示
		tvTime = (TextView) findViewById(R.id.tvTime);

		// 设置提示线的显示
		ivHLine = (ImageView) findViewById(R.id.ivHLine);
		ivHLine.setVisibility(View.GONE);
		
		//设置单位
		units = SharedPreferencesUtil.getUnits(this);
		tvUnit = (TextView)findViewById(R.id.tvUnit);
		// Only a setting that belongs to the current user changes the label; otherwise tvUnit
		// keeps its layout text, and that text then decides both the conversion and the axis
		// range.
		if (units != null && units.getKey().equals(HCApplication.getInstance().getUserKey())) {
			if (units.getUnit() == 0) {
				tvUnit.setText(R.string.weight_kg1);
			} else {
				tvUnit.setText(R.string.weight_kg2);
			}
		} 
	}

	@Override
	protected IBaseLogSql getDao() {

		return new BodyWeightLogDao();
	}

	@Override
	protected void initChart() {
		// x and y are parallel arrays, with one entry per log row in mList order.
		Date[] x = new Date[mList.size()];
		double[] y = new double[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			BodyWeightLogEntity temp = (BodyWeightLogEntity) mList.get(i);
			String d = temp.getEndpointLocalCreatedStamp();

			x[i] = DateTime.fromUniversalString(d);
			y[i] = Double.parseDouble(unitConvert(temp.getBodyWeightInKg()));
		}

		// Each call appends one more pair of arrays to mListX and mListY rather than replacing
		// them.
		mListX.add(x);
		mListY.add(y);

	}


	@Override
	protected void refreshView() {
		LinesChart lines = null;
		
		// The pound axis, 0 to 352, is used only when the label reads weight_kg2; any other text
		// gets the kilogram axis, 0 to 160.
		if (tvUnit.getText().toString().equals(getString(R.string.weight_kg2))) {
			lines = new LinesChart(mLineCount, mListX, mListY,
					new int[] { Color.parseColor("#00aa1c") }, new int[] { 4097 },AXIS_X,AXIS_Y,MINY_US,MAXY_US);
		} else {
			lines = new LinesChart(mLineCount, mListX, mListY,
					new int[] { Color.parseColor("#00aa1c") }, new int[] { 4097 },AXIS_X,AXIS_Y,MINY,MAXY);
		}
		
		TimeChart chart = lines.getXYChart(this, Common.density);
		
		if (mGView != null) {
			mGView = null;
		}
		mGView = new GraphicalView(this, chart);

		// The previous chart view is removed so the layout holds only the new one.
		if (chartLayout.getChildCount() > 0) {
			chartLayout.removeAllViews();
		}
		chartLayout.addView(mGView);

	}

	@Override
	protected void setChartInfo(final int index) {
		BodyWeightLogEntity w = (BodyWeightLogEntity) mList.get(index);
		// Shows the weight converted the same way as the plotted point.
		tvWeight.setText(unitConvert(w.getBodyWeightInKg()));
		tvTime.setText(DateTime.getCurLogCalendarDateFormatByString(w.getEndpointLocalCreatedStamp()));
	}
	
	private String unitConvert(String number){
		if (!tvUnit.getText().toString().equals(getString(R.string.weight_kg1))) {
			// Converts kilograms to pounds: 50.2 / 0.454 = 110.57, and rounding through ×10 and
			// /10 gives 110.6.
			float f = Float.parseFloat(number)/0.454f;
			f = Math.round(f*10)/10f;
			number = f+"";
		}
		return number;
	}

}
