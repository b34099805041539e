package com.rennotia.healthcenter.db.model.sql;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Builds SQL for one table. The write builders take values as bind parameters: the returned
 * string carries "?" and its values are kept for that very string instance, and the database
 * manager takes them with takeArgs when it runs the statement.
 */
public abstract class BaseSQL implements IBaseSql {

	private static final Map<String, Object[]> sArgs = Collections
			.synchronizedMap(new IdentityHashMap<String, Object[]>());

	/**
	 * Returns a new string instance equal to sql and records args for it.
	 */
	protected static String bind(String sql, Object... args) {
		String s = new String(sql);
		sArgs.put(s, args);
		return s;
	}

	/**
	 * The bind values recorded for this string instance (removed on reading), or null for SQL
	 * that carries its values as literals.
	 */
	public static Object[] takeArgs(String sql) {
		if (sql == null) {
			return null;
		}
		return sArgs.remove(sql);
	}

	protected String query(String table) {
		return "select * from " + table;
	}

	protected String insertSQL(String table, HashMap<String, Object> data) {
		return valuesSQL("insert", table, data);
	}

	protected String replaceSQL(String table, HashMap<String, Object> data) {
		return valuesSQL("replace", table, data);
	}

	private String valuesSQL(String verb, String table, HashMap<String, Object> data) {
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] args = new Object[data.size()];
		int i = 0;
		for (Map.Entry<String, Object> e : data.entrySet()) {
			if (i > 0) {
				cols.append(",");
				marks.append(",");
			}
			cols.append(e.getKey());
			marks.append("?");
			args[i++] = e.getValue();
		}
		return bind(verb + " into " + table + " (" + cols + ") values (" + marks + ")", args);
	}

	/**
	 * Sets the data columns on the rows whose columns equal every condition value.
	 */
	protected String updateSQL(String table, HashMap<String, Object> data,
			HashMap<String, Object> condition) {
		StringBuilder sql = new StringBuilder("update " + table + " set ");
		Object[] args = new Object[data.size() + (condition == null ? 0 : condition.size())];
		int i = 0;
		for (Map.Entry<String, Object> e : data.entrySet()) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(e.getKey()).append(" = ?");
			args[i++] = e.getValue();
		}
		if (condition != null && !condition.isEmpty()) {
			sql.append(" where ");
			boolean first = true;
			for (Map.Entry<String, Object> e : condition.entrySet()) {
				if (!first) {
					sql.append(" and ");
				}
				first = false;
				sql.append(e.getKey()).append(" = ?");
				args[i++] = e.getValue();
			}
		}
		return bind(sql.toString(), args);
	}

	/**
	 * Deletes the row with this Key; a null or empty key empties the table.
	 */
	protected String deleteSql(String table, String key) {
		if (key == null || key.isEmpty()) {
			return "delete from " + table;
		}
		return bind("delete from " + table + " where Key = ?", key);
	}
}
