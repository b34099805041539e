/*
 * Uploads the user's past log reminders, then turns today's reminders into wake-up alarms, through
 * a chain of asynchronous database and network callbacks. Each start runs the config query (DB tag
 * 5) and the history query (DB tag 0); onDbResult dispatches on the tag. History rows are posted
 * to the server, and a successful upload response in onResult deletes those same rows. The config
 * result chains into today's reminder query (tag 1), whose rows are titled, saved to shared
 * preferences and read back by getLogreminder to set alarms. The fields carry state between
 * callbacks, and tag 1 only runs after tag 5 has set logConfigList.
 */
package com.rennotia.tangban.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.rennotia.healthcenter.db.dao.LogReminderConfigDao;
import com.rennotia.healthcenter.db.dao.LogReminderDao;
import com.rennotia.healthcenter.db.entity.LogReminderConfigEntity;
import com.rennotia.healthcenter.db.entity.LogReminderEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.LogReminderData;
import com.rennotia.healthcenter.net.bean.health.LogTypes;
import com.rennotia.healthcenter.net.bean.health.req.CreateLogReminder;
import com.rennotia.healthcenter.net.bean.health.resp.CreateLogReminderResponse;
import com.rennotia.healthcenter.service.BaseService;
import com.rennotia.healthcenter.service.ServiceHelper;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LogReminderService extends BaseService {

	/**
	 * Read from the start intent; when true, getLogreminder cancels the alarm at each request code
	 * before setting it again.
	 */
	private boolean cancelAlarm;
	/**
	 * Read from the start intent; when true and today has no reminders, the tag 1 branch chains
	 * into a config query (tag 2).
	 */
	private boolean tomorrow;
	/**
	 * Rows from the tag 0 query, kept until the upload succeeds so that onResult can delete
	 * exactly those rows.
	 */
	ArrayList<BaseEntityObject> historylist;
	/**
	 * Set by the tag 5 result and read by initdate when the tag 1 result arrives.
	 */
	ArrayList<BaseEntityObject> logConfigList;
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a START_STICKY restart, skips all work.
		if (intent != null){
			cancelAlarm = intent.getBooleanExtra("cancelAlarm", false);
			tomorrow = intent.getBooleanExtra("tomorrow", false);
			// The reminder query is not started here; it is chained from the tag 5 result so that
			// logConfigList is filled first.
			queryLogConfigList();
			queryBeforeTodayData();
		}
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;

	}

	private void queryBeforeTodayData() {
		LogReminderDao dao = new LogReminderDao();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

		String newtime = sdf.format(new Date());
		if(!TextUtils.isEmpty(newtime)){
			// Today's date at day granularity is converted to a universal string for the query;
			// its rows come back under tag 0 as history to upload.
			dbRequest(0, LogReminderDao.class, DBOpType.QUERY, dao.querytodaybefore(DateTime.toUniversalString(DateTime.fromSimpleBirthdayString(newtime)),getApplicationContext()));
		}
	}

	private void queryLogReminder() {
		LogReminderDao dao = new LogReminderDao();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String currentTime = format.format(new Date());
		// Tag 1 result feeds initdate and getLogreminder.
		dbRequest(1, LogReminderDao.class, DBOpType.QUERY, dao.queryLogReminderOfDay(currentTime));
	}

	private void queryLogConfigList() {
		LogReminderConfigDao configDao = new LogReminderConfigDao();
		dbRequest(5, LogReminderConfigDao.class, DBOpType.QUERY, configDao.query());
	}


	/**
	 * Every saved entry keeps the hour and minute of its stamp but is moved to today's date with
	 * zero seconds, so a stamp of 08:30 on any day becomes today 08:30:00. Entries that land on
	 * the same time share one alarm.
	 */
	public void getLogreminder(Context context){

		ArrayList<LogReminderData> logDatas = SharedPreferencesUtil.getLogReminder(context);
		AlarmManager am = (AlarmManager)context.getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(context, LogReminderReceiver.class);
		PendingIntent pendingIntent = null;
		ArrayList<Long> times = new ArrayList<Long>();
		HashMap<Long,String> hashMap = new HashMap<Long,String>();
		if(logDatas != null && logDatas.size() > 0){

			for(int i = 0;i < logDatas.size();i++){
				LogReminderData logDataitem = logDatas.get(i);
				Calendar cal = Calendar.getInstance(Locale.getDefault());
				int defyear =  cal.get(Calendar.YEAR);
				int defmonth =  cal.get(Calendar.MONTH);
				int defday = cal.get(Calendar.DAY_OF_MONTH);
				Calendar calnow = Calendar.getInstance();
				calnow.setTime(DateTime.fromUniversalString(logDataitem.getReminderStamp()));
				int nowhour = calnow.get(Calendar.HOUR_OF_DAY);
				int nowminute = calnow.get(Calendar.MINUTE);

				calnow.set(defyear,defmonth,defday,nowhour,nowminute,0);
				times.add(calnow.getTimeInMillis());
				// Titles of entries at the same time are joined with commas; two entries titled A
				// and B at 08:30 give "A,B".
				if(hashMap.containsKey(calnow.getTimeInMillis())){
					String tmp = hashMap.get(calnow.getTimeInMillis());
					StringBuffer sb = new StringBuffer();
					sb = sb.append(tmp).append(",").append(logDatas.get(i).getTitle());
					hashMap.put(calnow.getTimeInMillis(),sb.toString());
				}else{
					hashMap.put(calnow.getTimeInMillis(),logDatas.get(i).getTitle());
				}
			}
			// After duplicates are removed, the index j is unique per time and serves as the
			// request-code offset.
			removeDuplicateWithOrder(times);

			for(int j = 0;j < times.size();j++){
				// Times already past today get no alarm.
				if(times.get(j) > System.currentTimeMillis()){

					if(cancelAlarm){
						Intent i = new Intent(context, LogReminderReceiver.class);
						// Request code 1000+j identifies the alarm slot being cancelled.
						pendingIntent = PendingIntent.getBroadcast(context, 1000+j, i, 0);
						am.cancel(pendingIntent);
					}
					intent.setAction("com.rennotia.tangban.LOGDAILYREMINDERNEW");
					intent.putExtra("info",hashMap.get(times.get(j)));
					intent.putExtra("pos",j);
					intent.putExtra("time",times.get(j));
					// The same intent object is reused, but FLAG_CANCEL_CURRENT builds a fresh
					// PendingIntent with the current extras. Each slot 1000+j is replaced on every
					// run.
					pendingIntent = PendingIntent.getBroadcast(context,1000+j, intent,PendingIntent.FLAG_CANCEL_CURRENT);
					// RTC_WAKEUP fires at wall-clock time even while the device sleeps.
					am.set(AlarmManager.RTC_WAKEUP, times.get(j), pendingIntent);

				}
			}
		}
	}


	/**
	 * Keeps the first occurrence of each element in its original order and rewrites the list in
	 * place, with equality decided by the HashSet. For example, [5, 3, 5, 1] becomes [5, 3, 1].
	 */
	public static void removeDuplicateWithOrder(List list) {
		Set set = new HashSet();
		List newList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (result != null) {
			DataPacket<?> dp = (DataPacket<?>) result;

			// This tag 0 is the network tag set by uploadHistoryRLData, separate from the database
			// tag 0.
			if (dp.getTag() == 0 && dp.getResponse() instanceof CreateLogReminderResponse) {// 上传提醒成功后需要删除老数据

				CreateLogReminderResponse resp = (CreateLogReminderResponse) dp.getResponse();
				// Old rows are deleted only when the upload reports 1. One delete statement per
				// history row is sent as a single non-query batch (tag 3).
				if (resp != null && resp.isIsSuccess() == 1) {
					LogReminderDao dao = new LogReminderDao();
					ArrayList<String> sqlist = new ArrayList<String>();
					if(historylist != null && historylist.size() > 0){
						for (int i = 0;i < historylist.size();i++){
							LogReminderEntity entity = (LogReminderEntity) historylist.get(i);
							sqlist.add(dao.deleteKey(entity.getKey(),getApplicationContext()));
						}
						dbRequest(3, LogReminderDao.class, DBOpType.NONQUERY, sqlist);
					}
				}
			}
		}
	}


	@Override
	public void onDbResult(SqlResult sqlResult) {
		// Failed database results are ignored for every tag.
		if (sqlResult.isResult()) {
			ArrayList<BaseEntityObject> list = sqlResult.getList();
			switch (sqlResult.getTag()) {
				case 0:
					// The history is overwritten on each run, even when the list is empty.
					historylist = list;
					if (list != null && list.size() > 0) {
						uploadHistoryRLData(list);
					}
					break;
				case 1://获得提醒列表
					if(list == null || list.isEmpty()){
						if(tomorrow){
							IBaseSql sql = ServiceHelper.getDaoInstance("LogReminderConfig");
							dbRequest(2, LogReminderConfigDao.class, DBOpType.QUERY, sql.query());
						}
					}else{
						// Order matters: initdate writes the reminder list to shared preferences,
						// and getLogreminder then reads it back.
						initdate(list,logConfigList);
						getLogreminder(getApplicationContext());
					}

					break;
				case 2://查询配置项
					ArrayList<String> newLocalSql = new ArrayList<String>();
					for (BaseEntityObject obj : list){
						LogReminderConfigEntity entity = (LogReminderConfigEntity)obj;
						// Only configs for which Utils.isSmaller returns 0 are copied, each with a
						// new key and a creation stamp of now. The inserts go out as one batch
						// (tag 4).
						int flag = Utils.isSmaller(true,entity.getCreatedStamp());
						if(flag == 0){
							entity.setKey(Utils.getGUID());
							entity.setCreatedStamp(DateTime.toUniversalString(new Date()));
							newLocalSql.add(genInsertSql(entity));
						}
					}
					dbRequest(4, LogReminderDao.class, DBOpType.NONQUERY, newLocalSql);
					break;
				case 5:
					// An empty or missing config list ends the chain, so no reminders are
					// scheduled.
					if(list != null && !list.isEmpty()){
						logConfigList = list;
						queryLogReminder();
					}
					break;

				default:
					break;
			}
		}
	}



	/**
	 * 上传没有完成的提醒数据
	 *
	 * @param list 今天之前的提醒数据
	 */
	private void uploadHistoryRLData(ArrayList<BaseEntityObject> list) {

		// Copies the fields of each history row into a request object and posts all of them as one
		// request with tag 0. The response arrives in onResult.
		ArrayList<CreateLogReminder> arrayList = new ArrayList<CreateLogReminder>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				LogReminderEntity configEntity = (LogReminderEntity) list.get(i);
				CreateLogReminder reminder = new CreateLogReminder();
				reminder.setLogType(configEntity.getLogType());
				reminder.setReminderStamp(configEntity.getReminderStamp());
				reminder.setReminderStatus(configEntity.getReminderStatus());
				reminder.setUserKey(configEntity.getUserKey());
				reminder.setCreatedStamp(configEntity.getCreatedStamp());
				reminder.setLastUpdatedStamp(configEntity.getLastUpdatedStamp());
				arrayList.add(reminder);
			}
			postRequestWithTag("HealthService", arrayList, 0);
		}
	}

	/**
	 * 创建提醒,提醒信息
	 *
	 * @param list        当天所有的提醒数据
	 * @param logConfigList 配置项
	 */
	private void initdate(ArrayList<BaseEntityObject> list, ArrayList<BaseEntityObject> logConfigList) {
		// Pairs each reminder with every config of the same log type that has isNotify 1. Each
		// pair that also gets 0 from isSmaller adds one entry.
		ArrayList<LogReminderData> arrayList = new ArrayList<LogReminderData>();
		for (BaseEntityObject objEntity : list) {
			LogReminderEntity entity = (LogReminderEntity) objEntity;
			for (BaseEntityObject obj : logConfigList) {
				LogReminderConfigEntity configEntity = (LogReminderConfigEntity) obj;
				if (configEntity.getLogType() == entity.getLogType() && configEntity.getIsNotify() == 1) {
					int flag = Utils.isSmaller(true,entity.getCreatedStamp());
					if(flag == 0){
						LogReminderData configData = new LogReminderData();
						configData.setLogType(entity.getLogType());
						configData.setReminderStamp(DateTime.getTimeFormat(entity.getReminderStamp()));
						configData.setKey(entity.getKey());
						configData.setReminderStatus(entity.getReminderStatus());
						arrayList.add(configData);
					}
				}
			}

		}
		// The result replaces the stored reminder list.
		saveintoSp(arrayList);
	}

	/**
	 * 保存提醒数据到SP
	 * @param arrayList
	 */
	private void saveintoSp(ArrayList<LogReminderData> arrayList) {
		ArrayList<LogReminderData> logDatas = new ArrayList<LogReminderData>();
		for(int i = 0;i < arrayList.size();i++){
			// The hour matters only for the Meal type.
			int hour = DateTime.getHour(arrayList.get(i).getReminderStamp());
			String info = "";
			if(arrayList.get(i).getLogType() == LogTypes.BG.value()){
				info = getResources().getString(R.string.measure_fasting_blucose);
			}else if(arrayList.get(i).getLogType() == LogTypes.BP.value()){
				info = getResources().getString(R.string.measure_blood_pressure);
			}else if(arrayList.get(i).getLogType() == LogTypes.Dose.value()){
				info = getResources().getString(R.string.take_dose);
			}else if(arrayList.get(i).getLogType() == LogTypes.Meal.value()){
				// Meal titles depend on the hour: 4–9 gives breakfast, 10–16 lunch, and 17–23 or
				// 0–3 dinner. For example, hour 12 gives lunch and hour 2 gives dinner.
				if(hour > 3 && hour < 10){
					info = getResources().getString(R.string.take_breakfast);
				}else if (hour >= 10 && hour < 17){
					info = getResources().getString(R.string.take_lunch);
				}else if((hour >= 17 && hour < 24) ||
						hour <= 3){
					info = getResources().getString(R.string.take_dinner);
				}
			}else if(arrayList.get(i).getLogType() == LogTypes.Exercise.value()){
				info = getResources().getString(R.string.do_exercise);
			}else if(arrayList.get(i).getLogType() == LogTypes.BMI.value()){
				info = getResources().getString(R.string.measure_weight);
			}else if(arrayList.get(i).getLogType() == LogTypes.Symptom.value()){
				info = getResources().getString(R.string.record_symptoms);
			}else if(arrayList.get(i).getLogType() == LogTypes.LabTest.value()){
				info = getResources().getString(R.string.uploadlabtestresult);
			}else if(arrayList.get(i).getLogType() == LogTypes.Survey.value()){
				info = getResources().getString(R.string.takeasurvey);
			}else if(arrayList.get(i).getLogType() == LogTypes.Fever.value()){
				info = getResources().getString(R.string.measure_fever);
			}
			// Log types not listed above keep an empty title. Only the type, stamp and title are
			// stored; the key and status are dropped.
			LogReminderData data = new LogReminderData();
			data.setLogType(arrayList.get(i).getLogType());
			data.setReminderStamp(arrayList.get(i).getReminderStamp());
			data.setTitle(info);
			logDatas.add(data);
		}
		Gson gson = new Gson();
		SharedPreferencesUtil.saveLogReminder(getApplicationContext(), NBSGsonInstrumentation.toJson(gson,logDatas));
	}



}
