package com.rennotia.healthcenter.service;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rennotia.healthcenter.db.ISQListener;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.mgr.DBManager;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.db.model.sql.IBaseSql;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.engine.AsyncRequest;
import com.rennotia.healthcenter.net.engine.HttpTools;
import com.rennotia.healthcenter.util.ref.CReflection;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the background services: server requests (postRequestWithTag -> onResult), database
 * requests (dbRequest -> onDbResult) and SQL built from objects by the DAO of their table.
 */
public abstract class BaseService extends Service implements ISQListener {

	private final Handler mNetHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onResult(msg.obj);
		}
	};

	protected boolean isNetCanUse() {
		return HttpTools.getNetworkStatus(this) != 0;
	}

	public void postRequestWithTag(String service, Object request, int tag) {
		DataPacket<Object> packet = new DataPacket<Object>(this, service, request, tag);
		new Thread(new AsyncRequest(mNetHandler, packet)).start();
	}

	/**
	 * @param result
	 *            the DataPacket of the request
	 */
	public void onResult(Object result) {
	}

	public void dbRequest(int tag, Class<?> daoClass, DBOpType type, String sql) {
		DBManager.getInstance(this).request(tag, daoClass, type, Collections.singletonList(sql), null, this);
	}

	public void dbRequest(int tag, Class<?> daoClass, DBOpType type, List<String> sqls) {
		addDBRequest(tag, daoClass, type, sqls, null);
	}

	/**
	 * @param args
	 *            bind values of a single statement, or null
	 */
	public void addDBRequest(int tag, Class<?> daoClass, DBOpType type, List<String> sqls, String[] args) {
		DBManager.getInstance(this).request(tag, daoClass, type, new ArrayList<String>(sqls), args, this);
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
	}

	/**
	 * An insert of obj (an entity or a server object) into the table of its class name.
	 */
	protected String genInsertSql(Object obj) {
		IBaseSql dao = ServiceHelper.getDaoInstance(obj);
		return dao == null ? null : dao.insert(toRow(obj, dao));
	}

	protected ArrayList<String> genInsertSql(ArrayList<Object> list) {
		ArrayList<String> sqls = new ArrayList<String>();
		for (Object obj : list) {
			sqls.add(genInsertSql(obj));
		}
		return sqls;
	}

	protected ArrayList<String> genReplaceSql(ArrayList<Object> list) {
		ArrayList<String> sqls = new ArrayList<String>();
		for (Object obj : list) {
			IBaseSql dao = ServiceHelper.getDaoInstance(obj);
			if (dao != null) {
				sqls.add(dao.replace(toRow(obj, dao)));
			}
		}
		return sqls;
	}

	protected ArrayList<String> genDeleteSql(ArrayList<Object> list) {
		ArrayList<String> sqls = new ArrayList<String>();
		for (Object obj : list) {
			IBaseSql dao = ServiceHelper.getDaoInstance(obj);
			Object key = fieldValue(obj, "Key");
			if (dao != null && key != null) {
				sqls.add(dao.delete(String.valueOf(key)));
			}
		}
		return sqls;
	}

	/**
	 * The columns of obj's row in the dao's table: obj is copied into the table's entity class
	 * first (when it is not one), so that only the table's columns are written. Values that are
	 * not text, numbers or flags are written as JSON text.
	 */
	protected static HashMap<String, Object> toRow(Object obj, IBaseSql dao) {
		Object row = obj;
		Class<?> entityClass = DBManager.entityClassOf(dao.getClass());
		if (entityClass != null && !entityClass.isInstance(obj)) {
			try {
				row = entityClass.newInstance();
				CReflection.getAndSetAllAttr(row, entityClass, obj, obj.getClass());
			} catch (Exception e) {
				e.printStackTrace();
				row = obj;
			}
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Class<?> c = row.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || map.containsKey(f.getName())) {
					continue;
				}
				try {
					f.setAccessible(true);
					Object v = f.get(row);
					if (v != null && !(v instanceof String) && !(v instanceof Number) && !(v instanceof Boolean)) {
						v = new Gson().toJson(v);
					}
					map.put(f.getName(), v);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	protected static Object fieldValue(Object obj, String name) {
		Field f = CReflection.findField(obj.getClass(), name);
		if (f == null) {
			return null;
		}
		try {
			f.setAccessible(true);
			return f.get(obj);
		} catch (IllegalAccessException e) {
			return null;
		}
	}
}
