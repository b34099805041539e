/*
 * Keeps local database tables and shared-preference values in step with the server, in the
 * background, when a broadcast asks for it. A received action names tables or preference keys, and
 * each name is turned by reflection into a call to a query or sync method. Each step is an
 * asynchronous database or network request carrying an integer tag. The result comes back through
 * onDbResult or onResult, whose switch on that tag starts the next step. Table syncs read local
 * rows, send the newest stamp to the server, and write the response back as replace or delete SQL.
 * The reminder chain also rebuilds reminder rows from the stored configuration, and it relies on
 * mLogConfigList being set by one callback before the next callback reads it.
 */
package com.rennotia.healthcenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.LogReminderConfigDao;
import com.rennotia.healthcenter.db.dao.LogReminderDao;
import com.rennotia.healthcenter.db.entity.LogReminderConfigEntity;
import com.rennotia.healthcenter.db.entity.LogReminderEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.LogTypes;
import com.rennotia.healthcenter.net.bean.health.model.BaseObject;
import com.rennotia.healthcenter.net.bean.health.model.LogReminder;
import com.rennotia.healthcenter.net.bean.health.model.PatientProfile;
import com.rennotia.healthcenter.net.bean.health.model.ScheduledTime;
import com.rennotia.healthcenter.net.bean.health.req.GetLogReminderConfig;
import com.rennotia.healthcenter.net.bean.health.req.GetLoggerAlert;
import com.rennotia.healthcenter.net.bean.health.req.GetPatientProfile;
import com.rennotia.healthcenter.net.bean.health.req.GetReportDoctorRobertTips;
import com.rennotia.healthcenter.net.bean.health.req.GetSurgery;
import com.rennotia.healthcenter.net.bean.health.req.QueryCommonDiseaseName;
import com.rennotia.healthcenter.net.bean.health.req.QueryUserPreference;
import com.rennotia.healthcenter.net.bean.health.req.UserPreference;
import com.rennotia.healthcenter.util.JsonSerialization;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * 用于后台静默同步数据
 * 
 */
public class UpdateService extends BaseService {

	/**
	 * Tags sent with each request and handed back in onDbResult or onResult to choose the next
	 * step. Values 1, 3, 9 and 17 are network tags, but doUpdateTableUnified also uses them for
	 * its database writes. onDbResult has no case for them, so the results of those writes are
	 * ignored.
	 */
	private final int MSG_DB_SYNC_ALERT_QUERY = 0;
	private final int MSG_DB_SYNC_ALERT_UPDATE = 1;
	private final int MSG_DB_SYNC_ROBOT_TIPS_QUERY = 2;
	private final int MSG_DB_SYNC_ROBOT_TIPS_UPDATE = 3;
	private final int MSG_DB_SYNC_REMINDER_QUERY = 4;
	private final int MSG_DB_SYNC_REMINDER_UPDATE = 5;
	private final int MSG_DB_SYNC_REMINDER_CONFIG_QUERY = 6;
	private final int MSG_DB_SYNC_DISEASE_QUERY = 8;
	private final int MSG_DB_SYNC_DISEASE_UPDATE = 9;
	private final int MSG_DB_SYNC_SURGERY_QUERY = 16;
	private final int MSG_DB_SYNC_SURGERY_UPDATE = 17;
	/**
	 * Tag for the config-table delete in queryReminderConfigTable; onDbResult has no case for it,
	 * so that result is dropped.
	 */
	private final int MSG_DB_SYNC_RETURN_VALUE_UNUSE = 2457;
	private final int MSG_NET_SYNC_REMINDER_CONFIG_UPDATE = 7;
	/**
	 * Tag for every reminder insert or merge batch; a successful result makes onDbResult send the
	 * reminder broadcast.
	 */
	private final int MSG_DB_INTENT_BROADCAST = 2184;
	/**
	 * Preference tags are used only for network requests; their responses go to shared
	 * preferences, not to the database.
	 */
	private final int MSG_SP_SYNC_PREFERENCE = 4096;
	
	private final int MSG_SP_SYNC_USER_HISTORY = 4097;

	/**
	 * Configuration rows saved in onDbResult under tag 4 and read under tag 5 by updateLogRLTable,
	 * so the config query must finish before the reminder query; while it is null,
	 * updateLogRLTable does nothing.
	 */
	ArrayList<BaseEntityObject> mLogConfigList = null;
	// 广播接收器
	private UpdateServiceReceiver mReceiver = null;

