/*
 * Runs the shared shell of a full-screen logging screen: a colored title bar, a bottom bar with a
 * date/time button and a save button, a slide-up date picker, and an animated entry and exit, with
 * the subclass's own layout placed in the content area. Subclasses fill in hooks such as
 * getLoggerValues, onSaveLogger and getSaveInterpret. Pressing save checks the wheel values
 * against alert thresholds queried from the database, may show an alert dialog, and then queues
 * the record on a bound sync service. Records are stamped with the picked date and time, or, for
 * logger index 3 opened from a reminder, with the reminder's time on today's date. A subclass must
 * call setContentView only after super.onCreate, and doLoggerSave needs the service connection
 * made in onResume.
 */
package com.rennotia.tangban.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.LogReminderDao;
import com.rennotia.healthcenter.db.dao.LoggerAlertDao;
import com.rennotia.healthcenter.db.entity.LogReminderEntity;
import com.rennotia.healthcenter.db.entity.LoggerAlertEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.BaseLogObject;
import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.TBCommon;
import com.rennotia.tangban.ui.AlertLoggerDialog;
import com.rennotia.tangban.ui.wheel.WheelView;
import com.rennotia.tangban.ui.wheel.adapters.AbstractWheelAdapter;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base activity that every logger screen extends. The intent extra "logger" selects the row of
 * TBCommon.LoggerIcon used for its icon, title, color and save-button background, and it picks
 * which alert rules and date behavior apply.
 */
@SuppressLint({"Registered","HandlerLeak"})
public class BaseLoggerActivity extends BaseActivity implements View.OnTouchListener {
	
	// Tags stored on the animated views so that AnimListenerAdapter can tell an entry slide from
	// an exit slide when an animation ends.
	private final static int TagEnter				= 1;
	private final static int TagExit				= 2;
	private final static int DURATION				= Common.AnimDuration;
	
	// Day wheel length; index mDayCount / 2 (1073741823) is today, so an index i stands for the
	// day offset i - 1073741823, e.g. index 1073741820 means three days ago.
	private final int mDayCount						= Integer.MAX_VALUE;
	private final int HOUR							= 24;
	private final int MINUTE						= 60;
	
	// Wheel indexes confirmed with the picker's Done button; -1 means nothing has been picked yet,
	// and then getCalendar and openPicker fall back to the current time.
	private	int mDay								= -1;
	private	int mHour								= -1;
	private	int mMinute								= -1;
	
	// Row index into TBCommon.LoggerIcon, read from the intent; 0, 1 and 5 have alert rules, 2
	// gets a white background and a minute timer, and 3 uses the reminder time.
	private int 				mLoggerIndex		= 0;
	// Toggled by subclasses through enableSave; when false, save clicks are ignored.
	private boolean				bEnableSave			= true;
	// Toggled through enablePicker; when false, the calendar button does not open the picker.
	private boolean				bEnablePicker		= true;
	// Alert rows loaded by the query in initDB; stays null for logger indexes without a query or
	// when the query fails.
	private ArrayList<BaseEntityObject>	alertList;
	
	/* reminder the logger was opened from; with logger index 3 its stamp sets the meal title and time */
	private LogReminderEntity data;
	// The reminder's hour and minute set on today's date by initDateControl; used as the record
	// stamp for index 3 until the user picks a time.
	private Date datatime;
	// Exact time last confirmed in the picker; for index 3 it takes priority over datatime.
	private Date currentItemTime;
	private Timer mTimer							= null;
	private TimerTask mTimerTask					= null;
	
	// Set by mServiceConn once bindService connects and cleared on disconnect; doLoggerSave and
	// doLoggerUpdate call it directly.
	private SyncLogService mService					= null;
	
	private RelativeLayout mMainLayout				= null;
	private RelativeLayout mTitlebarLayout			= null;
	private RelativeLayout mContainerLayout			= null;
	private RelativeLayout mContentLayout			= null;
	
	protected RelativeLayout mBottombarLayout		= null;
	private RelativeLayout mBtnCalendar				= null;
	private RelativeLayout mDatePickerLayout		= null;
	
	private TextView tvCalendar						= null;
	private ImageView ivTime						= null;
	private ImageView mBtnCancel					= null;	
	protected RelativeLayout mBtnSave				= null;
	private ImageView ivBtnSave						= null;
	private ImageView ivBtnIndex					= null;
	private TextView tvBtnSave						= null;
	
	private TextView calCancel						= null;
	private TextView calDone						= null;
	
	private WheelView dayWheel						= null;
	private WheelView hourWheel						= null;
	private WheelView minWheel						= null;
	
	private DayAdapter mDayAdapter					= null;
	private TextAdapter mHourAdapter				= null;
	private TextAdapter mMinAdapter					= null;
	
	private ImageView mAnimIconView					= null;
	private RelativeLayout mAnimTitleLayout			= null;
	
	private AnimListenerAdapter mAnimAdapter		= null;
	
	private int mBmWidth							= 0;
	private int mBmHeight							= 0;
	
	// Alert thresholds filled from alertList by getCriticalityValue; a value of 0 means the
	// database gave no limit, and alertRule compares readings against these.
	private float BS_FBG_GreateEqual				= 0;
	private float BS_FBG_GreateThan					= 0;
	private float BS_FBG_LessEqual					= 0;
	private float BS_FBG_LessThan					= 0;
	private float BS_2hPG_GreateThan				= 0;
	private float BS_2hPG_LessThan					= 0;
	private float DBP_GreateThan					= 0;
	private float DBP_LessThan						= 0;
	private float SBP_GreateThan					= 0;
	private float SBP_LessThan						= 0;
	private float WGreateEqual						= 0;
	private float WLessThan							= 0;
	
	// Value text and message handed to the alert dialog; alertRule sets them before
	// showAlertDialog reads them.
	private String textValue, textMessage;
	// Lets a subclass whose onSaveLogger returned false decide whether the screen still closes as
	// cancelled (true) or stays open (false).
	protected boolean saveLoggerSuccess				= true;
	
