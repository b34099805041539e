/*
 * Lets the user log a blood pressure reading on two numeric wheels, one systolic and one
 * diastolic, each covering 40 to 200. A wheel's index equals the pressure minus WHEEL_START, so
 * each wheel opens at its default value. onSaveLogger turns the indices back into pressures and
 * passes the log to the base class.
 */
package com.rennotia.tangban.activity;

import android.os.Bundle;
import android.view.animation.AnticipateOvershootInterpolator;

import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBloodPressureLog;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.wheel.WheelView;
import com.rennotia.tangban.ui.wheel.adapters.NumericWheelAdapter;

public class BloodPressureActivity extends BaseLoggerActivity {

    /**
     * Both wheels share this range. Index i shows WHEEL_START + i, so the systolic default of 130
     * is index 90.
     */
    private static int WHEEL_START = 40;
    private static int WHEEL_END = 200;
    private static int SYSTOLIC_WHEEL_DEFAULT = 130;
    private static int DIASTOLIC_WHEEL_DEFAULT = 70;
    private WheelView systolicWheel;
    private WheelView diastolicWheel;

    private int visibleItems = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure);
        init();
    }

    private void init() {
        // Screens taller than 1200 show 7 items instead of 5. This must run before the wheels are
        // built because they read visibleItems.
        if(Common.height > 1200) {
            visibleItems = 7;
        }
        showSystolicWheel();
        showDiastolicWheel();
    }

    private void showSystolicWheel() {
        systolicWheel = (WheelView) findViewById(R.id.systolic_wheel);
        systolicWheel.setViewAdapter(new NumericWheelAdapter(this, WHEEL_START, WHEEL_END, "%02d"));
        systolicWheel.setCurrentDrawable(R.drawable.wheel_val_bp_01bf99);
        systolicWheel.setInterpolator(new AnticipateOvershootInterpolator());
        systolicWheel.setCurrentItem(SYSTOLIC_WHEEL_DEFAULT - WHEEL_START);
        systolicWheel.setVisibleItems(visibleItems);
    }

    private void showDiastolicWheel() {
        diastolicWheel = (WheelView) findViewById(R.id.diastolic_wheel);
        diastolicWheel.setViewAdapter(new NumericWheelAdapter(this, WHEEL_START, WHEEL_END, "%02d"));
        diastolicWheel.setCurrentDrawable(R.drawable.wheel_val_bp_01bf99);
        diastolicWheel.setInterpolator(new AnticipateOvershootInterpolator());
        diastolicWheel.setCurrentItem(DIASTOLIC_WHEEL_DEFAULT - WHEEL_START);
        diastolicWheel.setVisibleItems(visibleItems);
    }

    @Override
    protected boolean onSaveLogger() {
        CreateOrUpdateBloodPressureLog log = new CreateOrUpdateBloodPressureLog();
        // Converts indices back to pressures: index 90 saves 130.
        log.setMaximumPressure(systolicWheel.getCurrentItem() + WHEEL_START);
        log.setMinimumPressure(diastolicWheel.getCurrentItem() + WHEEL_START);
        doLoggerSave(log);
        return true;
    }

    @Override
    protected int[] getLoggerValues() {
        int[] values = {
                systolicWheel.getCurrentItem(),
                diastolicWheel.getCurrentItem()
        };
        return values;
    }
}
