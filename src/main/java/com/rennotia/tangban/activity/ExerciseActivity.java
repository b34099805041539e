/*
 * Lets the user log an exercise by picking a strength with three touch switches, an activity type
 * on one horizontal wheel and a duration on another. It then turns those picks into a
 * CreateOrUpdateBodyExercise for doLoggerSave. The screen is built only after the exercise
 * resource query started in onCreate returns through onDbResult, which stores the resource list
 * and calls init. The act wheel's position indexes both the icon array and mExerciseRes, and the
 * duration wheel's position indexes mDuration, so each pair must stay in the same order. The
 * scroll listeners keep the label above each wheel in step with its current item.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.BodyExerciseResDao;
import com.rennotia.healthcenter.db.entity.BodyExerciseResEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.bean.health.BodyExerciseStrength;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBodyExercise;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.wheel.HorizontalWheelView;
import com.rennotia.tangban.ui.wheel.OnWheelScrollListener;
import com.rennotia.tangban.ui.wheel.adapters.AbstractWheelAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * *************************************************************
 * Description :
 * <p>
 * logger exercise activity
 * **************************************************************
 */
public class ExerciseActivity extends BaseLoggerActivity implements
        View.OnTouchListener {

    private LinearLayout switch_layout = null;
    /**
     * Index of the strength switch last pressed, 0 to 2. It starts at 0, so a screen saved without
     * touching a switch records the lowest strength.
     */
    private int mSwitchIndex = 0;
    private TextView[] switcher = new TextView[3];
    /**
     * Background drawables in pairs, one pair per switch: entry i*2 is switch i unselected and
     * i*2+1 is switch i selected, so the array needs six entries.
     */
    private int[] switcherBgResId = null;

    private RelativeLayout act_layout = null;
    private TextView tvActName = null;
    private HorizontalWheelView hWalking = null;
    private ActAdapter mActAdapter = null;
    private int[] mActResId = null;
    /**
     * Exercise resource rows from the database, matched to the act wheel by position. It stays
     * null when the query fails.
     */
    private ArrayList<BaseEntityObject> mExerciseRes = null;

    private RelativeLayout duration_layout = null;
    private TextView tvDurationName = null;
    private HorizontalWheelView hDuration = null;
    private DurationAdapter mDurationAdapter = null;
    /**
     * Duration labels; position p is saved as (p+1)*30 minutes.
     */
    private String[] mDuration = null;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        // The views are not set up here; init runs from onDbResult once this query, tagged 0,
        // answers.
        getExerciseResDao();
    }

    private void getExerciseResDao() {
        IBaseSql sql = new BodyExerciseResDao();
        dbRequest(0, sql.getClass(), DBOpType.QUERY, sql.query());
    }

    /**
     * Resource arrays are loaded first because the wheel setup reads mActResId and mDuration
     * through its adapters and label setters.
     */
    private void init() {
        initResources();
        initSwitcher();
        initWalkingWheel();
        initDurationWheel();
    }

    @SuppressWarnings("ResourceType")
    private void initResources() {
        TypedArray ta = getResources().obtainTypedArray(
                R.array.exercise_icon_black);
        mActResId = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            mActResId[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();

        ta = getResources().obtainTypedArray(R.array.exercise_strength_drawable);
        switcherBgResId = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            switcherBgResId[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        mDuration = getResources().getStringArray(R.array.exercise_duration);
    }

    private void initSwitcher() {
        switch_layout = (LinearLayout) findViewById(R.id.switch_layout);
        measureLayoutMarginTop(switch_layout);
        switcher[0] = (TextView) findViewById(R.id.switch_left);
        switcher[0].setOnTouchListener(this);
        switcher[1] = (TextView) findViewById(R.id.switch_middle);
        switcher[1].setOnTouchListener(this);
        switcher[2] = (TextView) findViewById(R.id.switch_right);
        switcher[2].setOnTouchListener(this);
    }

    /**
     * Uses getEn when getLocalLanguageIndex returns 0 and getCn otherwise. It does nothing when
     * the list is null or empty, as after a failed query.
     */
    private void setActName(int index) {
        if (mExerciseRes != null && mExerciseRes.size() > 0) {
            BodyExerciseResEntity entity = (BodyExerciseResEntity) mExerciseRes
                    .get(index);
            if (Utils.getLocalLanguageIndex() == 0) {
                tvActName.setText(entity.getEn());
            } else {
                tvActName.setText(entity.getCn());
            }
        }
    }

    private void initWalkingWheel() {
        act_layout = (RelativeLayout) findViewById(R.id.act_layout);
        measureLayoutMarginTop(act_layout);
        tvActName = (TextView) findViewById(R.id.tvActName);
        setActName(0);
        mActAdapter = new ActAdapter();
        hWalking = (HorizontalWheelView) findViewById(R.id.hWalking);

        hWalking.setCurrentDrawable(R.drawable.wheel_val_exercise_ff9600);

        hWalking.setInterpolator(new AnticipateOvershootInterpolator());
        hWalking.setViewAdapter(mActAdapter);
        hWalking.setCurrentItem(0);
        hWalking.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(View wheel) {

            }

            @Override
            public void onScrollingFinished(View wheel) {
                // The label is updated only when the scroll settles, not while the wheel moves.
                setActName(hWalking.getCurrentItem());
            }
        });
    }

    private void setDurationName(int index) {
        // index must lie within mDuration; the wheel's item count comes from the same array, so
        // wheel positions always fit.
        tvDurationName.setText(mDuration[index]);
    }

    private void initDurationWheel() {
        duration_layout = (RelativeLayout) findViewById(R.id.duration_layout);
        measureLayoutMarginTop(duration_layout);
        tvDurationName = (TextView) findViewById(R.id.tvDurationName);
        setDurationName(0);
        mDurationAdapter = new DurationAdapter();
        hDuration = (HorizontalWheelView) findViewById(R.id.hDuration);

        hDuration.setCurrentDrawable(R.drawable.wheel_val_exercise_ff9600);

        hDuration.setInterpolator(new AnticipateOvershootInterpolator());
        hDuration.setViewAdapter(mDurationAdapter);
        hDuration.setCurrentItem(0);
        hDuration.setNeedVerticalCenter(false);
        hDuration.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(View wheel) {
            }

            @Override
            public void onScrollingFinished(View wheel) {
                setDurationName(hDuration.getCurrentItem());
            }
        });
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rennotia.tangban.activity.BaseLoggerActivity#onSaveLogger()
     */
    @Override
    protected boolean onSaveLogger() {
        // Refuses to save before onDbResult has loaded the list and init has built the wheels.
        if (mExerciseRes == null || hWalking == null) {
            return false;
        }
        CreateOrUpdateBodyExercise log = new CreateOrUpdateBodyExercise();
        // Switch index 0, 1 or 2 gives a strength of 1, 2 or 3 times Slight; ExerciseChartActivity
        // divides by Slight to get the label back.
        log.setStrength((mSwitchIndex + 1) * BodyExerciseStrength.Slight.value());
        BodyExerciseResEntity entity = (BodyExerciseResEntity) mExerciseRes
                .get(hWalking.getCurrentItem());
        log.setExerciseType(entity.getLoggerId());
        // Wheel position 0 is 30 minutes; position 3 gives (3+1)*30 = 120.
        log.setDurationInMinute((hDuration.getCurrentItem() + 1) * 30);
        doLoggerSave(log);
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        NBSEventTrace.onTouchEvent(view, event);
        // Acts on the press itself rather than the release. Returning false leaves the event to
        // the view's own handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.switch_left:
                case R.id.switch_middle:
                case R.id.switch_right:
                    changeSwitchStatus(view);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    private void changeSwitchStatus(View v) {
        // Highlights the pressed switch in white with its selected background and resets the
        // others to the logger colour and their plain background. For example, pressing the middle
        // switch uses entry 3 for it and entries 0 and 4 for the others.
        for (int i = 0; i < switcher.length; i++) {
            if (v.equals(switcher[i])) {
                switcher[i].setTextColor(Color.WHITE);

                switcher[i].setBackgroundResource(switcherBgResId[i * 2 + 1]);
                mSwitchIndex = i;
            } else {
                switcher[i].setTextColor(getCurLoggerColor());

                switcher[i].setBackgroundResource(switcherBgResId[i * 2]);
            }
        }
    }

    public class ActAdapter extends AbstractWheelAdapter {

        @Override
        public int getItemsCount() {
            // The wheel length follows the icon array, not the database list.
            return mActResId.length;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            ActViewHolder holder = null;
            // Reuses a recycled item view through the holder stored in its tag, and inflates and
            // tags a new view only when none is given.
            if (cachedView != null) {
                holder = (ActViewHolder) cachedView.getTag();
            } else {
                cachedView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.exercise_act_item, parent, false);
                holder = new ActViewHolder();
                holder.img = (ImageView) cachedView.findViewById(R.id.ivAct);
                cachedView.setTag(holder);
            }
            holder.img.setBackgroundResource(mActResId[index]);

            return cachedView;
        }

    }

    public class ActViewHolder {
        public ImageView img;
    }

    @Override
    public void onDbResult(SqlResult sqlResult) {
        // Results tagged 4096 are ignored. Any other result, successful or not, triggers init,
        // which leaves mExerciseRes null when the query failed.
        if (sqlResult.getTag() != 4096) {
            if (sqlResult.isResult()) {
                mExerciseRes = sqlResult.getList();
            }
            init();
        }
    }

    public class DurationAdapter extends AbstractWheelAdapter {

        @Override
        public int getItemsCount() {
            return mDuration.length;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            DurationViewHolder holder = null;
            if (cachedView != null) {
                holder = (DurationViewHolder) cachedView.getTag();
            } else {
                cachedView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.vertical_line_item, parent, false);
                holder = new DurationViewHolder();
                holder.tvNumber = (TextView) cachedView
                        .findViewById(R.id.tvNumber);
                cachedView.setTag(holder);
            }
            // Each item shows the same label that setDurationName puts above the wheel.
            holder.tvNumber.setText(mDuration[index]);

            return cachedView;
        }

    }

    public class DurationViewHolder {
        public TextView tvNumber;
    }

}