	// Captures the service instance from its binder so that save calls can queue work; it is bound
	// in onResume and unbound in onDestroy.
	public ServiceConnection mServiceConn =new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((SyncLogService.AsyncServiceBinder)service).getServiceBinder();
			Log.d("onServiceConnected: mService = " + mService);
		}
	};
	
	// The order matters: init builds the views the animations and setContentView rely on, initDB
	// starts the alert query, and the entry animation starts last.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_logger);
		
		mLoggerIndex	= getIntent().getIntExtra("logger", 0);
		data = (LogReminderEntity) getIntent().getSerializableExtra("logdata");
		init();
		initDB();
		initAndRunAnimation();
	
	}
	
	// The base layout goes to the window; any other layout is inflated into mContentLayout, so it
	// only works after onCreate has run initXMLLayout, otherwise mContentLayout is still null.
	@Override
	public void setContentView(int layoutResID) {
		if(layoutResID == R.layout.activity_base_logger)
			super.setContentView(layoutResID);
		else {
			View view	= LayoutInflater.from(this).inflate(layoutResID, null);
			mContentLayout.addView(view);
			if(layoutResID == R.layout.activity_labtests)
				mContentLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
		}
	}
	
	// Releases the service binding and stops the minute timer so that no tick reaches views after
	// the activity is gone.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mServiceConn != null)
			unbindService(mServiceConn);
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if(alertList != null){
			alertList.clear();
			alertList = null;
		}
	}
	
	// Starting the service as well as binding it keeps it running beyond this activity; binding
	// delivers mService through mServiceConn.
	@Override
	protected void onResume() {
		super.onResume();
		/** register log service **/
		Intent bindIntent = new Intent(this, SyncLogService.class);
		startService(bindIntent);
		bindService(bindIntent, mServiceConn, BIND_AUTO_CREATE);
	}
	
	// Returns column 2 of the current logger's row, the same color resource used for the title
	// bar, bottom bar and text colors.
	protected final  int getCurLoggerColor() {
		return TBCommon.LoggerIcon[mLoggerIndex][2];
	}
	
	protected final void enableSave(boolean enable) {
		bEnableSave		= enable;
	}
	
	protected final void enablePicker(boolean enable) {
		bEnablePicker	= enable;
	}
	
	// Builds the record time from the picked wheel indexes: today plus the day offset, at the
	// picked hour and minute. With nothing picked it returns the current time, so unpicked saves
	// are stamped now.
	private Date getCalendar(){
		// E.g. mDay 1073741822 gives -1073741823 + 1073741822 = -1, i.e. yesterday.
		int day = -mDayCount / 2 + mDay;
		Calendar calendar = (Calendar) Calendar.getInstance().clone();
		if(mDay != -1 && mHour != -1 && mMinute != -1) {
			// add() applies the offset to the day of the year and carries into the YEAR field.
			calendar.add(Calendar.DAY_OF_YEAR, day);
			calendar.set(Calendar.HOUR_OF_DAY, mHour);
			calendar.set(Calendar.MINUTE, mMinute);
		}
		return calendar.getTime();
	}	
	// Only loggers 0, 1 and 5 query alert thresholds; the result comes back through onDbResult
	// under tag 18.
	private void initDB() {
		IBaseSql baseSql = null;
		switch (mLoggerIndex) {
			case 0:
			case 1:
			case 5:
				baseSql = new LoggerAlertDao();
				dbRequest(18, baseSql.getClass(), DBOpType.QUERY, baseSql.query());
				break;
		}
	}
	// super.onDbResult is only reached for a successful result, so failed results go to neither
	// this handler nor the base class.
	@Override
	public void onDbResult(SqlResult sqlResult) {
		if (sqlResult != null && sqlResult.isResult())
		{
			switch(sqlResult.getTag())
			{
				case 18:
					alertList	= sqlResult.getList();
					if(alertList != null)
						getCriticalityValue();
					break;
			}
			super.onDbResult(sqlResult);
		}
	}
	
	// Copies the limits of each alert row into the threshold fields by log type and item. Zero
	// bounds are skipped so they never overwrite a set limit, and when several rows set the same
	// field, the last one in the list wins.
	private void getCriticalityValue() {
		for (BaseEntityObject baseEntityObject : alertList) {
			LoggerAlertEntity alertEntity	= (LoggerAlertEntity)baseEntityObject;
			int loggerType					= alertEntity.getLogType();
			String item						= alertEntity.getItem();
			float greateEqual				= alertEntity.getGreatEqual();
			float greateThan				= alertEntity.getGreatThan();
			float lessEqual					= alertEntity.getLessEqual();
			float lessThan					= alertEntity.getLessThan();
			if(loggerType == 1) {
				if(item.equals("FBG")){
					if(greateEqual != 0) BS_FBG_GreateEqual = greateEqual;
					if(greateThan != 0) BS_FBG_GreateThan 	= greateThan;
					if(lessEqual != 0) BS_FBG_LessEqual 	= lessEqual;
					if(lessThan != 0) BS_FBG_LessThan 		= lessThan;
				} else if (item.equals("2hPG")) {
					if(greateThan != 0) BS_2hPG_GreateThan 	= greateThan;
					if(lessThan != 0) BS_2hPG_LessThan 		= lessThan;
				}
			} else if(loggerType == 2) {
				if(item.equals("DBP")) {
					if(greateThan != 0) DBP_GreateThan 		= greateThan;
					if(lessThan != 0) DBP_LessThan 			= lessThan;
				}
				else if(item.equals("SBP")){
					if(greateThan != 0) SBP_GreateThan 		= greateThan;
					if(lessThan != 0) SBP_LessThan 			= lessThan;
				}
			} else if(loggerType == 6) {
				if(greateEqual != 0) WGreateEqual 			= greateEqual;
				if(lessThan != 0) WLessThan 				= lessThan;
			}
		}
	}
	
	// Finds the alert row whose type, item and all four bounds equal the given ones exactly.
	// Callers pass an array holding only the one crossed bound with zeros elsewhere, so a row
	// matches only if its other bounds are also zero. Returns null when none match.
	private LoggerAlertEntity findLoggerAlertEntity(int type, float[] value,String item) {
		for (BaseEntityObject baseEntityObject : alertList) {
			LoggerAlertEntity alertEntity	= (LoggerAlertEntity)baseEntityObject;
			int loggerType					= alertEntity.getLogType();
			String oriItem					= alertEntity.getItem();
			float greateEqual				= alertEntity.getGreatEqual();
			float greateThan				= alertEntity.getGreatThan();
			float lessEqual					= alertEntity.getLessEqual();
			float lessThan					= alertEntity.getLessThan();
			if(loggerType == type && oriItem.equals(item) &&
					greateEqual == value[0] && greateThan == value[1] &&
					lessEqual == value[2] && lessThan == value[3])
				return alertEntity;
		}
		return null;
	}
	
	// Shows the alert dialog only when tag is true and returns tag unchanged, so callers can fall
	// through to the normal save when no alert applies. The dialog's right button runs the same
	// save, reminder update and close sequence as the save button.
	protected boolean showAlertDialog(boolean tag) {
		if(tag){
			AlertLoggerDialog alertLoggerDialog	= new AlertLoggerDialog(BaseLoggerActivity.this);
			alertLoggerDialog.setBackgroundColor(getCurLoggerColor());
			alertLoggerDialog.setTextValue(textValue);
			alertLoggerDialog.setTextMessage(textMessage);
			alertLoggerDialog.setButtonClick(new AlertLoggerDialog.onButtonClick() {
				@Override
				public void right() {
					// A successful save also writes the reminder back through LogReminderDao
					// before the exit animation starts.
					if(onSaveLogger()){
						if(data != null){
							LogReminderDao log = new LogReminderDao();
							dbRequest(4096, LogReminderDao.class, DBOpType.NONQUERY, log.update(data, getApplicationContext()));
						}
						goBackActivity(true);
					}
					else if(saveLoggerSuccess){
						goBackActivity(false);
					}	
				}
			});
			alertLoggerDialog.show();
		}
		return tag;
	}
	
	// Turns the subclass's wheel values into a reading, finds which threshold it crosses, and
	// looks up the matching alert row. When one is found, it sets textValue and textMessage and
	// returns true. The log type passed to the lookup is mLoggerIndex + 1, so index 0 searches
	// type 1, index 1 type 2 and index 5 type 6, the same types getCriticalityValue reads.
	protected boolean alertRule(int... value) {
		boolean tag = false;
		switch (mLoggerIndex) {
			case 0:
				// Slots of the params arrays are greater-equal, greater-than, less-equal and
				// less-than, the order findLoggerAlertEntity compares them in.
				float[] bsParms			= {0,0,0,0};
				// Two wheel values form the reading, e.g. 6 and 5 give 6.5. value[0] == 1 (before a
				// meal) selects FBG, 0 (after a meal) selects 2hPG.
				float bsValue			= Float.parseFloat(String.format("%d.%d", value[1], value[2]));
				// The branches are tried in order: below the low limit for the chosen item, then
				// inside the FBG range, then above the item's high limit; the first match fills
				// one or two slots.
				String BSItem			= value[0] == 1 ? "FBG" : "2hPG";
				if(BSItem.equals("FBG") && bsValue < BS_FBG_LessThan)
					bsParms[3]			= BS_FBG_LessThan;
				else if(BSItem.equals("2hPG") && bsValue < BS_2hPG_LessThan)
					bsParms[3]			= BS_2hPG_LessThan;
				else if(bsValue >= BS_FBG_GreateEqual && bsValue <= BS_FBG_LessEqual) {
					bsParms[0]			= BS_FBG_GreateEqual;
					bsParms[2]			= BS_FBG_LessEqual;
				} else if(BSItem.equals("2hPG") && bsValue > BS_2hPG_GreateThan)
					bsParms[1]			= BS_2hPG_GreateThan;
				else if(BSItem.equals("FBG") && bsValue > BS_FBG_GreateThan)
					bsParms[1]			= BS_FBG_GreateThan;
				// If every slot is still 0, no limit was crossed and no lookup is made.
				if(!paramInvalid(bsParms)){
					LoggerAlertEntity bsAlert	= findLoggerAlertEntity(mLoggerIndex + 1, bsParms,BSItem);
					textValue					= Float.toString(bsValue).concat(" mmol/L");
					if(bsAlert != null)
						textMessage				= bsAlert.getContent();
					tag							= bsAlert != null;
				}
				break;
			case 1:
				// Systolic and diastolic readings are checked separately; an item name stays empty
				// when its reading is within limits, so its lookup then finds nothing.
				float[] bpSysParms	= {0,0,0,0};
				float[] bpDiaParms	= {0,0,0,0};
				String SBPItem = "";
				String DBPItem = "";
				// The wheel index starts at 40 mmHg, e.g. index 80 gives 120.
				int sysValue	= value[0] + 40;
				int diaValue	= value[1] + 40;
				if(sysValue < SBP_LessThan) {
					bpSysParms[3] = SBP_LessThan;
					SBPItem	= "SBP";
				} else if(sysValue > SBP_GreateThan) {
					bpSysParms[1] = SBP_GreateThan;
					SBPItem	= "SBP";
				}
				if(diaValue < DBP_LessThan) {
					bpDiaParms[3] = DBP_LessThan;
					DBPItem	= "DBP";
				} else if(diaValue > DBP_GreateThan) {
					bpDiaParms[1] = DBP_GreateThan;
					DBPItem	= "DBP";
				}
				
				// With both readings out of range, both messages are joined on separate lines with
				// systolic first.
				if(!paramInvalid(bpSysParms) || !paramInvalid(bpDiaParms)) {
					LoggerAlertEntity afSysParms	= findLoggerAlertEntity(mLoggerIndex + 1, bpSysParms,SBPItem);
					LoggerAlertEntity bfDiaParms	= findLoggerAlertEntity(mLoggerIndex + 1, bpDiaParms,DBPItem);
					textValue						= String.format("%d/%d mmHg", sysValue, diaValue);
					if (afSysParms == null && bfDiaParms != null)
						textMessage					= bfDiaParms.getContent();
					else if(bfDiaParms == null && afSysParms != null)
						textMessage					= afSysParms.getContent();
					else if(bfDiaParms != null && afSysParms != null) {
						StringBuffer sb				= new StringBuffer();
						textMessage					= sb.append(afSysParms.getContent()).append("\n")
								.append(bfDiaParms.getContent()).toString();
					}
					tag								= afSysParms != null || bfDiaParms != null;
				}
				break;
				
			case 5:
				float[] bcParms		= {0,0,0,0};
				String bcItem		= "BMI";
				// Weight is built from two wheel values like the blood sugar reading, e.g. 70 and
				// 5 give 70.5 kg.
				float weight		= Float.parseFloat(String.format("%d.%d", value[0], value[1]));
				// The stored height is in centimeters; dividing by 100 gives meters, e.g. 170
				// becomes 1.7.
				float height		= SharedPreferencesUtil.getUserInfo(BaseLoggerActivity.this).getBodyHeight() / 100f;
				// E.g. 70.5 / (1.7 * 1.7) = 70.5 / 2.89 ≈ 24.4.
				float bmiValue		= weight / (height * height);
				if(bmiValue >= WGreateEqual)
					bcParms[0]		= WGreateEqual;
				else if(bmiValue < WLessThan)
					bcParms[3]		= WLessThan;
				if(!paramInvalid(bcParms)){
					LoggerAlertEntity bcAlert	= findLoggerAlertEntity(mLoggerIndex + 1, bcParms,bcItem);
					textValue					= Float.toString(weight).concat(" Kg");
					if(bcAlert != null)
						textMessage				= bcAlert.getContent();
					tag							= bcAlert != null;
				}
				break;
		}
		return tag;
	}
	
	// True when every slot is 0, meaning no threshold was crossed.
	private boolean paramInvalid(float[] param) {
		for (int i = 0; i < param.length; i++)
			if(param[i] != 0)
				return false;
		return true;
	}
	
	// Hook for subclasses: the default null skips alert checking, so save goes straight to
	// onSaveLogger.
	protected int[] getLoggerValues() {
		return null;
	}
	
	// Hook for subclasses to build and save their record; returning true closes with the exit
	// animation and a reminder update.
	protected boolean onSaveLogger() {
		Log.d("logger save");
		return true;
	}

	// Stamps one BaseLogObject, or each one in a list, with a key (only when it has none), the
	// user key and created/updated times, then queues it on the sync service. For index 3 with a
	// reminder, both stamps use the picked time or else the reminder time; otherwise created is
	// the picked or current time and updated is now. mService must already be connected.
	protected final void doLoggerSave(Object url) {
		Log.d("doLoggerSave");
		String guid = Utils.getGUID();
		String userKey = HCApplication.getInstance().getUserKey();
		String createDate = null;
		String lastUpdatedDate = null;
		if (this.data != null && mLoggerIndex == 3) {
			if(currentItemTime != null){
				createDate = DateTime.toUniversalString(currentItemTime);
				lastUpdatedDate = DateTime.toUniversalString(currentItemTime);
			}else{
				createDate = DateTime.toUniversalString(this.datatime);
				lastUpdatedDate = DateTime.toUniversalString(this.datatime);
			}
		} else {
			createDate = DateTime.toUniversalString(getCalendar());
			lastUpdatedDate = DateTime.toUniversalString(new Date());
		}
		
		if(url instanceof BaseBean){
			BaseLogObject log = (BaseLogObject)url;
			if (log.getKey() == null || log.getKey().equals(""))
				log.setKey(guid);
			log.setTargetUserKey(userKey);
			log.setEndpointLocalCreatedStamp(createDate);
			log.setEndpointLocalLastUpdatedStamp(lastUpdatedDate);
			this.mService.addTaskInQueue(log);
		}else{
			// In a list, each record missing a key gets its own GUID, while the single-record
			// branch uses the GUID made above.
			ArrayList<BaseBean> list = (ArrayList<BaseBean>)url;
			for (int i = 0; i < list.size(); i++) {
				BaseLogObject log = (BaseLogObject)list.get(i);
				if (log.getKey() == null || log.getKey().equals(""))
					log.setKey(Utils.getGUID());
				log.setTargetUserKey(userKey);
				log.setEndpointLocalCreatedStamp(createDate);
				log.setEndpointLocalLastUpdatedStamp(lastUpdatedDate);
			}
			this.mService.addTaskInQueue(list);
		}
	}
	
	// Queues an already built object as is, without adding keys or stamps.
	protected final void doLoggerUpdate(Object url) {
		this.mService.addTaskInQueue(url);
	}
	
	// Called on the main thread once a minute by the timer that only logger index 2 starts;
	// subclasses override it to refresh time-based content.
	protected void logTimeNotification() {
		Log.d("timeInterval");
	}
	
	
	// Back is consumed and closes the screen as cancelled, skipping the exit animation.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bKey	= false;
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			goBackActivity(false);
			bKey	= true;
		}
		else
			bKey	= super.onKeyDown(keyCode, event);
		return bKey;
	}
	
	// Stops the minute timer first. A cancel finishes at once with RESULT_CANCELED and a
	// slide-down transition; a save runs exitAnimation, whose end calls finishedActivity.
	protected void goBackActivity(boolean bSave) {
		if(mTimer != null) { 
			mTimer.cancel();
			mTimer	= null;
		}
		if(!bSave){
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.base_stay_orig, R.anim.base_slide_bottom_out);
		}else
			exitAnimation();
	}
	
	// Reached when the exit animation's container slide ends; RESULT_FIRST_USER tells the caller a
	// record was saved, and the transition is static because the slide already played.
	private void finishedActivity(boolean flag) {
		setResult(RESULT_FIRST_USER);
		finish();
		overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
	}
	
	// Scales a top margin designed for an 800-pixel-high screen at density 1.5. E.g. 40 px at
	// height 1920 and density 3.0: 40 * 1920 / 800 = 96, times 3.0 / 1.5 = 192, halved to 96.
	protected void measureLayoutMarginTop(View v) {
		RelativeLayout.LayoutParams params	= (RelativeLayout.LayoutParams)v.getLayoutParams();
		
		if(Common.height != 800)
			params.topMargin				= (int)(params.topMargin * Common.height / 800.0f);
		if(Common.density != 1.5f)
			params.topMargin				= (int)(params.topMargin * (Common.density / 1.5f));
		if(Common.density == 3.0f)
			params.topMargin /= 2;
		
		v.setLayoutParams(params);
	}
	
	// The icon bitmap is decoded only to read its size, which initAnimLayout uses to offset the
	// animated icon.
	private void init() {
		Bitmap bm				= NBSBitmapFactoryInstrumentation.decodeResource(getResources(), TBCommon.LoggerIcon[mLoggerIndex][0]);
		mBmWidth				= bm.getWidth();
		mBmHeight				= bm.getHeight();
		initLayout();
	}
	
	private void initLayout() {
		initXMLLayout();
		initAnimLayout();
	}
	
	// The container starts hidden and is revealed by runContainerAnimation after the title slide
	// finishes.
	private void initXMLLayout() {
		mMainLayout			= (RelativeLayout)findViewById(R.id.main);
		if(mLoggerIndex == 2)
			mMainLayout.setBackgroundColor(Color.WHITE);
		/** container **/
		mContainerLayout	= (RelativeLayout)findViewById(R.id.container);
		mContainerLayout.setVisibility(View.GONE);
		mContentLayout		= (RelativeLayout)findViewById(R.id.content);
		initTitlebar();
		initBottombar();
		initPicker();
	}
	
	// For index 3 opened from a reminder, the title follows the reminder's hour: 4–9 breakfast,
	// 11–16 lunch, 17–23 or 0–3 dinner. Otherwise it uses the title resource from column 1 of the
	// logger row.
	private void initTitlebar() {
		mTitlebarLayout	= (RelativeLayout)findViewById(R.id.titlebar);
		mTitlebarLayout.setBackgroundResource(TBCommon.LoggerIcon[mLoggerIndex][2]);
		TextView tvText	= (TextView)findViewById(R.id.title);
		if (this.data != null && mLoggerIndex == 3) {
			int hour = DateTime.getHour(DateTime.getTimeFormat(data.getReminderStamp()));
			if (hour > 3 && hour < 10) {
				tvText.setText(R.string.breakfast);
			}
			else if (hour > 10 && hour < 17) tvText.setText(R.string.lunch);
			else if (((hour >= 17) && (hour < 24)) || hour <= 3) tvText.setText(R.string.dinner);
		}
		else
			tvText.setText(TBCommon.LoggerIcon[mLoggerIndex][1]);
		mBtnCancel		= (ImageView)findViewById(R.id.ivCancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				goBackActivity(false);
			}
		});
	}
	
	// Colors the bottom bar, then wires the date button and save button inside it.
	private void initBottombar() {
		mBottombarLayout	= (RelativeLayout)findViewById(R.id.bottom_bar);
		mBottombarLayout.setBackgroundResource(TBCommon.LoggerIcon[mLoggerIndex][2]);
		
		initDateControl();
		initSaveBtn();
	}
	
	private void initPicker() {
		initPickerLayout();
		initWheel();
	}
	
	// Scales the left margin by the whole number of times the width fits 480, e.g. a width of 960
	// doubles it; width 480 is left alone.
	private void resizeLayoutLeftMargin(View view) {
		if(Common.width != 480) {
			RelativeLayout.LayoutParams params	= (RelativeLayout.LayoutParams)view.getLayoutParams();
			int leftMargin						= params.leftMargin * (Common.width / 480);
			params.setMargins(leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
			view.setLayoutParams(params);
		}
	}
	
	// Refreshes the date text and sun icon once a minute. The Handler is created on the main
	// thread during onCreate, so the TimerTask, which runs on the Timer's own thread, only posts a
	// message and the views are changed on the main thread.
	private void openTimerTask() {
		final Handler handler	= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				logTimeNotification();
				tvCalendar.setText(DateTime.getCurCalendarDateFormat());
				ivTime.setImageResource(TBCommon.TimeIcon[Utils.getSunIconIndex(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))]);
			}
		};
		
		mTimerTask	= new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		// Aligns the first tick to the next minute boundary, e.g. at second 45 it waits 15 s, then
		// repeats every 60 s.
		final int sec			= 60 - Calendar.getInstance().get(Calendar.SECOND);
		mTimer					= new Timer();
		mTimer.schedule(mTimerTask, sec * 1000, 60000L);
	}
	
	// Sets the date text color and the date shown, picks the time-of-day icon, and wires the
	// calendar button, which stays unclickable until the picker closes through cancelOrDone.
	private void initDateControl() {
		tvCalendar		= (TextView)findViewById(R.id.calendar);
		tvCalendar.setTextColor(getResources().getColor(TBCommon.LoggerIcon[mLoggerIndex][2]));
		
		if(this.data != null && mLoggerIndex == 3) {
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			int defyear = cal.get(Calendar.YEAR);
			int defmonth = cal.get(Calendar.MONTH);
			int defday = cal.get(Calendar.DAY_OF_MONTH);
			
			Calendar calnow = Calendar.getInstance();
			calnow.setTime(DateTime.fromUniversalString(DateTime
					.getTimeFormat(data.getReminderStamp())));
			int nowhour = calnow.get(Calendar.HOUR_OF_DAY);
			int nowminute = calnow.get(Calendar.MINUTE);
			// Keeps the reminder's hour and minute but moves them to today's date with seconds
			// zeroed.
			calnow.set(defyear, defmonth, defday, nowhour, nowminute, 0);
			datatime = calnow.getTime();
			tvCalendar.setText(DateTime.getCurCalendarDateFormat(calnow.getTime()));
		} else
			tvCalendar.setText(DateTime.getCurCalendarDateFormat());
		ivTime									= (ImageView)findViewById(R.id.ivTime);
		ivTime.setBackgroundResource(TBCommon.LoggerIcon[mLoggerIndex][2]);
		ivTime.setImageResource(TBCommon.TimeIcon[Utils.getSunIconIndex(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))]);
		
		mBtnCalendar							= (RelativeLayout)findViewById(R.id.btnCalendar);
		resizeLayoutLeftMargin(mBtnCalendar);
		mBtnCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				if(bEnablePicker) {
					openPicker();
					mBtnCalendar.setClickable(false);
				}
			}
		});
		
		if(mLoggerIndex == 2)
			openTimerTask();
	}
	
	// The touch listener only swaps pressed and normal colors and returns false, so the click
	// listener still receives the tap.
	@SuppressLint("ClickableViewAccessibility")
	private void initSaveBtn() {
		ivBtnSave								= (ImageView)findViewById(R.id.ivBtnSave);
		tvBtnSave								= (TextView)findViewById(R.id.tvBtnSave);
		tvBtnSave.setTextColor(getResources().getColor(TBCommon.LoggerIcon[mLoggerIndex][2]));
		mBtnSave								= (RelativeLayout)findViewById(R.id.btnSave);
		mBtnSave.setBackgroundResource(TBCommon.LoggerIcon[mLoggerIndex][3]);
		mBtnSave.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				NBSEventTrace.onTouchEvent(view, event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ivBtnSave.setBackgroundResource(R.drawable.btn_save_hilite);
					tvBtnSave.setTextColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					ivBtnSave.setBackgroundResource(R.drawable.btn_save_normal);
					tvBtnSave.setTextColor(getResources().getColor(TBCommon.LoggerIcon[mLoggerIndex][2]));
					break;
				}
				return false;
			}
		});
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				if(!bEnableSave)	return;
				// A subclass returning true from getSaveInterpret is sent to its next step instead
				// of saving.
				boolean bcontinue = getSaveInterpret();
				if (bcontinue) {
					setIndexPreOrPost(false);
				} else {
					boolean bAlert							= false;
					int value[]								= getLoggerValues();
				
					if(value != null) 
						bAlert								= showAlertDialog(alertRule(value));
					if(!bAlert){
						// For index 3, a time later than now is refused with a toast and nothing
						// is saved.
						if(data != null && mLoggerIndex == 3) {
							Calendar cal = Calendar
									.getInstance(Locale.getDefault());
							Calendar calnow = Calendar.getInstance();
							if(currentItemTime != null)
								calnow.setTime(currentItemTime);
							else
								calnow.setTime(datatime);
							if (calnow.getTimeInMillis() > cal.getTimeInMillis()) {
								showToast(R.string.reminder);
								return;
							}
						}
						if(onSaveLogger()){
							if(data != null){
								LogReminderDao log = new LogReminderDao();
								dbRequest(4096, LogReminderDao.class, DBOpType.NONQUERY, log.update(data, getApplicationContext()));
							}
							goBackActivity(true);
						} else if(saveLoggerSuccess)
							goBackActivity(false);
					}
				}				
			}
		});
		
		// Hidden by default; setVisibleCalendar shows it in place of the calendar button, and a
		// tap goes to the subclass's previous step.
		ivBtnIndex								= (ImageView)findViewById(R.id.ivBtnIndex);
		ivBtnIndex.setVisibility(View.GONE);
		ivBtnIndex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				setIndexPreOrPost(true);
			}
		});
	}
	
	// Hook for multi-step subclasses; bPre is true from the index button and false from the save
	// button.
	protected void setIndexPreOrPost(boolean bPre) {}
	// Default false makes the save button save; subclasses return true to move to another step
	// instead.
	protected boolean getSaveInterpret() {
		return false;
	}
	
	protected void setSaveBtnText(int id) {
		tvBtnSave.setText(id);
	}
	
	// Shows either the calendar button or the index button, never both.
	protected void setVisibleCalendar(boolean isShow) {
		if(isShow) {
			mBtnCalendar.setVisibility(View.VISIBLE);
			ivBtnIndex.setVisibility(View.GONE);
		}else {
			mBtnCalendar.setVisibility(View.GONE);
			ivBtnIndex.setVisibility(View.VISIBLE);
		}
	}
	
	// Gives the picker's Cancel and Done labels a pressed color; returns false so their click
	// listeners still run.
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		NBSEventTrace.onTouchEvent(view, event);
		switch (view.getId()) {
		case R.id.calCancel:
		case R.id.calDone:
			TextView tv	= (TextView)view;
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				tv.setTextColor(Color.BLUE);
			else if(event.getAction() == MotionEvent.ACTION_UP)
				tv.setTextColor(Color.WHITE);
			break;
		}
		return false;
	}
	
	// The picker layout consumes every touch so taps do not reach views behind it while it is
	// open.
	private void initPickerLayout() {
		mDatePickerLayout				= (RelativeLayout)findViewById(R.id.datePickerLayout);
		mDatePickerLayout.setVisibility(View.GONE);
		mDatePickerLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				NBSEventTrace.onTouchEvent(view, event);
				return true;
			}
		});
		
		calCancel						= (TextView)findViewById(R.id.calCancel);
		calCancel.setOnTouchListener(this);
		calCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				cancelOrDone(false);
			}
		});
		
		calDone							= (TextView)findViewById(R.id.calDone);
		calDone.setOnTouchListener(this);
		calDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// E.g. at 14:30 today, 14:31 today is refused, while 14:30 today and 23:59
				// yesterday are accepted.
				Calendar calendar = Calendar.getInstance();
				/* only a time that is not in the future is accepted */
				if	(dayWheel.getCurrentItem() <= mDayCount / 2
					&& (dayWheel.getCurrentItem() != mDayCount / 2
						|| hourWheel.getCurrentItem() <= calendar
								.get(Calendar.HOUR_OF_DAY))
					&& (dayWheel.getCurrentItem() != mDayCount / 2
						|| hourWheel.getCurrentItem() != calendar
								.get(Calendar.HOUR_OF_DAY) 
						|| minWheel.getCurrentItem() <= calendar
								.get(Calendar.MINUTE))) {
					cancelOrDone(true);
				} else
					showToast(R.string.reminder);
			}
		});
	}
	
	// Always slides the picker away and re-enables the calendar button. On Done, it stores the
	// wheel indexes and builds currentItemTime from the same day-offset rule getCalendar uses,
	// then shows it in the date text.
	private void cancelOrDone(boolean bDone) {
		closeCalendar();
		mBtnCalendar.setClickable(true);
		if(bDone) {
			mDay			= dayWheel.getCurrentItem();
			mHour			= hourWheel.getCurrentItem();
			mMinute			= minWheel.getCurrentItem();
			Calendar c		= (Calendar) Calendar.getInstance().clone();
			c.add(Calendar.DAY_OF_YEAR, -mDayCount / 2 + mDay);
			c.set(Calendar.HOUR_OF_DAY, mHour);
			c.set(Calendar.MINUTE, mMinute);
			currentItemTime	= c.getTime();
			tvCalendar.setText(DateTime.getCurCalendarDateFormat(c.getTime()));
		}
	}
	
	// The hour and minute wheels have 24 and 60 items, so a wheel index equals the hour or minute
	// it shows.
	private void initWheel() {
		mDayAdapter		= new DayAdapter(Calendar.getInstance());
		dayWheel		= (WheelView)findViewById(R.id.dayWheel);
		dayWheel.setViewAdapter(mDayAdapter);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
		mHourAdapter	= new TextAdapter(HOUR);
		hourWheel		= (WheelView)findViewById(R.id.hourWheel);
		hourWheel.setViewAdapter(mHourAdapter);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
		mMinAdapter		= new TextAdapter(MINUTE);
		minWheel		= (WheelView)findViewById(R.id.minWheel);
		minWheel.setViewAdapter(mMinAdapter);
		minWheel.setInterpolator(new AnticipateOvershootInterpolator());
	}
	
	// Reopens at the last confirmed pick, or at today and the current hour and minute when nothing
	// has been picked.
	private void openPicker() {
		if(mDay != -1 && mHour != -1 && mMinute != -1) {
			dayWheel.setCurrentItem(mDay);
			hourWheel.setCurrentItem(mHour);
			minWheel.setCurrentItem(mMinute);
		} else {
			Calendar calendar	= Calendar.getInstance();
			dayWheel.setCurrentItem(mDayCount/2);
			hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
			minWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
		}
		openCalendar();
	}
	
	// Adds two helper views on top of the main layout: a strip the size of the title bar, placed
	// one screen width off to the left, and the logger icon.
	private void initAnimLayout() {
		/** 动画过渡 **/
		mAnimTitleLayout					= new RelativeLayout(this);
		mAnimTitleLayout.setBackgroundResource(TBCommon.LoggerIcon[mLoggerIndex][2]);
		// 54 dp tall, e.g. 108 px at density 2.0, matching the space runContainerAnimation leaves
		// above the container.
		RelativeLayout.LayoutParams params	= new RelativeLayout.LayoutParams(Common.width, (int)(54 * Common.density));
		params.setMargins(-Common.width, 0, 0, 0);
		mAnimTitleLayout.setLayoutParams(params);
		mMainLayout.addView(mAnimTitleLayout);
		
		/** icon	 **/
		final int dx						= -mBmWidth / 6;
		// Pulls the icon up and left by a sixth of its size, e.g. a 180 px wide icon gets a left
		// margin of -30.
		final int dy						= -mBmHeight / 6;
		mAnimIconView						= new ImageView(this);
		mAnimIconView.setImageResource(TBCommon.LoggerIcon[mLoggerIndex][0]);
		params								= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(dx, dy, 0, 0);
		mAnimIconView.setLayoutParams(params);
		mMainLayout.addView(mAnimIconView);
	}
	
	private void initAndRunAnimation() {
		mAnimAdapter						= new AnimListenerAdapter();
		/** run title animation **/
		runTitleAnimation();
	}
	
	// Slides the strip from off-screen onto the title position; its end, handled in
	// AnimListenerAdapter, reveals the real title bar and starts the container slide.
	private void runTitleAnimation() {
		mAnimTitleLayout.setTag(TagEnter);
		ValueAnimator vx			= ObjectAnimator.ofFloat(mAnimTitleLayout, "translationX", 0, Common.width);
		vx.setDuration(DURATION * 3);
		vx.setInterpolator(new DecelerateInterpolator());
		vx.addListener(mAnimAdapter);
		
		AnimatorSet as				= new AnimatorSet();
		as.play(vx);
		as.start();
	}

	// Sizes the container to the main layout minus the 54 dp title height, pushes it a screen
	// height down with its top margin, and slides it up by the same amount so it ends under the
	// title bar.
	private void runContainerAnimation() {
		mContainerLayout.setTag(TagEnter);
		RelativeLayout.LayoutParams params	= (RelativeLayout.LayoutParams)mContainerLayout.getLayoutParams();
		params.height								= (int)(mMainLayout.getHeight() - 54 * Common.density);
		params.setMargins(0, Common.height, 0, 0);
		mContainerLayout.setLayoutParams(params);
		mContainerLayout.setVisibility(View.VISIBLE);
		
		ValueAnimator vx								= ObjectAnimator.ofFloat(mContainerLayout, "translationY", 0, -Common.height);
		vx.setDuration(DURATION * 3);
		vx.setInterpolator(new DecelerateInterpolator());
		vx.addListener(mAnimAdapter);
		
		AnimatorSet as									= new AnimatorSet();
		as.play(vx);
		as.start();
	}
	
	@SuppressLint("NewApi")
	private void exitAnimation() {
		/** change titlelayout and start title animation **/
		mAnimTitleLayout.setVisibility(View.VISIBLE);
		// The animated strip takes the title bar's place so the title slides off with the
		// container.
		mTitlebarLayout.setVisibility(View.INVISIBLE);
		
		mContainerLayout.setTag(TagExit);
		if(Build.VERSION.SDK_INT < 11) {
			mContainerLayout.clearAnimation();
			RelativeLayout.LayoutParams params	= (RelativeLayout.LayoutParams)mContainerLayout.getLayoutParams();
			params.setMargins(0, Common.height, 0, 0);
			mContainerLayout.setLayoutParams(params);
		}
		
		// Only the container slide has the listener; its end with TagExit finishes the activity.
		// The title slide below has none, so it does not restart the entry chain.
		ValueAnimator vx1								= ObjectAnimator.ofFloat(mContainerLayout, "translationY", -Common.height, 0);
		vx1.setDuration(DURATION);
		vx1.setInterpolator(new AccelerateDecelerateInterpolator());
		vx1.addListener(mAnimAdapter);
		
		AnimatorSet as1									= new AnimatorSet();
		as1.play(vx1);
		as1.start();
		
		vx1												= ObjectAnimator.ofFloat(mAnimTitleLayout, "translationX", Common.width, 0);
		vx1.setDuration(DURATION);
		vx1.setInterpolator(new AccelerateDecelerateInterpolator());
		as1												= new AnimatorSet();
		as1.play(vx1);
		as1.start();
	}
	
	// Slides the picker up from below the screen; it has no end listener, as the picker stays
	// visible.
	private void openCalendar() {
		mDatePickerLayout.setVisibility(View.VISIBLE);
		ValueAnimator vy							= ObjectAnimator.ofFloat(mDatePickerLayout, "translationY", Common.height, 0);
		vy.setDuration(DURATION);
		vy.setInterpolator(new DecelerateInterpolator());
		AnimatorSet as								= new AnimatorSet();
		as.play(vy);
		as.start();
	}
	
	// Slides the picker down; the listener then hides it so it no longer takes touches.
	private void closeCalendar() {
		ValueAnimator vy							= ObjectAnimator.ofFloat(mDatePickerLayout, "translationY", 0, Common.height);
		vy.setDuration(DURATION);
		vy.setInterpolator(new AccelerateDecelerateInterpolator());
		vy.addListener(mAnimAdapter);
		AnimatorSet as								= new AnimatorSet();
		as.play(vy);
		as.start();
	}
	
	// Drives the animation chain from each animator's target: the title strip ending starts the
	// container slide, the container ending acts on its Enter or Exit tag, and the picker ending
	// hides the picker.
	public class AnimListenerAdapter extends AnimatorListenerAdapter{
		@SuppressLint("NewApi")
		@Override
		public void onAnimationEnd(Animator animation) {
			View v						= (View)((ObjectAnimator)animation).getTarget();
			if(v.equals(mAnimTitleLayout)) {
				mTitlebarLayout.setVisibility(View.VISIBLE);
				mAnimTitleLayout.setVisibility(View.GONE);
				if(Build.VERSION.SDK_INT < 11)
					mAnimTitleLayout.clearAnimation();
				runContainerAnimation();
			} else if(v.equals(mContainerLayout)) {
				// The tag is set before each container animation starts, so it is present whenever
				// this branch runs.
				int tag					= (Integer)v.getTag();
				switch (tag) {
				case TagEnter:
					if(Build.VERSION.SDK_INT < 11) {
						mContainerLayout.clearAnimation();
						RelativeLayout.LayoutParams params	= (RelativeLayout.LayoutParams)mContainerLayout.getLayoutParams();
						params.setMargins(0, 0, 0, 0);
						mContainerLayout.setLayoutParams(params);
					}
					break;
				case TagExit:
					finishedActivity(true);
					break;
				}
					
				
			}else if(v.equals(mDatePickerLayout)) {
				v.clearAnimation();
				v.setVisibility(View.GONE);
			}
		}
	}
	
	// Caches the text view of a wheel row so reused rows skip findViewById.
	public class TextViewHolder {
		public TextView tvItem;
	}
	
	// Wheel adapter showing the numbers 0 to count - 1; the modulo leaves indexes within the count
	// unchanged.
	public class TextAdapter extends AbstractWheelAdapter {
		private int mTimeNumber	= 0;
		public TextAdapter(int number) {
			super();
			mTimeNumber = number;
		}
		@Override
		public int getItemsCount() {
			return mTimeNumber;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextViewHolder holder	= null;
			if(convertView == null) {
				convertView			= LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.base_logger_text_item, parent, false);
				
				holder				= new TextViewHolder();
				holder.tvItem		= (TextView)convertView.findViewById(R.id.tvItem);
				
				convertView.setTag(holder);
			} else
				holder				= (TextViewHolder) convertView.getTag();
			holder.tvItem.setText("" + (index % mTimeNumber) );
			return convertView;
		}
	}
	
	// Caches the views of one day row; dayLayout holds the month, day and weekday, shown in place
	// of tvToday for every day except today.
	public class DayViewHolder {
		public LinearLayout dayLayout;
		public TextView tvMonth;
		public TextView tvDay;
		public TextView tvWeek;
		public TextView tvToday;
			
	}
	
	// Wheel of mDayCount days centered on the given calendar. Each row clones that calendar before
	// adding its offset, so the shared base is never changed. The offset-0 row shows the today
	// label instead of a date.
	public class DayAdapter extends AbstractWheelAdapter {
		private Calendar mCalendar					= null;
		
		public DayAdapter(Calendar calendar) {
			super();
			this.mCalendar	= calendar;
		}
		
		@Override
		public int getItemsCount() {
			return mDayCount;
		}
		
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			DayViewHolder holder	= null;
			if(convertView == null) {
				convertView			= LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.base_logger_calendar_item, parent, false);
				
				holder				= new DayViewHolder();
				holder.dayLayout	= (LinearLayout)convertView.findViewById(R.id.dayLayout);
				holder.tvMonth		= (TextView)convertView.findViewById(R.id.tvMonth);
				holder.tvDay		= (TextView)convertView.findViewById(R.id.tvDay);
				holder.tvWeek		= (TextView)convertView.findViewById(R.id.tvWeek);
				holder.tvToday		= (TextView)convertView.findViewById(R.id.tvToday);
				
				convertView.setTag(holder);
			} else
				holder				= (DayViewHolder)convertView.getTag();
			int day	= -mDayCount / 2 + index;
			Calendar calendar = (Calendar) mCalendar.clone();
			calendar.add(Calendar.DAY_OF_YEAR, day);
			if(day == 0){
				holder.dayLayout.setVisibility(View.GONE);
				holder.tvToday.setVisibility(View.VISIBLE);
			} else {
				holder.dayLayout.setVisibility(View.VISIBLE);
				holder.tvToday.setVisibility(View.GONE);
				holder.tvMonth.setText(DateTime.getMonthFormat(calendar));
				holder.tvDay.setText(DateTime.getDayFormat(calendar));
				// The language index picks the default weekday format or the US one.
				if(Utils.getLocalLanguageIndex() == 1)
					holder.tvWeek.setText(DateTime.getWeekFormat(calendar));
				else
					holder.tvWeek.setText(DateTime.getWeekFormatUS(calendar));
					
			}
			return convertView;
		}
	}

}
