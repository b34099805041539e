/*
 * Runs the DAOs' SQL against one shared hc.db connection. request queues each job on a single
 * worker thread, so jobs run one at a time in the order they are submitted. Each job opens or
 * reuses the connection, then either reads every query's rows into entities or runs all the write
 * statements inside one transaction. The SqlResult, tagged with the caller's tag, is then posted
 * to the listener on the main thread.
 */
package com.rennotia.healthcenter.db.model.mgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.rennotia.healthcenter.db.ISQListener;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.sql.BaseSQL;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.ref.CReflection;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the DAOs' SQL on hc.db, one request after another on a worker thread, and hands the
 * result to the listener on the main thread. A query's rows become objects of the DAO's entity
 * class (db.dao.XxxDao gives db.entity.XxxEntity), filled field by column name.
 */
public class DBManager {

	/**
	 * Created on the first getInstance call; the context given then is the one kept from that
	 * point on.
	 */
	private static DBManager sInstance = null;

	private final Context mContext;
	/**
	 * A single worker thread means requests never overlap, so only one statement at a time uses
	 * the cached connection.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SQLiteDatabase mDb = null;

	private DBManager(Context context) {
		// Keeps the application context, so the singleton never holds on to a passed-in Activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized DBManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DBManager(context);
		}
		return sInstance;
	}

	/**
	 * @param args
	 *            bind values for a single statement, or null to take those that BaseSQL recorded
	 *            for each statement
	 */
	public void request(final int tag, final Class<?> daoClass, final DBOpType type, final List<String> sqls,
			final Object[] args, final ISQListener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final SqlResult result = execute(tag, daoClass, type, sqls, args);
				// With no listener, the statements still run and the result is dropped.
				if (listener != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onDbResult(result);
						}
					});
				}
			}
		});
	}

	private SqlResult execute(int tag, Class<?> daoClass, DBOpType type, List<String> sqls, Object[] args) {
		ArrayList<BaseEntityObject> list = new ArrayList<BaseEntityObject>();
		SQLiteDatabase db;
		try {
			db = open();
		} catch (Exception e) {
			Log.e("DBManager", "open: " + e);
			// A failed open gives a false result with a null list, not an empty one.
			return new SqlResult(tag, false, null);
		}
		if (sqls == null) {
			return new SqlResult(tag, false, null);
		}
		boolean ok = true;
		if (type == DBOpType.QUERY) {
			// Looked up once per batch; if the lookup fails, every query is counted as failed and
			// none of them runs.
			Class<?> entityClass = entityClassOf(daoClass);
			for (String sql : sqls) {
				// When the caller gives args, they bind every statement in the batch alike;
				// otherwise each statement's own recorded values are fetched from BaseSQL.
				Object[] a = args != null ? args : BaseSQL.takeArgs(sql);
				if (sql == null || entityClass == null) {
					ok = false;
					continue;
				}
				Cursor c = null;
				try {
					// Rows from all the statements go into one list in statement order; each value
					// is bound as a string.
					c = db.rawQuery(sql, toStrings(a));
					while (c.moveToNext()) {
						list.add(toEntity(c, entityClass));
					}
				} catch (Exception e) {
					Log.e("DBManager", sql + " -> " + e);
					// One failing query does not stop the others; the result becomes false but
					// keeps the rows already read.
					ok = false;
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		} else {
			// All the writes commit together: an exception skips setTransactionSuccessful, so
			// endTransaction rolls back every statement in the batch.
			db.beginTransaction();
			try {
				for (String sql : sqls) {
					Object[] a = args != null ? args : BaseSQL.takeArgs(sql);
					// Null statements, such as those the read-only DAOs return, are skipped and do
					// not fail the batch.
					if (sql == null) {
						continue;
					}
					if (a == null) {
						db.execSQL(sql);
					} else {
						db.execSQL(sql, a);
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e("DBManager", sqls + " -> " + e);
				ok = false;
			} finally {
				db.endTransaction();
			}
		}
		return new SqlResult(tag, ok, list);
	}

	/**
	 * Opens hc.db in the app's database folder, copying the bundled res/raw/hc there first when
	 * the file is not there yet.
	 */
	private synchronized SQLiteDatabase open() throws IOException {
		if (mDb != null && mDb.isOpen()) {
			return mDb;
		}
		File file = mContext.getDatabasePath(Common.HC_DB_NAME);
		// Copies only when the file is missing; an existing file is opened as it is, whatever the
		// bundled copy holds.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			// Looks the resource up by name; getIdentifier returns 0 when the resource is absent,
			// and openRawResource then throws, which makes the request fail.
			int id = mContext.getResources().getIdentifier("hc", "raw", mContext.getPackageName());
			InputStream is = mContext.getResources().openRawResource(id);
			FileOutputStream fos = null;
			boolean done = false;
			try {
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[10240];
				int n;
				while ((n = is.read(buffer)) > 0) {
					fos.write(buffer, 0, n);
				}
				fos.close();
				done = true;
			} finally {
				// A failed copy deletes the partial file, so the next open copies again instead of
				// opening a truncated database.
				if (!done) {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException ignored) {
						}
					}
					file.delete();
				}
				is.close();
			}
		}
		mDb = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
		return mDb;
	}

	/**
	 * Turns the bind values into the String array that rawQuery takes; for example, {5, null}
	 * becomes {"5", null}.
	 */
	private static String[] toStrings(Object[] a) {
		if (a == null) {
			return null;
		}
		String[] s = new String[a.length];
		for (int i = 0; i < a.length; i++) {
			s[i] = a[i] == null ? null : String.valueOf(a[i]);
		}
		return s;
	}

	/**
	 * com.rennotia.healthcenter.db.dao.XxxDao gives com.rennotia.healthcenter.db.entity.XxxEntity.
	 */
	public static Class<?> entityClassOf(Class<?> daoClass) {
		if (daoClass == null) {
			return null;
		}
		String name = daoClass.getName().replace(".db.dao.", ".db.entity.");
		if (name.endsWith("Dao")) {
			name = name.substring(0, name.length() - 3);
		}
		try {
			return Class.forName(name + "Entity");
		} catch (ClassNotFoundException e) {
			Log.e("DBManager", "no entity for " + daoClass.getName());
			return null;
		}
	}

	/**
	 * Needs a no-argument constructor. Columns with no matching field or with a NULL value are
	 * skipped, so those fields keep their initial values.
	 */
	private static BaseEntityObject toEntity(Cursor c, Class<?> entityClass) throws Exception {
		BaseEntityObject entity = (BaseEntityObject) entityClass.newInstance();
		for (int i = 0; i < c.getColumnCount(); i++) {
			Field f = CReflection.findField(entityClass, c.getColumnName(i));
			if (f == null || c.isNull(i)) {
				continue;
			}
			f.setAccessible(true);
			Class<?> t = f.getType();
			if (t == String.class) {
				f.set(entity, c.getString(i));
			} else if (t == int.class || t == Integer.class) {
				f.set(entity, c.getInt(i));
			} else if (t == long.class || t == Long.class) {
				f.set(entity, c.getLong(i));
			} else if (t == double.class || t == Double.class) {
				f.set(entity, c.getDouble(i));
			} else if (t == float.class || t == Float.class) {
				f.set(entity, c.getFloat(i));
			} else if (t == boolean.class || t == Boolean.class) {
				// Booleans come from integer columns: any non-zero value becomes true.
				f.set(entity, c.getInt(i) != 0);
			} else if (t == byte[].class) {
				f.set(entity, c.getBlob(i));
			} else {
				// Any other field type, such as IndicatorPanel, is parsed from the column's JSON
				// text with Gson into the field's declared generic type.
				f.set(entity, new Gson().fromJson(c.getString(i), f.getGenericType()));
			}
		}
		return entity;
	}
}
