/*
 * Lets the user enter one blood sugar reading on two wheels, an integer part and a tenths digit,
 * and saves it through the logger base class together with a meal time slot and a
 * before/after-meal flag. init picks the slot from the current hour and reads the stored unit,
 * which can widen the integer wheel's range. It then builds both wheels, and changeSwitchStatus
 * places the integer wheel at a default for the slot. Touching the hint label opens
 * BloodGlucoseOptionActivity, and its result replaces the slot and label. On save, the wheel
 * values become "H.L" and are divided by 18 when the unit label is not mgdl1.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.bean.health.model.Units;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBloodSugarLog;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.wheel.WheelView;
import com.rennotia.tangban.ui.wheel.adapters.NumericWheelAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;

public class BloodGlucoseActivity extends BaseLoggerActivity {
    private TextView tvHint;
    private TextView unit ;
    private int mSwitchIndex = 1;  // 0是飯后，1是飯前，默认是飯前
    private int index = 0;         // 当前所在的时间段
    private String meal;
    private WheelView highWheel = null;

    /**
     * START, END, BEFORE and AFTER are not final because initSwitchLayout replaces them with the
     * _US values for a non-zero stored unit; BEFORE and AFTER are default wheel items, and since
     * START is 0 an item index equals the value shown.
     */
    private int HIGH_WHEEL_START = 0;
    private int HIGH_WHEEL_END = 25;
    private final int HIGH_WHEEL_START_US = 0;
    private final int HIGH_WHEEL_END_US = 450;
    private int HIGH_WHEEL_BEFORE = 6;
    private int HIGH_WHEEL_AFTER = 8;
    private final int HIGH_WHEEL_BEFORE_US = 108;
    private final int HIGH_WHEEL_AFTER_US = 144;

    private WheelView lowWheel = null;
    private final int LOW_WHEEL_START = 0;
    private final int LOW_WHEEL_END = 9;
    /**
     * Raised to 7 in init when Common.height exceeds 1200.
     */
    private int visibleItems = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_glucose);
        init();
    }

    /**
     * The order matters: initSwitchLayout must set the range and find tvHint before showHighWheel
     * and changeSwitchStatus use them, and initResources must set index and meal before
     * changeSwitchStatus reads them.
     */
    private void init(){
        initResources();
        initSwitchLayout();
        if(Common.height > 1200)
            visibleItems = 7;
        showHighWheel();
        showLowWheel();
        changeSwitchStatus();
    }

    /**
     * Finds the slot i with hours[i] <= hour < hours[i+1], then moves it back by one to get the
     * position in blood_glucose_dialog. A match at i = 0, or no match at all (index stays 0),
     * gives -1, which wraps to 7. For example, a match at i = 1 gives index 0.
     */
    private void initResources(){
        TypedArray ta = getResources().obtainTypedArray(R.array.blood_glucose_time);
        int[] hours = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            hours[i] = ta.getInt(i, 0);
        }
        ta.recycle();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (int i = 0; i < hours.length; i++) {
            if (i + 1 < hours.length && hour >= hours[i] && hour < hours[i+1]) {
                index = i;
                break;
            }
        }
        index--;
        ta = getResources().obtainTypedArray(R.array.blood_glucose_dialog);
        if(index < 0){
            index = 7;
        }
        meal = getString(ta.getResourceId(index, 0));
        ta.recycle();
    }

    /**
     * The stored unit applies only when its key equals the current user's key; otherwise the label
     * keeps its layout text and the wheel keeps the 0..25 range. A unit of 0 keeps 0..25 with
     * defaults 6/8, and any other value switches to 0..450 with defaults 108/144.
     */
    private void initSwitchLayout(){
        tvHint = (TextView)findViewById(R.id.switch_Text);
        tvHint.setOnTouchListener(this);
        unit= (TextView) findViewById(R.id.blood_sugar_unit);
        Units units = SharedPreferencesUtil.getUnits(this);
        if(null != units && units.getKey().equals(HCApplication.getInstance().getUserKey()))
        {
            if(units.getUnit() == 0)
            {
                unit.setText(R.string.mgdl1);
            }
            else
            {
                unit.setText(R.string.mgdl2);
                HIGH_WHEEL_START = HIGH_WHEEL_START_US;
                HIGH_WHEEL_END = HIGH_WHEEL_END_US;
                HIGH_WHEEL_BEFORE= HIGH_WHEEL_BEFORE_US;
                HIGH_WHEEL_AFTER= HIGH_WHEEL_AFTER_US;
            }
        }
    }

    /**
     * A value of 1 (before meal) selects the BEFORE default, and any other value selects AFTER;
     * the flag is stored so the save methods read the same state.
     */
    private void setHighWheelStart(int switchIndex){
        if(switchIndex == 1){
            highWheel.setCurrentItem(HIGH_WHEEL_BEFORE);
        }else{
            highWheel.setCurrentItem(HIGH_WHEEL_AFTER);
        }
        mSwitchIndex = switchIndex;
    }

    /**
     * Items run from HIGH_WHEEL_START to HIGH_WHEEL_END as two-digit numbers; the position set
     * here uses the initial flag of 1 and is reset by changeSwitchStatus right after.
     */
    private void showHighWheel(){
        highWheel = (WheelView)findViewById(R.id.hight_wheel);
        highWheel.setViewAdapter(new NumericWheelAdapter(this, HIGH_WHEEL_START,HIGH_WHEEL_END, "%02d"));
        highWheel.setCurrentDrawable(R.drawable.wheel_val_bg_881113);
        setHighWheelStart(mSwitchIndex);
        highWheel.setVisibleItems(visibleItems);
    }

    /**
     * Shows the tenths digit 0..9 as ".d", starting at .0.
     */
    private void showLowWheel(){
        lowWheel = (WheelView)findViewById(R.id.low_wheel);
        lowWheel.setViewAdapter(new NumericWheelAdapter(this, LOW_WHEEL_START,LOW_WHEEL_END, ".%d"));
        lowWheel.setCurrentDrawable(R.drawable.wheel_val_bg_881113);
        lowWheel.setCurrentItem(0);
        lowWheel.setVisibleItems(visibleItems);
    }


    /**
     * Only ACTION_DOWN on the hint label opens the option screen, passing the current slot;
     * returning false leaves the touch unconsumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        NBSEventTrace.onTouchEvent(view, event);
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            switch(view.getId()){
                case R.id.switch_Text:
                    Intent intent = new Intent(BloodGlucoseActivity.this, BloodGlucoseOptionActivity.class);
                    intent.putExtra("index", index);
                    startActivityForResult(intent, 0);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Index 0 and odd indices mean before meal, and even non-zero indices mean after: index 1
     * gives (0) % 2 == 0, so before; index 2 gives 1, so after; index 7 gives 6, so before. It
     * also resets the integer wheel to that state's default, so a value the user chose earlier is
     * replaced.
     */
    private void changeSwitchStatus(){
        int resId;
        if(index == 0){
            resId = R.drawable.meal_before_normal;
            mSwitchIndex = 1;
        }else if((index - 1) % 2 == 0 ){ // 早餐前，用餐前
            resId = R.drawable.meal_before_normal;
            mSwitchIndex = 1;
        }else{
            resId = R.drawable.meal_after_normal;
            mSwitchIndex = 0;
        }
        setHighWheelStart(mSwitchIndex);
        // setCompoundDrawables draws a drawable only within its bounds, so they are set to the
        // intrinsic minimum size first.
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvHint.setCompoundDrawables(drawable, null, null, null);
        tvHint.setText(meal);
    }

    /**
     * Wheel indices form "H.L". For example, high 6 and low 5 give "6.5", which stays "6.5" under
     * mgdl1; otherwise 6.5 / 18 = 0.361 rounds to "0.4". The stored time state is the dialog index
     * plus one.
     */
    @Override
    protected boolean onSaveLogger() {
        CreateOrUpdateBloodSugarLog log = new CreateOrUpdateBloodSugarLog();

        String bloodSugarValue = unitConvert(String.format("%d.%d",highWheel.getCurrentItem(),lowWheel.getCurrentItem()));
        log.setBloodSugarValue(bloodSugarValue);
        //mSwitchIndex 1--before  0--after
        log.setIsBeforeMeal(mSwitchIndex);
        log.setBGTimeState(index + 1);
        doLoggerSave(log);
        return true;
    }

    /**
     * Returns the flag plus the integer and fraction parts of the converted value. For example,
     * "108.0" / 18 gives "6.0", which yields {flag, 6, 0}.
     */
    @Override
    protected int[] getLoggerValues() {
        String bloodSugarValue = unitConvert(String.format("%d.%d",highWheel.getCurrentItem(),lowWheel.getCurrentItem()));
        return new int[] {mSwitchIndex,Integer.parseInt(bloodSugarValue.split("\\.")[0]), Integer.parseInt(bloodSugarValue.split("\\.")[1])};
    }

    /**
     * Division by 18 happens whenever the label text is anything other than mgdl1. Rounding via
     * round(x * 10) / 10 keeps one decimal: 144.5 / 18 = 8.027, then 80.27 rounds to 80, giving
     * "8.0".
     */
    private String unitConvert(String bloodSugar)
    {
        if(!unit.getText().toString().equals(getString(R.string.mgdl1)))
        {
            float tmp = Float.parseFloat(bloodSugar)/18;
            tmp  = Math.round(tmp * 10)/10.0f;
            bloodSugar = "" + tmp;
        }
        return bloodSugar;
    }

    /**
     * Any non-null result updates the slot, whatever the request and result codes; a missing
     * "index" extra falls back to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            index = data.getIntExtra("index", 0);
            meal = data.getStringExtra("meal");
            changeSwitchStatus();
        }
    }
}
