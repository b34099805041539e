/*
 * Records a body temperature with two wheels, whole degrees from 34 to 42 and a tenths digit from
 * 0 to 9, and saves the reading as a "degrees.tenth" string through the base logger's save path.
 */
package com.rennotia.tangban.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateFeverLog;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.wheel.WheelView;
import com.rennotia.tangban.ui.wheel.adapters.NumericWheelAdapter;

public class FeverActivity extends BaseLoggerActivity {

	/**
	 * Wheel index 0 is 34 degrees, so an index is turned back into degrees by adding
	 * HIGH_WHEEL_START.
	 */
	private static int HIGH_WHEEL_START = 34;
	private static int HIGH_WHEEL_END = 42;
	private static int HIGH_WHEEL_DEFAULT = 37;

	private static int LOW_WHEEL_START = 0;
	private static int LOW_WHEEL_END = 9;

	private LinearLayout wheel_layout = null;

	private WheelView highWheel = null;

	private WheelView lowWheel = null;

	private int visibleItems = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fever);
		init();
	}

	private void init() {
		wheel_layout = (LinearLayout) findViewById(R.id.wheel_layout);
		measureLayoutMarginTop(wheel_layout);
		// Screens taller than 1200 show 7 wheel rows instead of 5.
		if (Common.height > 1200)
			visibleItems = 7;
		showHighWheel();
		showLowWheel();
	}

	private void showHighWheel() {
		highWheel = (WheelView) findViewById(R.id.hight_wheel);

		highWheel.setViewAdapter(new NumericWheelAdapter(this, HIGH_WHEEL_START,
				HIGH_WHEEL_END, "%d"));

		highWheel.setCurrentDrawable(R.drawable.wheel_val_fever_612960);
		// Default 37 maps to index 37 - 34 = 3.
		highWheel.setCurrentItem(HIGH_WHEEL_DEFAULT - HIGH_WHEEL_START);
		highWheel.setVisibleItems(visibleItems);
	}

	private void showLowWheel() {
		lowWheel = (WheelView) findViewById(R.id.low_wheel);
		lowWheel.setViewAdapter(new NumericWheelAdapter(this, LOW_WHEEL_START,
				LOW_WHEEL_END, ".%d"));
		lowWheel.setCurrentDrawable(R.drawable.wheel_val_fever_612960);
		lowWheel.setCurrentItem(LOW_WHEEL_START);
		lowWheel.setVisibleItems(visibleItems);
	}

	@Override
	protected boolean onSaveLogger() {
		CreateOrUpdateFeverLog createFeverLog = new CreateOrUpdateFeverLog();
		// For example high index 3 and low index 5 give "37.5".
		createFeverLog.setTemperatureDegree(String.format("%d.%d",
				(highWheel.getCurrentItem() + HIGH_WHEEL_START),
				lowWheel.getCurrentItem()));
		doLoggerSave(createFeverLog);
		return true;
	}

	@Override
	protected int[] getLoggerValues() {
		int[] values = new int[2];
		values[0] = highWheel.getCurrentItem();
		values[1] = lowWheel.getCurrentItem();
		return values;
	}

}
