/*
 * Lets the user edit one log reminder's configuration and save it to the server. On creation it
 * queries the local reminder config table, and only when that query returns does it decode the
 * stored daily and weekly ScheduledTime JSON into per-day lists of "HH:mm" strings and build the
 * screen. The user can toggle show and notify switches, pick daily or weekly repetition, and add
 * or delete times through a sliding hour/minute wheel picker. Picker clicks record which list is
 * the target in the from and index fields, and cancelOrDone reads them when the picker is
 * confirmed. Saving turns every list back into universal time strings and posts a request; on
 * success it updates the shown-log list in shared preferences, asks LogReminderService to cancel
 * alarms and broadcasts a database update.
 */
package com.rennotia.tangban.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.LogReminderConfigDao;
import com.rennotia.healthcenter.db.entity.LogReminderConfigEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.LogReminderData;
import com.rennotia.healthcenter.net.bean.health.RecurrenceType;
import com.rennotia.healthcenter.net.bean.health.model.LeadingMgr;
import com.rennotia.healthcenter.net.bean.health.model.LogReminderConfig;
import com.rennotia.healthcenter.net.bean.health.model.ScheduledTime;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateLogReminderConfigAndUserPreference;
import com.rennotia.healthcenter.net.bean.health.resp.CreateOrUpdateLogReminderConfigAndUserPreferenceResponse;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.JsonSerialization;
import com.rennotia.healthcenter.util.Logger;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.service.LogReminderService;
import com.rennotia.tangban.ui.switcher.SwitchButton;
import com.rennotia.tangban.ui.wheel.WheelView;
import com.rennotia.tangban.ui.wheel.adapters.NumericWheelAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ReminderEditDetailActivity extends BaseCommonActivity implements OnClickListener{

	private RelativeLayout rl_top = null;
	/**
	 * Area highlighted by the first-use guide; its bottom stays 0 until the guide has been shown
	 * once, and the pre-draw listener uses that to run the guide only once.
	 */
	private Rect mLeadingRect = new Rect(0, 0, 0, 0);
	
    private TextView tv_dailyrepeat;
    private TextView tv_scheduledrepeat;
    
    private LinearLayout scheduleLayout;
    private ScrollView mScrollView;
    private TextView tv_freqtimes;
    private TextView iv_addtimeicon;
    
    private SwitchButton switchershow ;
    private SwitchButton switchernot ;
    
    // 日程提醒
    private ArrayList<String> mScheduleDaily = new ArrayList<String>();
    // 周日
    private ArrayList<String> mScheduleSun = new ArrayList<String>();
    // 周一
    private ArrayList<String> mScheduleMon = new ArrayList<String>();
    // 周二
    private ArrayList<String> mScheduleTue = new ArrayList<String>();
    // 周三
    private ArrayList<String> mScheduleWen = new ArrayList<String>();
    // 周四
    private ArrayList<String> mScheduleThu = new ArrayList<String>();
    // 周五
    private ArrayList<String> mScheduleFri = new ArrayList<String>();
    // 周六
    private ArrayList<String> mScheduleSat = new ArrayList<String>();
    /**
     * Weekday being edited, 0 for Sunday through 6 for Saturday; it matches the row tag in
     * initDataScheduled, the child position in ll_scheduled and the hashMap key.
     */
    private int index;
    
    /**
     * Maps "0".."6" to the weekday list of the same number. A day only gets an entry once it has
     * stored times or a time is added, and checkSchedule and triggerSchedule skip days with no
     * entry.
     */
    HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();

    /**
     * Rows returned by the config query, kept after onDbResult.
     */
    private ArrayList<BaseEntityObject> mLogRemindList = null;
    
    /**
     * Raw ScheduledTime entries decoded from the matching database row; onDbResult fills them
     * before init turns them into the string lists.
     */
    ArrayList<ScheduledTime> dailytimes = new ArrayList<ScheduledTime>();
    ArrayList<ScheduledTime> scheduletimes = new ArrayList<ScheduledTime>();
    
	private LinearLayout ll_daily;
	private LinearLayout ll_scheduled;
	
	private RelativeLayout mPickerLayout;
	private WheelView firstWheel;
	private WheelView secondWheel;
	private TextView calCancel;
	private TextView calDone;
	
	private String[] mWeekday = null;
	/**
	 * Target of the open picker: 1 for the daily list, 2 for the weekday in index, 0 before any
	 * picker has opened.
	 */
	private int from = 0;
	
	private static final int DURATION = Common.AnimDuration;
	
	LogReminderData log = new LogReminderData();
	
	/**
	 * 1 when the daily panel is selected, 0 for the weekly panel; it is sent as is on save.
	 */
	private int IsDaily;
	/**
	 * isShow and isNotify are 0/1 flags that mirror the two switches and are sent on save.
	 */
	private int isShow = 0;
	private int isNotify = 0;
	
	/**
	 * Request object that is filled in again on every save.
	 */
	CreateOrUpdateLogReminderConfigAndUserPreference reminder = new CreateOrUpdateLogReminderConfigAndUserPreference();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder_edit_detail);
		// The caller must supply this extra; log is dereferenced right away, so a missing extra
		// fails here.
		log = (LogReminderData) getIntent().getSerializableExtra("logremiderdata");
		IsDaily = log.getIsDaily();
		
        // Tag 0 sends the result to onDbResult, which builds the screen; nothing else is set up
        // until that query returns.
        dbRequest(0, LogReminderConfigDao.class, DBOpType.QUERY, new LogReminderConfigDao().query());
	}
	
	/**
	 * The order matters: initSchedule needs the lists onDbResult filled, and initView needs
	 * mWeekday from initResources to inflate the weekday rows.
	 */
	private void init() {
        initResources();
        initSchedule();
        
        initTitlebar();
        initView();

		// Guide number 2 is shown only once; the flag is set as soon as the listener is
		// registered, before the guide is drawn.
		if (!LeadingMgr.getLeadingInfo(this, 2))
		{
			getItemHeight();
			LeadingMgr.setLeadingInfo(this, 2);
		}
	}
	
	/**
	 * Registers a pre-draw listener that is never removed, so it runs before every frame; the
	 * check on mLeadingRect.bottom limits the guide to the first frame.
	 */
	private void getItemHeight() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		rl_top.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
							
			@Override
			public boolean onPreDraw() {

				// Measures with UNSPECIFIED specs so the top block reports its full natural
				// height, which becomes the height of the highlighted area.
				rl_top.measure(MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED));

				if (mLeadingRect.bottom == 0)
				{
					// The highlight starts just under the title bar, spans Common.width and is as
					// tall as the top block; for example a 48px bar and a 120px block give top 48
					// and bottom 168.
					mLeadingRect.top = getResources().getDimensionPixelSize(R.dimen.diaryAct_titlebar_height);
					mLeadingRect.right = Common.width;
					mLeadingRect.bottom = mLeadingRect.top + rl_top.getMeasuredHeight();						
					doLeadingForSpecificView(mLeadingRect);
					initDialog(mLeadingRect.bottom, true, R.string.tips_reminder_edit_switcher);
					animate();
				}

				// Returning true lets every frame draw normally.
				return true;
			} 
		}); 
	} 
	
	private void initResources() {
        mWeekday = getResources().getStringArray(R.array.weekday);
	}

	/**
	 * Converts stored stamps into "HH:mm" strings. Daily stamps from every daily entry go into one
	 * list. Weekly entries go into their weekday's list, which is sorted and put into hashMap
	 * under that day's number, and index is left at the last day processed.
	 */
	private void initSchedule() {
        for (int i = 0; i < dailytimes.size(); i++) {
            if (dailytimes.get(i).getStamp() != null && dailytimes.get(i).getStamp().size() > 0) {
            	ArrayList<String> s = dailytimes.get(i).getStamp();
                for(int j = 0; j < s.size(); j++)
                {
                	Calendar calnow = Calendar.getInstance();
                	// Round trip through Calendar and back to a universal string before cutting
                	// out hour and minute.
                	calnow.setTime(DateTime.fromUniversalString(dailytimes.get(i).getStamp().get(j)));
                	String nows = DateTime.toUniversalString(calnow.getTime());
                	String nowmin = DateTime.getHourAndMiniteFormat(nows);
                	mScheduleDaily.add(nowmin);
                }
            }
        }
        // Each recurrence type gets its own branch with a fixed index from 0 for Sunday to 6 for
        // Saturday. Entries of any other type are ignored.
        for (int i = 0; i < scheduletimes.size(); i++) {
            if (scheduletimes.get(i).getRecurrenceType() == RecurrenceType.EverySunday.value()) {
                if (scheduletimes.get(i).getStamp() != null && scheduletimes.get(i).getStamp().size() > 0) {
                    for(int j = 0; j < scheduletimes.get(i).getStamp().size(); j++)
                    {
                    	Calendar calnow = Calendar.getInstance();
                    	calnow.setTime(DateTime.fromUniversalString(scheduletimes.get(i).getStamp().get(j)));
                    	String nows = DateTime.toUniversalString(calnow.getTime());
                    	String nowmin = DateTime.getHourAndMiniteFormat(nows);
                    	mScheduleSun.add(nowmin);
                    }
                }
                // Sort and map entry happen even when the entry has no stamps, so such a day still
                // gets an (empty) hashMap entry.
                Collections.sort(mScheduleSun);
                index = 0;
                hashMap.put(""+index, mScheduleSun);
            } else if(scheduletimes.get(i).getRecurrenceType() == RecurrenceType.EveryMonday.value()){
                if (scheduletimes.get(i).getStamp() != null && scheduletimes.get(i).getStamp().size() > 0) {
                    for (int j = 0; j < scheduletimes.get(i).getStamp().size(); j++) {
                    	Calendar calnow = Calendar.getInstance();
                    	calnow.setTime(DateTime.fromUniversalString(scheduletimes.get(i).getStamp().get(j)));
                    	String nows = DateTime.toUniversalString(calnow.getTime());
                    	String nowmin = DateTime.getHourAndMiniteFormat(nows);
                    	mScheduleMon.add(nowmin);
                    }
                }
                Collections.sort(mScheduleMon);
                index = 1;
                hashMap.put(""+index, mScheduleMon);
            }else if(scheduletimes.get(i).getRecurrenceType() == RecurrenceType.EveryTuesday.value()){
                if (scheduletimes.get(i).getStamp() != null && scheduletimes.get(i).getStamp().size() > 0) {
                    for (int j = 0; j < scheduletimes.get(i).getStamp().size(); j++) {
                    	Calendar calnow = Calendar.getInstance();
                    	calnow.setTime(DateTime.fromUniversalString(scheduletimes.get(i).getStamp().get(j)));
                    	String nows = DateTime.toUniversalString(calnow.getTime());
                    	String nowmin = DateTime.getHourAndMiniteFormat(nows);
                    	mScheduleTue.add(nowmin);
                    }
                }
                Collections.sort(mScheduleTue);
                index = 2;
                hashMap.put(""+index, mScheduleTue);
            }else if(scheduletimes.get(i).getRecurrenceType() == RecurrenceType.EveryWednesday.value()){
                if (scheduletimes.get(i).getStamp() != null && scheduletimes.get(i).getStamp().size() > 0) {
                    for (int j = 0; j < scheduletimes.get(i).getStamp().size(); j++) {
                    	Calendar calnow = Calendar.getInstance();
                    	calnow.setTime(DateTime.fromUniversalString(scheduletimes.get(i).getStamp().get(j)));
                    	String nows = DateTime.toUniversalString(calnow.getTime());
                    	String nowmin = DateTime.getHourAndMiniteFormat(nows);
                    	mScheduleWen.add(nowmin);
                    }
                }
                Collections.sort(mScheduleWen);
                index = 3;
                hashMap.put(""+index, mScheduleWen);
            }else if(scheduletimes.get(i).getRecurrenceType() == RecurrenceType.EveryThursday.value()){
                if (scheduletimes.get(i).getStamp() != null && scheduletimes.get(i).getStamp().size() > 0) {
                    for (int j = 0; j < scheduletimes.get(i).getStamp().size(); j++) {
                    	Calendar calnow = Calendar.getInstance();
                    	calnow.setTime(DateTime.fromUniversalString(scheduletimes.get(i).getStamp().get(j)));
                    	String nows = DateTime.toUniversalString(calnow.getTime());
                    	String nowmin = DateTime.getHourAndMiniteFormat(nows);
                    	mScheduleThu.add(nowmin);
                    }
                }
                Collections.sort(mScheduleThu);
                index = 4;
                hashMap.put(""+index, mScheduleThu);
            }else if(scheduletimes.get(i).getRecurrenceType() == RecurrenceType.EveryFriday.value()){
                if (scheduletimes.get(i).getStamp() != null && scheduletimes.get(i).getStamp().size() > 0) {
                    for (int j = 0; j < scheduletimes.get(i).getStamp().size(); j++) {
                    	Calendar calnow = Calendar.getInstance();
                    	calnow.setTime(DateTime.fromUniversalString(scheduletimes.get(i).getStamp().get(j)));
                    	String nows = DateTime.toUniversalString(calnow.getTime());
                    	String nowmin = DateTime.getHourAndMiniteFormat(nows);
                    	mScheduleFri.add(nowmin);
                    }
                }
                Collections.sort(mScheduleFri);
                index = 5;
                hashMap.put(""+index, mScheduleFri);
            }else if(scheduletimes.get(i).getRecurrenceType() == RecurrenceType.EverySaturday.value()){
                if (scheduletimes.get(i).getStamp() != null && scheduletimes.get(i).getStamp().size() > 0) {
                    for (int j = 0; j < scheduletimes.get(i).getStamp().size(); j++) {
                    	Calendar calnow = Calendar.getInstance();
                    	calnow.setTime(DateTime.fromUniversalString(scheduletimes.get(i).getStamp().get(j)));
                    	String nows = DateTime.toUniversalString(calnow.getTime());
                    	String nowmin = DateTime.getHourAndMiniteFormat(nows);
                    	mScheduleSat.add(nowmin);
                    }
                }
                Collections.sort(mScheduleSat);
                index = 6;
                hashMap.put(""+index, mScheduleSat);
            } 
        }
	}
	
	private void initTitlebar() {
	
		// The title is the log's title followed by the reminder label, and the right button saves.
		setTitle(log.getTitle() + " " + getResources().getString(R.string.logreminder));
		setLeftMenuButton(R.drawable.textview_back);
		setRightMenuDefaultButton(getResources().getString(R.string.drug_save));

	}

	private void initView() {

		switchershow = (SwitchButton) findViewById(R.id.switchershow);
		switchernot = (SwitchButton) findViewById(R.id.switchernot);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		tv_dailyrepeat = (TextView) findViewById(R.id.tv_dailyrepeat);
		tv_scheduledrepeat = (TextView) findViewById(R.id.tv_scheduledrepeat);
		ll_daily = (LinearLayout) findViewById(R.id.ll_daily);
		tv_freqtimes = (TextView) findViewById(R.id.tv_freqtimes);
		iv_addtimeicon = (TextView) findViewById(R.id.iv_addtimeicon);
		ll_scheduled = (LinearLayout) findViewById(R.id.ll_scheduled);
		
		scheduleLayout = (LinearLayout) findViewById(R.id.dailyscheduleLayout);
		mPickerLayout = (RelativeLayout) findViewById(R.id.r_datePickerLayout);
		// The time picker starts hidden and slides in only from openPicker.
		mPickerLayout.setVisibility(View.GONE);
		calCancel = (TextView) findViewById(R.id.r_calCancel);
		calDone = (TextView) findViewById(R.id.r_calDone);
		firstWheel = (WheelView) findViewById(R.id.r_firstWheel);
		secondWheel = (WheelView) findViewById(R.id.r_secondWheel);

		// Initial switch states are set before the listeners are attached, so these calls do not
		// change isShow or isNotify; the fields are read from the switches further down instead.
		if(log.getIsShow() == 1)
		{
			switchershow.setChecked(true);		
		}
		else if(log.getIsShow() == 0)
		{
			// When the log is hidden, notification is forced off and the repeat tabs and add
			// button are disabled.
			switchershow.setChecked(false);	
			switchernot.setChecked(false);	
			switchernot.setEnabled(false);
			tv_dailyrepeat.setEnabled(false);
			tv_scheduledrepeat.setEnabled(false);
			iv_addtimeicon.setEnabled(false);

		}
		
		if(log.getIsNotify() == 1)
		{
			switchernot.setChecked(true);
		}
		else if(log.getIsNotify() == 0)
		{
			switchernot.setChecked(false);	
		}
		switchershow.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischecked) {
				if(ischecked)
				{
					isShow = 1;
					switchernot.setEnabled(true);
					tv_dailyrepeat.setEnabled(true);
					tv_scheduledrepeat.setEnabled(true);
					iv_addtimeicon.setEnabled(true);
				}
				else
				{
					isShow = 0;
					// Unchecking notify here also fires its listener, so isNotify drops to 0
					// together with isShow.
					switchernot.setChecked(false);	
					switchernot.setEnabled(false);
					tv_dailyrepeat.setEnabled(false);
					tv_scheduledrepeat.setEnabled(false);
					iv_addtimeicon.setEnabled(false);
				}
			}
		});
		
		switchernot.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischecked) {
				if(ischecked)
				{
					isNotify = 1;
				}
				else
				{
					isNotify = 0;
				}
			}
		});
		
		if(switchershow.isChecked())
		{
			isShow = 1;
		}
		else
		{
			isShow = 0;
		}
		
		if(switchernot.isChecked())
		{
			isNotify = 1;
		}
		else
		{
			isNotify = 0;
		}
		
		// Chooses the highlighted tab and the visible panel from the stored daily flag; any value
		// other than 0 or 1 leaves the layout defaults.
		if (log.getIsDaily() == 0) {
			tv_dailyrepeat
					.setBackgroundResource(R.drawable.repeat_left);
			tv_dailyrepeat.setTextColor(getResources().getColor(
					R.color.activity_titlebar));
			tv_scheduledrepeat
					.setBackgroundResource(R.drawable.repeat_right_hilite);
			
			tv_scheduledrepeat.setTextColor(getResources().getColor(
					R.color.white));

			ll_daily.setVisibility(View.GONE);
			ll_scheduled.setVisibility(View.VISIBLE);

		}else if(log.getIsDaily() == 1)
		{
			tv_dailyrepeat
			.setBackgroundResource(R.drawable.repeat_left_hilite);
			tv_dailyrepeat.setTextColor(getResources().getColor(
					R.color.white));
			tv_scheduledrepeat
					.setBackgroundResource(R.drawable.repeat_right);
			
			tv_scheduledrepeat.setTextColor(getResources().getColor(
					R.color.activity_titlebar));

			ll_daily.setVisibility(View.VISIBLE);
			ll_scheduled.setVisibility(View.GONE);
		}
		// The weekday rows must exist before triggerSchedule(2, i) looks them up with
		// ll_scheduled.getChildAt(i); both panels are filled whichever one is visible.
		initDataScheduled();
		triggerSchedule(1, 0);
		for(int i = 0; i < 7; i++)
		{
			triggerSchedule(2, i);
		}
		
		tv_dailyrepeat.setOnClickListener(this);
		tv_scheduledrepeat.setOnClickListener(this);
		iv_addtimeicon.setOnClickListener(this);
		calCancel.setOnClickListener(this);
		calDone.setOnClickListener(this);
	}


    /**
     * Inflates one row per weekday name and adds it at position i, tagging the row and its add
     * button with i so a click knows its day.
     */
    private void initDataScheduled() {
        for (int i = 0; i < mWeekday.length; i++) {
            final LinearLayout layout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.reminder_edit_detail_weekslist_item, null);
            TextView tv_dayname = (TextView) layout.findViewById(R.id.tv_dayname);
            TextView tvCountTimes = (TextView) layout.findViewById(R.id.tv_counttimes);
            final TextView iv_add = (TextView) layout.findViewById(R.id.iv_addimg);
            
            tv_dayname.setText(mWeekday[i]);
            iv_add.setTag(i);
            layout.setTag(i);
            ll_scheduled.addView(layout, i);
            
    		iv_add.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View view) 
    			{
    				NBSEventTrace.onClickEvent(view);
    				// Stores the tapped day and marks the picker for a weekly time, so
    				// cancelOrDone puts the chosen time into that day's list.
    				index = (Integer) iv_add.getTag(); 
    				from = 2;
    				setWheelForTime();
    				openPicker();
    			}
    		});
        }
    }

	/**
	 * 左菜单-》取消返回
	 */
	@Override
	protected void leftMenuClick() {
		// Result code 100 tells the caller the edit was left without saving.
		setResult(100);
		finish();
		overridePendingTransition(R.anim.base_slide_left_in,R.anim.base_slide_right_out);
	}

	
	/**
	 * 右菜单-》完成提交
	 * 向服务器发起提交请求
	 */
	@Override
	protected void rightMenuClick() {

		reminder.setLogType(log.getLogType());
		reminder.setKey(log.getKey());
		reminder.setUserKey(HCApplication.getInstance().getUserKey());
		reminder.setIsDaily(IsDaily);
		reminder.setIsShow(isShow);
		reminder.setIsNotify(isNotify);
		ArrayList<ScheduledTime> dailys = new ArrayList<ScheduledTime>();
		ScheduledTime daily = new ScheduledTime();
		daily.setStamp(getSchedule(mScheduleDaily));
		daily.setRecurrenceType(RecurrenceType.Everyday.value());
		if(daily.getStamp() != null && daily.getStamp().size() > 0)
		{
			dailys.add(daily);
		}
		reminder.setDaily(dailys);
		ArrayList<ScheduledTime> scheduleds = new ArrayList<ScheduledTime>();
		
		ScheduledTime schedule0 = new ScheduledTime();
		schedule0.setStamp(getSchedule(mScheduleSun));
		schedule0.setRecurrenceType(RecurrenceType.EverySunday.value());
		
		ScheduledTime schedule1 = new ScheduledTime();
		schedule1.setStamp(getSchedule(mScheduleMon));
		schedule1.setRecurrenceType(RecurrenceType.EveryMonday.value());		
		
		ScheduledTime schedule2 = new ScheduledTime();
		schedule2.setStamp(getSchedule(mScheduleTue));
		schedule2.setRecurrenceType(RecurrenceType.EveryTuesday.value());
		
		ScheduledTime schedule3 = new ScheduledTime();
		schedule3.setStamp(getSchedule(mScheduleWen));
		schedule3.setRecurrenceType(RecurrenceType.EveryWednesday.value());
		
		ScheduledTime schedule4 = new ScheduledTime();
		schedule4.setStamp(getSchedule(mScheduleThu));
		schedule4.setRecurrenceType(RecurrenceType.EveryThursday.value());
		
		ScheduledTime schedule5 = new ScheduledTime();
		schedule5.setStamp(getSchedule(mScheduleFri));
		schedule5.setRecurrenceType(RecurrenceType.EveryFriday.value());
		
		ScheduledTime schedule6 = new ScheduledTime();
		schedule6.setStamp(getSchedule(mScheduleSat));
		schedule6.setRecurrenceType(RecurrenceType.EverySaturday.value());
		if(schedule0.getStamp() != null && schedule0.getStamp().size() > 0)
		{
			scheduleds.add(schedule0);
		}
		if(schedule1.getStamp() != null && schedule1.getStamp().size() > 0)
		{
			scheduleds.add(schedule1);
		}
		if(schedule2.getStamp() != null && schedule2.getStamp().size() > 0)
		{
			scheduleds.add(schedule2);
		}
		if(schedule3.getStamp() != null && schedule3.getStamp().size() > 0)
		{
			scheduleds.add(schedule3);
		}
		if(schedule4.getStamp() != null && schedule4.getStamp().size() > 0)
		{
			scheduleds.add(schedule4);
		}
		if(schedule5.getStamp() != null && schedule5.getStamp().size() > 0)
		{
			scheduleds.add(schedule5);
		}
		if(schedule6.getStamp() != null && schedule6.getStamp().size() > 0)
		{
			scheduleds.add(schedule6);
		}
		reminder.setScheduled(scheduleds);

		showDialog(null);
		postRequestWithTag("HealthService", reminder, 1);
	}

	
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.tv_dailyrepeat:
		{
			// Switching tabs only changes IsDaily and what is visible; the time lists of both
			// modes are kept.
			IsDaily = 1;
			tv_dailyrepeat
			.setBackgroundResource(R.drawable.repeat_left_hilite);
			tv_dailyrepeat.setTextColor(getResources().getColor(
					R.color.white));
			tv_scheduledrepeat
					.setBackgroundResource(R.drawable.repeat_right);
			
			tv_scheduledrepeat.setTextColor(getResources().getColor(
					R.color.activity_titlebar));

			ll_daily.setVisibility(View.VISIBLE);
			ll_scheduled.setVisibility(View.GONE);
			break;
		}
		case R.id.tv_scheduledrepeat:
		{
			IsDaily = 0;
			tv_dailyrepeat
			.setBackgroundResource(R.drawable.repeat_left);
			tv_dailyrepeat.setTextColor(getResources().getColor(
					R.color.activity_titlebar));
			tv_scheduledrepeat
					.setBackgroundResource(R.drawable.repeat_right_hilite);
			
			tv_scheduledrepeat.setTextColor(getResources().getColor(
					R.color.white));

			ll_daily.setVisibility(View.GONE);
			ll_scheduled.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.iv_addtimeicon:
		{
			from = 1;
			setWheelForTime();
			openPicker();
			break;
		}
		case R.id.r_calCancel:
		{
			cancelOrDone(false);
			break;
		}
		case R.id.r_calDone:
		{
			cancelOrDone(true);
			break;
		}
		default:
			break;
		}

	}
	//向时间phase中添加时间
	private void cancelOrDone(boolean isDone) {
		closeCalendar();
		mScrollView.setClickable(true);
		if (isDone) {
			if(from == 1)
			{
		        int f = firstWheel.getCurrentItem();
		        int s = secondWheel.getCurrentItem();
		        String time = String.format(Locale.getDefault(), "%02d:%02d", f, s);
		        if (checkSchedule(time, 1)) {
	            showToast(R.string.drug_no_schedule);
		        } else {
		            mScheduleDaily.add(time);
		            Collections.sort(mScheduleDaily);
		            triggerSchedule(1, 0);
		        }
			}
			else if(from == 2)
			{
		        int f = firstWheel.getCurrentItem();
		        int s = secondWheel.getCurrentItem();
		        String time = String.format(Locale.getDefault(), "%02d:%02d", f, s);
		        if (checkSchedule(time, 2)) {
		            showToast(R.string.drug_no_schedule);
			        } else 
			        {
			        	if(index == 0)
			        	{
			        		mScheduleSun.add(time);
			        		Collections.sort(mScheduleSun);
			                // Putting the list again creates the map entry for a day that had no
			                // stored times, so later duplicate checks and redraws find it.
			                hashMap.put(""+index, mScheduleSun);
			        	}
			        	else if(index == 1)
			        	{
			        		mScheduleMon.add(time);
			        		Collections.sort(mScheduleMon);
			                hashMap.put(""+index, mScheduleMon);
			        	}
			        	else if(index == 2)
			        	{
			        		mScheduleTue.add(time);
			        		Collections.sort(mScheduleTue);
			                hashMap.put(""+index, mScheduleTue);
			        	}
			        	else if(index == 3)
			        	{
			        		mScheduleWen.add(time);
			        		Collections.sort(mScheduleWen);
			                hashMap.put(""+index, mScheduleWen);
			        	}
			        	else if(index == 4)
			        	{
			        		mScheduleThu.add(time);
			        		Collections.sort(mScheduleThu);
			                hashMap.put(""+index, mScheduleThu);
			        	}
			        	else if(index == 5)
			        	{
			        		mScheduleFri.add(time);
			        		Collections.sort(mScheduleFri);
			                hashMap.put(""+index, mScheduleFri);
			        	}
			        	else if(index == 6)
			        	{
			        		mScheduleSat.add(time);
			        		Collections.sort(mScheduleSat);
			                hashMap.put(""+index, mScheduleSat);
			        	}
			            triggerSchedule(2, index);
		        }
			}
		}
	}
	//检查日程添加
	private boolean checkSchedule(String time, int from) {
        boolean result = false;
        if(from == 1)
        {
        	for (int i = 0; i < mScheduleDaily.size(); i++) {
        		if (time.equals(mScheduleDaily.get(i))) {
        			return true;
        		}
        	}
        }
        else if(from == 2)
        {
        	//检查元素是否冲突
            ArrayList<String> mKeySchedule = hashMap.get(""+index);
            if(mKeySchedule != null)
            {
            	for (int i = 0; i < mKeySchedule.size(); i++) {
            		if (time.equals(mKeySchedule.get(i))) {
            			return true;
            		}
            	}            	
            }
        }
        return result;
    }
	//关闭日历面板
	private void closeCalendar() {
		mPickerLayout.setVisibility(View.GONE);

		ValueAnimator vy = ObjectAnimator.ofFloat(mPickerLayout, "translationY",
				0, Common.height);
		vy.setDuration(DURATION);
		vy.setInterpolator(new AccelerateDecelerateInterpolator());
		AnimatorSet as = new AnimatorSet();
		as.play(vy);
		as.start();
	}

	@SuppressLint("InflateParams")
	private void triggerSchedule(int from, int index) {
		if(from == 1)
		{
		scheduleLayout.removeAllViews();
        for (int i = 0; i < mScheduleDaily.size(); i++) {
            final View v = LayoutInflater.from(this).inflate(R.layout.reminder_edit_detail_timeslist_item, null);
            final TextView tvTimeSchedule = (TextView) v.findViewById(R.id.tvTimeSchedule);

            tvTimeSchedule.setText(mScheduleDaily.get(i));

            scheduleLayout.addView(v);

            final TextView tvDelete = (TextView) v.findViewById(R.id.tvDelete);
            // A daily row's delete button is tagged with its position, so the remove below takes
            // out that position.
            tvDelete.setTag(i);
            tvDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					int tag = (Integer) view.getTag();
	                // Removing by position moves every later entry, so the whole list is rebuilt
	                // to give the buttons fresh tags; posting the rebuild runs it after this click
	                // callback has returned.
	                mScheduleDaily.remove(tag);
	                mScrollView.post(new Runnable() {

	    				@Override
	    				public void run() {
	                        triggerSchedule(1, 0);
	    				}
	                });
				}
            });
        }
		}
		else if(from == 2)
		{
            final ArrayList<String> mKeySchedule = hashMap.get(""+index);
            // A day with no map entry keeps whatever rows its layout already holds.
            if (mKeySchedule != null) {
            final LinearLayout layout2 = (LinearLayout) ll_scheduled.getChildAt(index);
            final LinearLayout layout3 = (LinearLayout) layout2.findViewById(R.id.weekscheduleLayout);
            layout3.removeAllViews();
            for(int i = 0; i < mKeySchedule.size(); i++)
            {
            final LinearLayout layout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.reminder_edit_detail_timeslist_item, null);
            final TextView tvTimeSchedule = (TextView) layout.findViewById(R.id.tvTimeSchedule);
            TextView tvDelete = (TextView) layout.findViewById(R.id.tvDelete);
            tvTimeSchedule.setText(mKeySchedule.get(i));
            // A weekday delete button captures its time string and removes it by value instead of
            // by position; since checkSchedule keeps times unique within a day, this removes
            // exactly that entry without a full rebuild.
            final String s = mKeySchedule.get(i);
            tvDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					layout3.removeView(layout);
					mKeySchedule.remove(s);
					TextView countView = (TextView) layout2.findViewById(R.id.tv_counttimes);

				}
			});
            layout3.addView(layout);
			TextView countView = (TextView) layout2.findViewById(R.id.tv_counttimes);

            }
            }
		}
	}

    /**
     * Both adapters start at 0, so a wheel position equals its hour or minute value, which
     * cancelOrDone relies on. The wheels open at the current local time, for example 14:37 selects
     * items 14 and 37.
     */
    private void setWheelForTime() {
        NumericWheelAdapter firstAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
        firstAdapter.setTextSize(20);
        firstWheel.setViewAdapter(firstAdapter);
        NumericWheelAdapter secondAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        secondAdapter.setTextSize(20);
        secondWheel.setViewAdapter(secondAdapter);

        Calendar c = Calendar.getInstance();
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        firstWheel.setCurrentItem(h);
        secondWheel.setCurrentItem(m);
    }

    private void openPicker() {
        // Scroll clicks stay off while the picker is open; cancelOrDone turns them back on.
        mScrollView.setClickable(false);
    	openCalendar();
    }
	private void openCalendar() {
		mPickerLayout.setVisibility(View.VISIBLE);

		// Makes the panel visible first, then slides it up from Common.height below its place to
		// 0.
		ValueAnimator vy = ObjectAnimator.ofFloat(mPickerLayout, "translationY", Common.height, 0);
		vy.setDuration(DURATION);
		vy.setInterpolator(new DecelerateInterpolator());
		AnimatorSet as = new AnimatorSet();
		as.play(vy);
		as.start();
	}
	@Override
	public void onResult(Object result) {
		super.onResult(result);
		DataPacket<?> dp = (DataPacket<?>) result;
		// Only tag 1, the save request, is handled; a success flag of 1 means saved.
		if (dp.getTag() == 1) {
			CreateOrUpdateLogReminderConfigAndUserPreferenceResponse resp = (CreateOrUpdateLogReminderConfigAndUserPreferenceResponse) dp.getResponse();
			if (resp != null && resp.isIsSuccess() == 1) {
				LogReminderConfig config = resp.getData();
				dismissDialog();
				showToast(R.string.savesuccessful);
				updateLogConfig(config);
				// Keeps the returned key so a later save from this screen sends it.
				log.setKey(config.getKey());
				
				Intent i = new Intent(this, LogReminderService.class);
				// Starts LogReminderService with cancelAlarm set to true.
				i.putExtra("cancelAlarm", true);
				startService(i);
				
				// Tells listeners that the ReminderConfig table changed.
				Intent intent = new Intent("com.rennotia.healthcenter.UPDATE_DB");
				intent.addCategory("com.rennotia.tangban");
				intent.putExtra("tableName", new String[]{"ReminderConfig"});
				sendBroadcast(intent);
				
			} 
		}
	}
	//更新提醒配置
	private void updateLogConfig(LogReminderConfig config) {
		String json = SharedPreferencesUtil.getLogConfig(this);
		if (json != null && !json.isEmpty()) {
			ArrayList<String> mLogConfig = JsonSerialization.fromJson(json);
			
			if (!mLogConfig.contains(Logger.LogConfig[log.LogType - 1])) {
				if(config.getIsShow() == 1){
					mLogConfig.add(Logger.LogConfig[log.LogType - 1]);
				}
			} else {
				if(config.getIsShow() == 0){
					mLogConfig.remove(Logger.LogConfig[log.LogType - 1]);
				}	
			}
			json = JsonSerialization.toJson(mLogConfig);
			SharedPreferencesUtil.setLogConfig(this, json);
		}
	}

	@Override
	public void onDbResult(SqlResult sqlResult){
		// A failed query returns without building the screen, and any other tag is ignored.
		if(sqlResult.isResult()){
			ArrayList<BaseEntityObject> list = sqlResult.getList();
			switch(sqlResult.getTag()){
			case 0:
			{
				mLogRemindList = list;
				// Every row whose log type matches adds its decoded entries; a null or empty JSON
				// result adds nothing.
				for(int i = 0; i < mLogRemindList.size(); i++)
				{
					LogReminderConfigEntity entity = (LogReminderConfigEntity)mLogRemindList.get(i);
					if(log.getLogType() == entity.getLogType())
					{
						Gson gson = new Gson();
						String dailyString = entity.getDaily();
						Type type = new TypeToken<ArrayList<ScheduledTime>>() {}.getType();
						ArrayList<ScheduledTime> times = gson.fromJson(dailyString, type);
				        if (times != null && times.size() > 0) {
				            for (int j = 0; j < times.size(); j++) {
				            	ScheduledTime time = times.get(j);
				            	dailytimes.add(time);
				            }
				        }
				        
						Gson gson2 = new Gson();
						String scheduledString = entity.getScheduled();
						Type type2 = new TypeToken<ArrayList<ScheduledTime>>() {}.getType();
						ArrayList<ScheduledTime> times2 = gson2.fromJson(scheduledString, type2);
				        if (times2 != null && times2.size() > 0) {
				            for (int j = 0; j < times2.size(); j++) {
				            	ScheduledTime time = times2.get(j);
				            	scheduletimes.add(time);
				            }
				        }
					}
				}                
				// Building the screen waits for this point, so the decoded times exist before
				// initSchedule reads them.
				init();
			}
				
			break;
			
			}
		}
		
	}
	
	//从string的时间里获取小时
	public int getHour(String time)
	{
     	Calendar calnow = Calendar.getInstance();
     	calnow.setTime(DateTime.fromUniversalString(time));
     	return calnow.get(Calendar.HOUR_OF_DAY);
	}
	
	//从string的时间里获取分钟
	public int getMinute(String time)
	{
     	Calendar calnow = Calendar.getInstance();
     	calnow.setTime(DateTime.fromUniversalString(time));
     	return calnow.get(Calendar.MINUTE);
	}
	// "HH:mm" times to universal strings on a fixed date
	private ArrayList<String> getSchedule(ArrayList<String> times) {
    ArrayList<String> schedule = new ArrayList<String>();
    for (int i = 0; i < times.size(); i++) {
        Date d = DateTime.fromCalendarString("2000/01/01 " + times.get(i));
        String s = DateTime.toUniversalString(d);
        schedule.add(s);
    }
    return schedule;
}
	
}