	public UpdateService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化广播和广播接收动作
		IntentFilter filter = new IntentFilter();
		// Both actions must also carry the category added below; the receiver checks it again
		// before acting.
		filter.addAction("com.rennotia.healthcenter.UPDATE_DB");
		filter.addAction("com.rennotia.healthcenter.UPDATE_SP");
		filter.addCategory("com.rennotia.tangban");
		// 动态注册广播
		mReceiver = new UpdateServiceReceiver();
		// Registered here and released in onDestroy; the reference is cleared there so a second
		// onDestroy does not unregister twice.
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The start intent is ignored; all work begins from broadcasts, and START_STICKY asks the
		// system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients reach the service only through broadcasts.
		return null;
	}

	/**
	 * Reached by reflection from the table name "ReminderConfig". When online with a session, it
	 * issues a delete on the config table and sends the server request at once, without waiting
	 * for the delete result. When offline, it reads the config already stored and goes straight to
	 * rebuilding reminders.
	 */
	protected void queryReminderConfigTable() {
		if (isNetCanUse() && HCApplication.mSessionInfo != null) {
			// delete old loggerReminderConfig table first
			IBaseSql dao = ServiceHelper.getDaoInstance("LogReminderConfig");
			this.dbRequest(MSG_DB_SYNC_RETURN_VALUE_UNUSE, LogReminderConfigDao.class, DBOpType.NONQUERY,
					dao.delete(""));
			if (HCApplication.mSessionInfo != null) {
				GetLogReminderConfig reminderConfig = new GetLogReminderConfig();
				reminderConfig.setUserKey(HCApplication.getInstance().getUserKey());
				this.postRequestWithTag("HealthService", reminderConfig, MSG_NET_SYNC_REMINDER_CONFIG_UPDATE);
			}
		} else { // no internet, query local db
			queryLogConfigTable();
		}
	}

	@SuppressWarnings("unchecked")
	private void doUpdateReminderConfigTables(Object req, Object resp) {
		Class<LogReminderConfigDao> cls = LogReminderConfigDao.class;
		ArrayList<Object> list = (ArrayList<Object>) resp;
		ArrayList<String> lst = this.genInsertSql(list);
		this.addDBRequest(MSG_DB_SYNC_REMINDER_CONFIG_QUERY, cls, DBOpType.NONQUERY, lst, null);
	}

	private void queryLogConfigTable() {
		Class<LogReminderConfigDao> cls = LogReminderConfigDao.class;
		IBaseSql dao = ServiceHelper.getDaoInstance("LogReminderConfig");
		// Tag 4: onDbResult stores these rows in mLogConfigList and then queries the local
		// reminders.
		this.dbRequest(MSG_DB_SYNC_REMINDER_QUERY, cls, DBOpType.QUERY, dao.query());
	}

	private void queryLogRLTable() {
		LogReminderDao reminder = new LogReminderDao();
		Class<LogReminderDao> cls = LogReminderDao.class;
		// Tag 5: onDbResult passes the local reminders, together with mLogConfigList, to
		// updateLogRLTable.
		dbRequest(MSG_DB_SYNC_REMINDER_UPDATE, cls, DBOpType.QUERY, reminder.queryDef(getApplicationContext()));
	}

	@SuppressWarnings({ "serial", "unchecked" })
	private void updateLogRLTable(ArrayList<BaseEntityObject> list, ArrayList<BaseEntityObject> localReminders) {
		if (list != null) {
			ArrayList<Object> temp = new ArrayList<Object>();
			// Stamp strings already used by dose reminders. The list is shared across every config
			// in this call, so dedupe works across all dose configs and not per config.
			ArrayList<String> drugtemp = new ArrayList<String>();
			for (BaseEntityObject elm : list) {
				LogReminderConfigEntity logdb = (LogReminderConfigEntity) elm;
				// Both daily and scheduled hold JSON arrays of ScheduledTime. Gson returns null
				// for a null string, which the size checks below cover.
				Gson gson = new Gson();
				String daily = logdb.getDaily();
				Type type = new TypeToken<ArrayList<ScheduledTime>>() {
				}.getType();
				ArrayList<ScheduledTime> listDaily = (ArrayList<ScheduledTime>) NBSGsonInstrumentation.fromJson(gson,
						daily, type);

				Gson gson1 = new Gson();
				String scheduled = logdb.getScheduled();
				Type type1 = new TypeToken<ArrayList<ScheduledTime>>() {
				}.getType();
				ArrayList<ScheduledTime> listSchedule = (ArrayList<ScheduledTime>) NBSGsonInstrumentation.fromJson(
						gson1, scheduled, type1);
				if (logdb.getIsShow() == 1) {// day or period reminder
					if (logdb.getLogType() == LogTypes.Dose.value()) {
						// dose reminders: each time stamp is added only once
						if (listDaily != null && listDaily.size() > 0) {
							for (int i = 0; i < listDaily.size(); i++) {
								ScheduledTime elm1 = listDaily.get(i);
								if (elm1.getStamp() != null && elm1.getStamp().size() > 0) {
									for (int k = 0; k < elm1.getStamp().size(); k++) {
										// Example: if two dose configs both list the same stamp
										// string, only the first one yields a reminder. Reminders
										// that are not dose reminders are never deduplicated.
										if (!drugtemp.contains(elm1.getStamp().get(k))) {
											drugtemp.add(elm1.getStamp().get(k));
											// create back-end data
											LogReminder loger = setLogRL(logdb);
											loger.setReminderStamp(DateTime.getMSFormat(elm1.getStamp().get(k)));
											temp.add(loger);
										}
									}
								}
							}
						}
						if (listSchedule != null && listSchedule.size() > 0) {
							for (int i = 0; i < listSchedule.size(); i++) {
								ScheduledTime elm1 = listSchedule.get(i);
								// Scheduled entries count only when their recurrence type equals
								// the one Utils reports for now; the others are skipped for this
								// run.
								if (elm1.getRecurrenceType() == Utils.getCurrentRecurrenceType()) {
									if (elm1.getStamp() != null && elm1.getStamp().size() > 0) {
										for (int k = 0; k < elm1.getStamp().size(); k++) {
											if (!drugtemp.contains(elm1.getStamp().get(k))) {
												drugtemp.add(elm1.getStamp().get(k));
												// create back-end data
												LogReminder loger = setLogRL(logdb);
												loger.setReminderStamp(DateTime.getMSFormat((elm1.getStamp().get(k))));
												temp.add(loger);
											}
										}
									}
								}
							}
						}
					} else {
						if (logdb.getIsDaily() == 1) {
							if (listDaily != null && listDaily.size() > 0) {
								for (int i = 0; i < listDaily.size(); i++) {
									ScheduledTime elm1 = listDaily.get(i);
									if (elm1.getStamp() != null && elm1.getStamp().size() > 0) {
										for (int k = 0; k < elm1.getStamp().size(); k++) {
											LogReminder loger = setLogRL(logdb);
											loger.setReminderStamp(DateTime.getMSFormat((elm1.getStamp().get(k))));
											temp.add(loger);
										}
									}
								}
							}
						} else {
							if (listSchedule != null && listSchedule.size() > 0) {
								for (int i = 0; i < listSchedule.size(); i++) {
									ScheduledTime elm1 = listSchedule.get(i);
									if (elm1.getRecurrenceType() == Utils.getCurrentRecurrenceType()) {
										if (elm1.getStamp() != null && elm1.getStamp().size() > 0) {
											for (int k = 0; k < elm1.getStamp().size(); k++) {
												// create back-end data
												LogReminder loger = setLogRL(logdb);
												loger.setReminderStamp(DateTime.getMSFormat((elm1.getStamp().get(k))));
												temp.add(loger);
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// Nothing local yet, so every built reminder is inserted as it is; tag 2184 sends the
			// broadcast when the insert finishes.
			if (localReminders == null || localReminders.isEmpty()) {
				Class<LogReminderDao> cls = LogReminderDao.class;
				ArrayList<String> lst = this.genInsertSql(temp);
				this.addDBRequest(MSG_DB_INTENT_BROADCAST, cls, DBOpType.NONQUERY, lst, null);
			} else {
				// the compare operation
				mergeLogReminders(temp, localReminders);
			}
		}
	}

	/**
	 * Each reminder gets a new GUID, created and last-updated stamps set to now, and the config's
	 * log type and user key. The caller sets the reminder stamp.
	 */
	private LogReminder setLogRL(LogReminderConfigEntity logdb) {
		LogReminder loger = new LogReminder();
		loger.setKey(Utils.getGUID());
		loger.setCreatedStamp(DateTime.toUniversalString(new Date()));
		loger.setLastUpdatedStamp(DateTime.toUniversalString(new Date()));
		loger.setLogType(logdb.getLogType());
		loger.setUserKey(logdb.getUserKey());
		return loger;
	}

	/**
	 * Merges the newly built reminders with the local reminder records.
	 * 
	 * @param newReminders
	 *            reminders built from the reminder configuration
	 * @param localReminders
	 *            local reminder records
	 */
	private void mergeLogReminders(ArrayList<Object> newReminders, ArrayList<BaseEntityObject> localReminders) {
		// The first local reminder's created stamp is the reference. reminderlists holds the local
		// reminders created on the same calendar day as that stamp. The value Utils.isSmaller
		// returns for the reference stamp picks the branch: -1, 0, or any other value. All
		// statements are collected in sqls and sent as one batch under tag 2184.
		LogReminderDao reminderdao = new LogReminderDao();
		ArrayList<String> sqls = new ArrayList<String>();
		// The caller passes a non-empty list, so get(0) has an element.
		LogReminderEntity oldRL = (LogReminderEntity) localReminders.get(0);
		String createStampOld = oldRL.getCreatedStamp();
		ArrayList<LogReminderEntity> reminderlists = getNearLocalRLlist(localReminders, createStampOld);
		int todayVsCreatedDay = Utils.isSmaller(true, createStampOld);
		if (todayVsCreatedDay == -1) {// insert all back-end data
			if (!sqls.isEmpty()) {
				sqls.clear();
			}
			for (Object obj : newReminders) {
				LogReminder logobj = (LogReminder) obj;
				// In this branch every new reminder is inserted with a fresh key and fresh stamps,
				// and no local row is deleted.
				logobj.setKey(Utils.getGUID());
				// 将创建时间更新。
				logobj.setCreatedStamp(DateTime.toUniversalString(new Date()));
				logobj.setLastUpdatedStamp(DateTime.toUniversalString(new Date()));
				String newsql = genInsertSql(logobj);
				sqls.add(newsql);
			}
			addDBRequest(MSG_DB_INTENT_BROADCAST, LogReminderDao.class, DBOpType.NONQUERY, sqls, null);
		} else if (todayVsCreatedDay == 0) {

			if (!sqls.isEmpty()) {
				sqls.clear();
			}
			// first, delete the local reminders whose reminder stamp passes the check
			for (LogReminderEntity localRL : reminderlists) {
				// Only local reminders whose reminder stamp makes isSmaller(false, ...) return 1
				// are deleted. The new reminders below are filtered by the same test, so deletions
				// and inserts cover the same stamps.
				if (Utils.isSmaller(false, localRL.getReminderStamp()) == 1) {
					String local = reminderdao.deleteoldLogtypeStamp(localRL.getLogType(), localRL.getReminderStamp(),
							getApplicationContext());
					sqls.add(local);
				}
			}

			for (Object ob : newReminders) {
				LogReminder backRl = (LogReminder) ob;
				if (Utils.isSmaller(false, backRl.getReminderStamp()) == 1) {
					backRl.setKey(Utils.getGUID());
					for (LogReminderEntity localRL : reminderlists) {
						// A local reminder with status 1 and the same stamp is deleted, and the
						// new row inherits status 1, so a reminder already marked keeps its mark
						// after the rebuild.
						if (localRL.getReminderStatus() == 1) {
							if (backRl.getReminderStamp().equals(localRL.getReminderStamp())) {
								String localRedpSql = reminderdao.deleteRemdStatu(localRL.getLogType(),
										localRL.getReminderStamp(), getApplicationContext());
								sqls.add(localRedpSql);

								backRl.setReminderStatus(1);
							}
						}
					}
					// Insert statements follow the deletes for the same stamps in sqls, so the
					// replacement is written after the old row is removed.
					String sqlhigh = genInsertSql(backRl);
					sqls.add(sqlhigh);
				}

			}
			addDBRequest(MSG_DB_INTENT_BROADCAST, LogReminderDao.class, DBOpType.NONQUERY, sqls, null);
		} else {
			// delete old one, add new
			Calendar ca = Calendar.getInstance(Locale.getDefault());
			ca.add(Calendar.DATE, 1);
			// Builds a per-day key as year*1000 + day of year. For example, year Y and day 45 give
			// Y*1000+45; day of year never reaches 1000, so each calendar day gets its own key. It
			// is taken for tomorrow because of the add above.
			int oldTwo = ca.get(Calendar.YEAR) * 1000 + ca.get(Calendar.DAY_OF_YEAR);
			if (!sqls.isEmpty()) {
				sqls.clear();
			}
			// first, 删除创建日期与明天同一日的本地reminder
			for (LogReminderEntity localRLs : reminderlists) {
				// The same Calendar is reused for each local stamp; this is safe because
				// tomorrow's key was already saved in oldTwo.
				ca.setTime(DateTime.fromUniversalString(localRLs.getCreatedStamp()));
				int localOldTwo = ca.get(Calendar.YEAR) * 1000 + ca.get(Calendar.DAY_OF_YEAR);
				if (localOldTwo == oldTwo) {
					String sql = reminderdao.deleteLocalRLcreateStampequalTow(localRLs.getCreatedStamp(),
							getApplicationContext());
					sqls.add(sql);
				}
			}
			// step two: delete today's local reminders whose reminder stamp passes the check
			for (BaseEntityObject elm1 : localReminders) {
				LogReminderEntity rl = (LogReminderEntity) elm1;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String cutymd = sdf.format(new Date());
				if (sdf.format(DateTime.fromUniversalString(rl.getCreatedStamp())).equals(cutymd)) {
					if (Utils.isSmaller(false, rl.getReminderStamp()) == 1) {
						String sql = reminderdao.deleteoldLogtypeStamp(rl.getLogType(), rl.getReminderStamp(),
								getApplicationContext());
						sqls.add(sql);
					}
				}
			}

			// new rl list, add local
			for (Object items : newReminders) {
				LogReminder rlItems = (LogReminder) items;
				if (Utils.isSmaller(false, rlItems.getReminderStamp()) == 1) {
					rlItems.setKey(Utils.getGUID());
					// Key and both stamps are refreshed so the inserted row counts as created
					// today.
					rlItems.setCreatedStamp(DateTime.toUniversalString(new Date()));
					rlItems.setLastUpdatedStamp(DateTime.toUniversalString(new Date()));
					for (LogReminderEntity localRL : reminderlists) {
						if (localRL.getReminderStatus() == 1) {
							if (rlItems.getReminderStamp().equals(localRL.getReminderStamp())) {
								String localRedpSql = reminderdao.deleteRemdStatu(localRL.getLogType(),
										localRL.getReminderStamp(), getApplicationContext());
								sqls.add(localRedpSql);
								rlItems.setReminderStatus(1);
							}
						}
					}
					String sql = genInsertSql(rlItems);
					sqls.add(sql);
				}

			}
			addDBRequest(MSG_DB_INTENT_BROADCAST, LogReminderDao.class, DBOpType.NONQUERY, sqls, null);
		}
	}

	/**
	 * Two stamps match when both format to the same yyyy-MM-dd string in the default time zone.
	 * The reference reminder is therefore always in the result, so the list is never empty for a
	 * non-empty input.
	 */
	private ArrayList<LogReminderEntity> getNearLocalRLlist(ArrayList<BaseEntityObject> localReminders, String createStamptp) {
		// get the local reminders created on the same day as the given stamp
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String s = sdf.format(DateTime.fromUniversalString(createStamptp));
		ArrayList<LogReminderEntity> locallist = new ArrayList<LogReminderEntity>();
		for (BaseEntityObject localrllist : localReminders) {
			LogReminderEntity localRLentity = (LogReminderEntity) localrllist;
			if (sdf.format(DateTime.fromUniversalString(localRLentity.getCreatedStamp())).equals(s)) {
				locallist.add(localRLentity);
			}

		}
		return locallist;
	}

	protected void queryRobotTipsTable() {
		IBaseSql dao = ServiceHelper.getDaoInstance("ReportDoctorRobertTips");
		// Tag 2: onDbResult passes the rows to syncRobotTipsTable.
		this.dbRequest(MSG_DB_SYNC_ROBOT_TIPS_QUERY, dao.getClass(), DBOpType.QUERY, dao.query());
	}

	/**
	 * The previous sync time comes from the first stored row. With no rows, a fixed initial stamp
	 * is sent instead, so the first sync asks for everything after it.
	 */
	private void syncRobotTipsTable(ArrayList<BaseEntityObject> list) {
		GetReportDoctorRobertTips tips = new GetReportDoctorRobertTips();
		if (list != null && list.size() > 0) {
			BaseEntity e = (BaseEntity) list.get(0);
			tips.setPreviousSyncTime(e.getLastUpdatedStamp());
		} else {
			tips.setPreviousSyncTime("2014-01-01T10:08:00Z");
		}
		tips.setUserKey(HCApplication.getInstance().getUserKey());
		this.postRequestWithTag("HealthService", tips, MSG_DB_SYNC_ROBOT_TIPS_UPDATE);
	}

	/**
	 * Reached under network tag 3; rows with state 1 are deleted and all others are replaced.
	 */
	private void doUpdateRobotTipsTables(Object bean, Object data) {
		// 直接更新数据，处理删除/更新/修改 的问题
		doUpdateTableUnified(bean, data, MSG_DB_SYNC_ROBOT_TIPS_UPDATE);
	}

	protected void queryLoggerAlertTable() {
		IBaseSql dao = ServiceHelper.getDaoInstance("LoggerAlert");
		this.dbRequest(MSG_DB_SYNC_ALERT_QUERY, dao.getClass(), DBOpType.QUERY, dao.query());
	}

	/**
	 * Uses the last stored row's stamp. With no rows, no stamp is set and the request goes without
	 * one. It asks for 512 rows in ascending order, and only one request is sent per sync.
	 */
	private void syncAlertTable(ArrayList<BaseEntityObject> list) {
		GetLoggerAlert alert = new GetLoggerAlert();
		if (list != null && list.size() > 0) {
			BaseEntity e = (BaseEntity) list.get(list.size() - 1);
			alert.setLastRetrievedStamp(e.getLastUpdatedStamp());
		}
		alert.setCount(512);
		alert.setOrderDesc(false);
		alert.setUserKey(HCApplication.getInstance().getUserKey());
		this.postRequestWithTag("HealthService", alert, MSG_DB_SYNC_ALERT_UPDATE);
	}

	private void doUpdateAlertTables(Object bean, Object data) {
		// 直接更新数据，处理删除/更新/修改 的问题
		doUpdateTableUnified(bean, data, MSG_DB_SYNC_ALERT_UPDATE);
	}

	/**
	 * Tag 8: onDbResult passes the rows to syncCommonDiseaseNameTable.
	 */
	protected void queryCommonDiseaseNameTable() {
		IBaseSql dao = ServiceHelper.getDaoInstance("CommonDiseaseName");
		this.dbRequest(MSG_DB_SYNC_DISEASE_QUERY, dao.getClass(), DBOpType.QUERY, dao.query());
	}

	/**
	 * Built like the alert request, with the last row's stamp, a count of 512 and ascending order,
	 * but no user key is set.
	 */
	private void syncCommonDiseaseNameTable(ArrayList<BaseEntityObject> list) {
		QueryCommonDiseaseName diseaseName = new QueryCommonDiseaseName();
		if (list != null && list.size() > 0) {
			BaseEntity e = (BaseEntity) list.get(list.size() - 1);
			diseaseName.setLastSyncStamp(e.getLastUpdatedStamp());
		}
		diseaseName.setCount(512);
		diseaseName.setOrderDesc(false);
		this.postRequestWithTag("HealthService", diseaseName, MSG_DB_SYNC_DISEASE_UPDATE);
	}

	/**
	 * Every state other than 1 is rewritten to 1000 before the split, so state 1 stays the only
	 * delete marker. Surgery responses are handled the same way.
	 */
	private void doUpdateCommonDiseaseNameTables(Object bean, Object data) {
		ArrayList<?> list = (ArrayList<?>) data;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (((BaseObject) list.get(i)).getState() != 1) {
					((BaseObject) list.get(i)).setState(1000);
				}
			}
		}
		doUpdateTableUnified(bean, data, MSG_DB_SYNC_DISEASE_UPDATE);
	}

	/**
	 * 手术记录
	 */
	protected void querySurgeryTable() {
		IBaseSql dao = ServiceHelper.getDaoInstance("Surgery");
		this.dbRequest(MSG_DB_SYNC_SURGERY_QUERY, dao.getClass(), DBOpType.QUERY, dao.query());
	}

	/**
	 * Same request pattern as the alert sync, with the last row's stamp, a count of 512 and
	 * ascending order, without a user key.
	 */
	private void syncSurgeryTable(ArrayList<BaseEntityObject> list) {
		GetSurgery getSurgery = new GetSurgery();
		if (list != null && list.size() > 0) {
			BaseEntity e = (BaseEntity) list.get(list.size() - 1);
			getSurgery.setLastRetrievedStamp(e.getLastUpdatedStamp());
		}
		getSurgery.setCount(512);
		getSurgery.setOrderDesc(false);
		this.postRequestWithTag("HealthService", getSurgery, MSG_DB_SYNC_SURGERY_UPDATE);
	}

	private void doUpdateSurgeryTables(Object bean, Object data) {
		ArrayList<?> list = (ArrayList<?>) data;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (((BaseObject) list.get(i)).getState() != 1) {
					((BaseObject) list.get(i)).setState(1000);
				}
			}
		}
		doUpdateTableUnified(bean, data, MSG_DB_SYNC_SURGERY_UPDATE);
	}

	/**
	 * The DAO is chosen from the first item of the response. Items with state 1 become delete
	 * statements and all others become replace statements. The replace batch is sent before the
	 * delete batch, both under the caller's tag. A null or empty response writes nothing.
	 */
	private void doUpdateTableUnified(Object bean, Object data, int msgId) {
		ArrayList<?> list = (ArrayList<?>) data;
		if (list != null && list.size() > 0) {
			// 直接更新数据，处理删除/更新/修改 的问题
			IBaseSql sql = ServiceHelper.getDaoInstance(list.get(0));
			ArrayList<Object> delist = new ArrayList<Object>();
			ArrayList<Object> aulist = new ArrayList<Object>();
			for (int i = 0; i < list.size(); i++) {
				BaseObject obj = (BaseObject) list.get(i);
				if (obj.getState() == 1) { // delete
					delist.add(obj);
				} else {
					aulist.add(obj);
				}
			}
			if (aulist.size() > 0) {
				ArrayList<String> lst = this.genReplaceSql(aulist);
				dbRequest(msgId, sql.getClass(), DBOpType.NONQUERY, lst);
			}
			if (delist.size() > 0) {
				ArrayList<String> lst = this.genDeleteSql(delist);
				dbRequest(msgId, sql.getClass(), DBOpType.NONQUERY, lst);
			}
		}
	}

	/**
	 * Reached by reflection from the name "UserPreference"; it asks only for the fixed identity
	 * "LoggersConfigurationCode" for this user and app package.
	 */
	protected void syncUserPreference() {
		QueryUserPreference qsp = new QueryUserPreference();
		qsp.setUserKey(HCApplication.getInstance().getUserKey());
		qsp.setApplication(HCApplication.getInstance().getAppPackageName());
		qsp.setIdentity("LoggersConfigurationCode");
		this.postRequestWithTag("HealthService", qsp, MSG_SP_SYNC_PREFERENCE);
	}

	/**
	 * Stores the first preference's value as the log config. An empty list stores that empty list
	 * serialized as JSON; a null list leaves the stored value unchanged.
	 */
	private void doUpdateUserPreference(Object bean, Object data) {
		ArrayList<?> list = (ArrayList<?>) data;
		if (list != null) {
			if (list.size() > 0) {
				UserPreference up = (UserPreference) list.get(0);
				SharedPreferencesUtil.setLogConfig(UpdateService.this, up.getValue());
			} else {
				SharedPreferencesUtil.setLogConfig(UpdateService.this, JsonSerialization.toJson(list));
			}
		}
	};
	
	/**
	 * Reached by reflection from the name "UserHistoryPreference"; the response is one
	 * PatientProfile, not a list.
	 */
	protected void syncUserHistoryPreference() {
		GetPatientProfile qsp = new GetPatientProfile();
		qsp.setUserKey(HCApplication.getInstance().getUserKey());
		this.postRequestWithTag("HealthService", qsp, MSG_SP_SYNC_USER_HISTORY);
	}

	/**
	 * The profile is stored as JSON in shared preferences; a null response keeps the previous
	 * value.
	 */
	private void doUpdateUserHistoryPreference(Object bean, Object data) {
		PatientProfile profile=(PatientProfile)data;
		if(profile!=null){
			SharedPreferencesUtil.setUserHistory(this, profile.toJson());
			
		}
	};

	// 主动同步必要的表的数据
	private void syncNecessaryData(final String[] tabelNames) {
		// Each name becomes "query" + name + "Table". For example, "LoggerAlert" resolves to
		// queryLoggerAlertTable. getDeclaredMethod only finds methods with no parameters that the
		// runtime class declares itself.
		final Class<?> clazz = this.getClass();
		// Runs only with a session and a non-empty array. The names are handled in order on a new
		// thread; a failing name prints its stack trace and the loop goes on to the next one.
		if (HCApplication.mSessionInfo != null && tabelNames != null && tabelNames.length != 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (String table : tabelNames) {
						String methodName = "query" + table + "Table";
						try {
							Method method = clazz.getDeclaredMethod(methodName);
							method.setAccessible(true);
							method.invoke(UpdateService.this);
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	// 主动同步必要的SharedPreference的数据
	private void syncNecessarySp(final String[] spName) {
		// Each name becomes "sync" + name, for example "UserPreference" gives syncUserPreference.
		// Unlike table sync, no session is required.
		final Class<?> clazz = this.getClass();
		if (spName != null && spName.length != 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (String sp : spName) {
						String methodName = "sync" + sp;
						try {
							Method method = clazz.getDeclaredMethod(methodName);
							method.setAccessible(true);
							method.invoke(UpdateService.this);
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	// 广播的接收器，用于同步某一张表
	public class UpdateServiceReceiver extends BroadcastReceiver {

		// 通过过滤器来筛选自己需要的广播
		private boolean validIntent = false;

		/**
		 * 广播接收后的具体处理
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 判断广播的类型
			Set<String> category = intent.getCategories();
			// Intents without categories are ignored.
			if (category == null || category.isEmpty()) {
				validIntent = false;
			} else {
				// 检测intent的category 是否是 指定的 com.rennotia.tangban
				Iterator<String> lt = category.iterator();
				while (lt.hasNext()) {
					// Only the category that onCreate registered allows the action to run.
					if (lt.next().equals("com.rennotia.tangban")) {
						validIntent = true;
						break;
					}
				}
				if (validIntent) {
					String action = intent.getAction();
					// 同步数据
					if (action.equals("com.rennotia.healthcenter.UPDATE_DB")) {
						// The extras are string arrays of names. A missing extra gives null, which
						// both sync methods skip.
						UpdateService.this.syncNecessaryData(intent.getStringArrayExtra("tableName"));
					} else if (action.equals("com.rennotia.healthcenter.UPDATE_SP")) {
						UpdateService.this.syncNecessarySp(intent.getStringArrayExtra("spName"));
					}
				}
			}
		}
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
		// Failed database results are dropped, so a failed step ends its chain silently.
		if (sqlResult.isResult()) {
			switch (sqlResult.getTag()) {
			case MSG_DB_SYNC_ALERT_QUERY:
				syncAlertTable(sqlResult.getList());
				break;
			case MSG_DB_SYNC_ROBOT_TIPS_QUERY:
				syncRobotTipsTable(sqlResult.getList());
				break;
			case MSG_DB_SYNC_REMINDER_CONFIG_QUERY:
				queryLogConfigTable();
				break;
			case MSG_DB_SYNC_REMINDER_QUERY:
				// Must be stored before queryLogRLTable runs, because the tag 5 result reads this
				// field.
				mLogConfigList = sqlResult.getList();
				queryLogRLTable();
				break;
			case MSG_DB_SYNC_REMINDER_UPDATE:
				updateLogRLTable(mLogConfigList, sqlResult.getList());
				break;
			case MSG_DB_INTENT_BROADCAST:
				// Sent after each successful reminder write batch.
				Intent intent = new Intent("com.rennotia.tangban.REMINDRECEIVE");
				sendBroadcast(intent);
				break;
			case MSG_DB_SYNC_DISEASE_QUERY:
				syncCommonDiseaseNameTable(sqlResult.getList());
				break;
			case MSG_DB_SYNC_SURGERY_QUERY:
				syncSurgeryTable(sqlResult.getList());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResult(Object result) {
		// The base class runs its handling first; only responses with isIsSuccess equal to 1 are
		// passed on by tag.
		super.onResult(result);
		if (result != null) {
			DataPacket<?> dp = (DataPacket<?>) result;
			BaseResp<?> resp = (BaseResp<?>) dp.getResponse();
			if (resp != null && resp.isIsSuccess() == 1) {
				switch (dp.getTag()) {
				case MSG_DB_SYNC_ALERT_UPDATE:
					doUpdateAlertTables(dp.getRequest(), resp.getData());
					break;
				case MSG_DB_SYNC_ROBOT_TIPS_UPDATE:
					doUpdateRobotTipsTables(dp.getRequest(), resp.getData());
					break;
				case MSG_NET_SYNC_REMINDER_CONFIG_UPDATE:
					doUpdateReminderConfigTables(dp.getRequest(), resp.getData());
					break;
				case MSG_DB_SYNC_DISEASE_UPDATE:
					doUpdateCommonDiseaseNameTables(dp.getRequest(), resp.getData());
					break;
				case MSG_DB_SYNC_SURGERY_UPDATE:
					doUpdateSurgeryTables(dp.getRequest(), resp.getData());
					break;
				// 获取日志设置
				case MSG_SP_SYNC_PREFERENCE:
					doUpdateUserPreference(dp.getRequest(), resp.getData());
					break;
				case MSG_SP_SYNC_USER_HISTORY:
					doUpdateUserHistoryPreference(dp.getRequest(), resp.getData());
					break;
				default:
					break;
				}
			}
		}
	}
}
