package com.rennotia.healthcenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseLogSql;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.IBaseType;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Keeps the logs of ServiceHelper.Sync in step with the server. A queued change is written to the
 * local table first (State below 1000: not synced; a delete sets State 1). A sync then sends each
 * unsynced row with its CreateOrUpdate or Delete request and, once the server took it, marks the
 * row synced (State 1000) or removes the deleted row; then it fetches the logs of
 * HCApplication.getDestUserKey (the user, or the care-circle member whose logs are viewed) with the
 * Query requests and stores them as synced. The broadcast SYNC_LOG asks for a sync.
 */
public class SyncLogService extends BaseService {

	private static final int TAG_STORE = 1;
	private static final int TAG_MARK = 2;
	private static final int TAG_SEND = 3;
	private static final int TAG_UNSYNC = 100;
	private static final int TAG_QUERY = 200;

	private static final int SYNCED = 1000;
	private static final int DELETED = 1;

	public class AsyncServiceBinder extends Binder {
		public SyncLogService getServiceBinder() {
			return SyncLogService.this;
		}
	}

	private final AsyncServiceBinder mBinder = new AsyncServiceBinder();

	public static final String SYNC_LOG = "com.rennotia.healthcenter.SYNC_LOG";

	private final BroadcastReceiver mSyncLogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			sync();
		}
	};

	/**
	 * the unsynced row that each request in flight was made from
	 */
	private final IdentityHashMap<Object, BaseEntityObject> mSending = new IdentityHashMap<Object, BaseEntityObject>();
	/**
	 * database reads and requests of the running sync not yet answered
	 */
	private int mPending = 0;
	private boolean mSyncing = false;
	private boolean mSyncAgain = false;
	/**
	 * a change was queued since the running sync began: the answers of this sync are older than it
	 */
	private boolean mChanged = false;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(SYNC_LOG);
		filter.addCategory("com.rennotia.tangban");
		registerReceiver(mSyncLogReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mSyncLogReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sync();
		return START_STICKY;
	}

	/**
	 * Queues a change: a CreateOrUpdate request, a Delete request (its key one key or a list of
	 * keys), or a list of either. It is stored locally at once and sent by the next sync.
	 */
	public void addTaskInQueue(Object task) {
		ArrayList<String> sqls = new ArrayList<String>();
		Class<?> daoClass = null;
		List<?> tasks = task instanceof List ? (List<?>) task : java.util.Collections.singletonList(task);
		for (Object t : tasks) {
			IBaseSql dao = ServiceHelper.getDaoInstance(t);
			if (dao == null) {
				// not a synced table: only the server keeps it
				postRequestWithTag(Protocols.HealthService, t, TAG_SEND);
				continue;
			}
			daoClass = dao.getClass();
			if (t instanceof IBaseType) {
				for (String key : keysOf((IBaseType<?>) t)) {
					sqls.add(setState(dao, key, DELETED));
				}
			} else {
				sqls.add(dao.replace(toRow(t, dao)));
			}
		}
		if (!sqls.isEmpty()) {
			mChanged = true;
			dbRequest(TAG_STORE, daoClass, DBOpType.NONQUERY, sqls);
		}
	}

	/**
	 * Sends the unsynced logs of the logged-in user, then fetches the logs (see fetch). A sync
	 * asked for while one runs follows it.
	 */
	public void sync() {
		if (HCApplication.mSessionInfo == null || HCApplication.getInstance().getUserKey().isEmpty()) {
			return;
		}
		if (mSyncing) {
			mSyncAgain = true;
			return;
		}
		mSyncing = true;
		mChanged = false;
		String userKey = HCApplication.getInstance().getUserKey();
		for (int i = 0; i < ServiceHelper.Sync.length; i++) {
			IBaseSql dao = ServiceHelper.getDaoInstance(ServiceHelper.Sync[i]);
			if (dao instanceof IBaseLogSql) {
				mPending++;
				dbRequest(TAG_UNSYNC + i, dao.getClass(), DBOpType.QUERY,
						((IBaseLogSql) dao).queryUnsyncLogByUser(userKey));
			}
		}
		if (mPending == 0) {
			fetch();
		}
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
		int tag = sqlResult.getTag();
		if (tag == TAG_STORE) {
			sync();
		} else if (tag >= TAG_UNSYNC && tag < TAG_UNSYNC + ServiceHelper.Sync.length) {
			if (sqlResult.isResult()) {
				for (BaseEntityObject e : sqlResult.getList()) {
					send(e);
				}
			}
			done();
		}
	}

	private void send(BaseEntityObject entity) {
		Object req;
		if (((BaseEntity) entity).getState() == DELETED) {
			IBaseType<?> del = ServiceHelper.getDeleteInstance(entity);
			if (del != null) {
				setKey(del, ((BaseEntity) entity).getKey());
			}
			req = del;
		} else {
			req = ServiceHelper.getCreateOrUpdateInstance(entity);
		}
		if (req != null) {
			mPending++;
			mSending.put(req, entity);
			postRequestWithTag(Protocols.HealthService, req, TAG_SEND);
		}
	}

	/**
	 * Asks the server for the logs of every synced table, of the user or the member viewed.
	 */
	private void fetch() {
		String userKey = HCApplication.getInstance().getDestUserKey();
		for (int i = 0; i < ServiceHelper.Sync.length; i++) {
			try {
				Object query = Class.forName(ServiceHelper.getQueryPrefix() + ServiceHelper.Sync[i]).newInstance();
				setField(query, "TargetUserKey", userKey);
				setField(query, "Count", 512);
				mPending++;
				postRequestWithTag(Protocols.HealthService, query, TAG_QUERY + i);
			} catch (Exception e) {
				Log.e("SyncLogService", "no query for " + ServiceHelper.Sync[i] + ": " + e);
			}
		}
		if (mPending == 0) {
			finish();
		}
	}

	@Override
	public void onResult(Object result) {
		DataPacket<?> dp = (DataPacket<?>) result;
		BaseBean bean = dp.getResponse();
		boolean ok = bean instanceof BaseResp && ((BaseResp<?>) bean).isIsSuccess() == 1;
		int tag = dp.getTag();
		if (tag == TAG_SEND) {
			BaseEntityObject entity = mSending.remove(dp.getRequest());
			if (entity != null) {
				if (ok && !mChanged) {
					IBaseSql dao = ServiceHelper.getDaoInstance(entity);
					String key = ((BaseEntity) entity).getKey();
					String sql = ((BaseEntity) entity).getState() == DELETED ? dao.delete(key)
							: setState(dao, key, SYNCED);
					dbRequest(TAG_MARK, dao.getClass(), DBOpType.NONQUERY, sql);
				}
				done();
			}
		} else if (tag >= TAG_QUERY && tag < TAG_QUERY + ServiceHelper.Sync.length) {
			if (ok && !mChanged && ((BaseResp<?>) bean).getData() instanceof List) {
				store((List<?>) ((BaseResp<?>) bean).getData());
			}
			done();
		}
	}

	/**
	 * Stores the fetched logs as synced; those that the server marks deleted are removed.
	 */
	private void store(List<?> logs) {
		ArrayList<String> sqls = new ArrayList<String>();
		IBaseSql dao = null;
		for (Object log : logs) {
			dao = ServiceHelper.getDaoInstance(log);
			if (dao == null) {
				continue;
			}
			Object state = fieldValue(log, "State");
			if (state instanceof Integer && (Integer) state == DELETED) {
				sqls.add(dao.delete(String.valueOf(fieldValue(log, "Key"))));
			} else {
				setField(log, "State", SYNCED);
				sqls.add(dao.replace(toRow(log, dao)));
			}
		}
		if (dao != null && !sqls.isEmpty()) {
			dbRequest(TAG_MARK, dao.getClass(), DBOpType.NONQUERY, sqls);
		}
	}

	/**
	 * One answer of the running sync came; after the last unsynced log the fetch starts.
	 */
	private void done() {
		if (mPending > 0 && --mPending == 0) {
			if (mSending.isEmpty() && !mFetching) {
				mFetching = true;
				fetch();
			} else {
				finish();
			}
		}
	}

	private boolean mFetching = false;

	private void finish() {
		mFetching = false;
		mSyncing = false;
		if (mSyncAgain) {
			mSyncAgain = false;
			sync();
		}
	}

	private static String setState(IBaseSql dao, String key, int state) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("State", state);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("Key", key);
		return dao.update(data, cond);
	}

	private static List<String> keysOf(IBaseType<?> del) {
		Object key = del.getKey();
		ArrayList<String> keys = new ArrayList<String>();
		if (key instanceof List) {
			for (Object k : (List<?>) key) {
				keys.add(String.valueOf(k));
			}
		} else if (key != null) {
			keys.add(String.valueOf(key));
		}
		return keys;
	}

	/**
	 * Sets the key of a Delete request, as a one-key list when the request takes a list.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void setKey(IBaseType del, String key) {
		boolean list = false;
		for (Class<?> c = del.getClass(); c != null && !list; c = c.getSuperclass()) {
			Type t = c.getGenericSuperclass();
			if (t instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
				Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
				list = raw instanceof Class && List.class.isAssignableFrom((Class<?>) raw);
				break;
			}
		}
		if (list) {
			ArrayList<String> keys = new ArrayList<String>();
			keys.add(key);
			del.setKey(keys);
		} else {
			del.setKey(key);
		}
	}

	private static void setField(Object obj, String name, Object value) {
		Field f = com.rennotia.healthcenter.util.ref.CReflection.findField(obj.getClass(), name);
		if (f != null) {
			try {
				f.setAccessible(true);
				f.set(obj, value);
			} catch (Exception e) {
				Log.e("SyncLogService", name + ": " + e);
			}
		}
	}
}
