/*
 * Shows one tip passed in the launching intent: its text and its last-update time. initData reads
 * the serialized entity stored under "bean", and formatTime turns the timestamp into a short
 * localized date followed by the hour and minute.
 */
package com.rennotia.tangban.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennotia.healthcenter.db.entity.ReportDoctorRobertTipsEntity;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 智能提醒页面；
 */
public class IntelligenceHintActivity extends BaseCommonActivity implements View.OnClickListener{
    private TextView message;
    private TextView date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intelligencehint);
		initView();
		initData();
	}
	private void initView(){
		message=(TextView)findViewById(R.id.messageView);
		date=(TextView)findViewById(R.id.dateView);
		
		setTitle(R.string.smartSpport);
		hideLeftMenuButton(false);
		setLeftMenuButton(R.drawable.textview_back);
	}
	
	@Override
	protected void leftMenuClick() {
		finish();
	}
	
	private void initData(){
		// The entity must have been put in the intent as a Serializable extra under "bean".
		ReportDoctorRobertTipsEntity entity=(ReportDoctorRobertTipsEntity) getIntent().getSerializableExtra("bean");
		 message.setText(entity.getContent());
		 date.setText(formatTime(entity.getLastUpdatedStamp()));
	}
	
	/**
	 * 格式化时间
	 * @param time 时间
	 * @return
	 */
	private String formatTime(String time){
		Calendar mCalendar=Calendar.getInstance();
		Date date=DateTime.fromUniversalString(time);
		mCalendar.setTime(date);
        // Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
        String month=Integer.toString(mCalendar.get(Calendar.MONTH)+1);
        String day=Integer.toString(mCalendar.get(Calendar.DAY_OF_MONTH));
        String hours=Integer.toString(mCalendar.get(Calendar.HOUR_OF_DAY));
        String minutes=Integer.toString(mCalendar.get(Calendar.MINUTE));
        String strTime = "";
        // Language index 0 uses the default-locale date format, which includes the year.
        if(Utils.getLocalLanguageIndex() == 0){		 
        	DateFormat dd = DateFormat.getDateInstance();
        	strTime = dd.format(date);        	
        }else{
        	 strTime=String.format("%s"+getResources().getString(R.string.month)+"%s"+getResources().getString(R.string.day),
  	        month,day);
		}
	    return strTime+String.format(" %s:%s", hours,minutes.length() < 2 ? "0"+minutes :minutes);
	}
	@Override
	public void onClick(View v) {
		// Only reports the click to the tracing agent.
		NBSEventTrace.onClickEvent(v);
	}
}
