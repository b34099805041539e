/*
 * Lets the user pick a body weight on two wheels, one for the whole number and one for tenths, and
 * passes it to doLoggerSave as a kilogram value. init() reads the stored unit setting, sets the
 * unit label and builds both wheels. onCreate then queries the weight log, and onDbResult moves
 * the wheels to the last logged value. onSaveLogger and getLoggerValues both rebuild the number
 * from the wheels and convert pounds back to kilograms, so the wheels must exist before either
 * runs.
 */
package com.rennotia.tangban.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.BodyWeightLogDao;
import com.rennotia.healthcenter.db.entity.BodyWeightLogEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.bean.health.model.Units;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBodyWeightLog;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.wheel.WheelView;
import com.rennotia.tangban.ui.wheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;

public class WeightActivity extends
		BaseLoggerActivity {

	private LinearLayout wheel_layout = null;
	private WheelView highWheel = null;
	private WheelView lowWheel = null;
	/**
	 * Its text doubles as the unit flag: unitConvert and onDbResult treat any text other than
	 * weight_kg1 as meaning the wheels show pounds.
	 */
	private TextView weightUnit = null;
	
	
	/**
	 * The kilogram range; init() overwrites them with the pound range for unit 1.
	 */
	private int HIGH_WHEEL_START = 1;
	private int HIGH_WHEEL_END =  150;
	
	private static int HIGH_WHEEL_START_US = 2;
	private static int HIGH_WHEEL_END_US =  330;
	
	/**
	 * This is a value, not an index; showHighWheel subtracts HIGH_WHEEL_START, which gives item 49
	 * for kilograms and item 108 for pounds.
	 */
	private int HIGH_WHEEL_DEFAULT = 50;
	private static int HIGH_WHEEL_DEFAULT_US = 110;
	
	/**
	 * The tenths digit runs from 0 to 9, so an item index on this wheel equals its digit.
	 */
	private static int LOW_WHEEL_START = 0;
	private static int LOW_WHEEL_END =  9;
	
	private int visibleItems = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight);
		
		// Must run before the query, since onDbResult sets items on the wheels and reads the unit
		// label.
		init();
		
		//发送DB请求
		BodyWeightLogDao bwlDao = new BodyWeightLogDao();
		// Tag 0 is the tag onDbResult acts on here; the rest (the alert thresholds) go to the base.
		dbRequest(0, bwlDao.getClass(), DBOpType.QUERY,bwlDao.query());
		
	}

	private void init() {
		wheel_layout = (LinearLayout)findViewById(R.id.wheel_layout);
		measureLayoutMarginTop(wheel_layout);
		
		weightUnit = (TextView)findViewById(R.id.weight_unit);
		
		Units units = SharedPreferencesUtil.getUnits(this);
		// A stored unit applies only when its key matches the current user; otherwise, or for any
		// unit but 1, the kilogram range is kept.
		if (units != null && units.getKey().equals(HCApplication.getInstance().getUserKey())) {
			if (units.getUnit() == 1) {
				weightUnit.setText(R.string.weight_kg2);
				
				HIGH_WHEEL_START = HIGH_WHEEL_START_US;
				HIGH_WHEEL_END = HIGH_WHEEL_END_US;
				HIGH_WHEEL_DEFAULT = HIGH_WHEEL_DEFAULT_US;
				
			} else {
				weightUnit.setText(R.string.weight_kg1);
			}
		} else {
			weightUnit.setText(R.string.weight_kg1);
		}
		
		if (Common.height > 1200) {
			visibleItems = 7;
		}
		
		// The ranges chosen above must be final here, because each adapter is created from them
		// only once.
		showHighWheel();
		
		
		showLowWheel();
		
	}
	
	private void showHighWheel() {
		highWheel = (WheelView)findViewById(R.id.hight_wheel);
		 NumericWheelAdapter adapter = new NumericWheelAdapter(this,HIGH_WHEEL_START, HIGH_WHEEL_END, "%d");
		 highWheel.setViewAdapter(adapter);
		 highWheel.setCurrentDrawable(R.drawable.wheel_val_weight_163c99);
		 highWheel.setCurrentItem(HIGH_WHEEL_DEFAULT - HIGH_WHEEL_START);
		 highWheel.setVisibleItems(visibleItems);
		 
	}
	
	private void showLowWheel() {
		lowWheel = (WheelView)findViewById(R.id.low_wheel);
		NumericWheelAdapter adapter = new NumericWheelAdapter(this,LOW_WHEEL_START, LOW_WHEEL_END, ".%d");
		 lowWheel.setViewAdapter(adapter);
		 lowWheel.setCurrentDrawable(R.drawable.wheel_val_weight_163c99);
		 lowWheel.setCurrentItem(LOW_WHEEL_START);
		 lowWheel.setVisibleItems(visibleItems);
	}

	@Override
	protected boolean onSaveLogger() {
		CreateOrUpdateBodyWeightLog param = new CreateOrUpdateBodyWeightLog();
		// In pounds, item 108 plus start 2, with tenths item 5, gives "110.5", which unitConvert
		// turns into "50.2" kilograms.
		String weight = unitConvert(String.format("%d.%d", highWheel.getCurrentItem()+HIGH_WHEEL_START,lowWheel.getCurrentItem()));
		param.setBodyWeightInKg(weight);
		doLoggerSave(param);
		return true;
	}

	

	@Override
	protected int[] getLoggerValues() {
		int[] values = null;
		
		String weight = unitConvert(String.format("%d.%d", highWheel.getCurrentItem()+HIGH_WHEEL_START,lowWheel.getCurrentItem()));
		values = new int[2];
		// The converted string is split at the point, so 50.2 gives {50, 2}; in kilograms the
		// wheels always put one digit after it.
		values[0] = Integer.parseInt(weight.split("\\.")[0]);
		values[1] = Integer.parseInt(weight.split("\\.")[1]);
		return values;
	}
	
	private String unitConvert(String number){
		if (!weightUnit.getText().toString().equals(getString(R.string.weight_kg1))) {
			// Converts pounds to kilograms by 0.454 and rounds to one decimal: 110.5 × 0.454 =
			// 50.167, ×10 rounds to 502, and /10 gives 50.2.
			float f = Float.parseFloat(number)*0.454f;
			f = Math.round(f*10)/10f;
			number = f+"";
		}
		return number;
	}

	@Override
	public void onDbResult(SqlResult result) {
		super.onDbResult(result);
		// Only a successful result with tag 0, which is the log query sent from onCreate, moves
		// the wheels.
		if (result != null && result.isResult() && result.getTag() == 0) {
			ArrayList<BaseEntityObject> list = result.getList();
			if (list != null && list.size() > 0) {
				// default value
				BodyWeightLogEntity entity = (BodyWeightLogEntity) list
						.get(list.size() - 1);
				// The last row of the list is taken as the value to preselect.
				String weight = entity.getBodyWeightInKg();
				// the wheels show pounds under any label other than weight_kg1
				if (!weightUnit.getText().toString().equals(getString(R.string.weight_kg1))) {
					// This is the inverse of unitConvert: 50.2 / 0.454 = 110.57, which rounds to
					// 110.6.
					weight = String.valueOf(Math.round(Float.parseFloat(weight) / 0.454f * 10) / 10f);
				}

				String[] values = weight.split("\\.", 2);
				// Values become indexes by subtracting the range start, so 110.6 lb selects high
				// item 108 and tenths item 6.
				highWheel.setCurrentItem(Integer.parseInt(values[0])-HIGH_WHEEL_START);
				lowWheel.setCurrentItem(Integer.parseInt(values[1]));
			}
		}
	}

}
