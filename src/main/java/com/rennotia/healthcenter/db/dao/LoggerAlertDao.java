/*
 * Supplies the SQL strings for the LoggerAlert table by passing the fixed table name to the
 * BaseSQL builders; the read returns every row, oldest LastUpdatedStamp first.
 */
package com.rennotia.healthcenter.db.dao;

import com.rennotia.healthcenter.db.model.sql.BaseSQL;

import java.util.HashMap;

public class LoggerAlertDao extends BaseSQL {
	private static final String TABLE = "LoggerAlert";

	@Override
	public String query() {
		return query(TABLE) + " order by LastUpdatedStamp asc";
	}

	@Override
	public String replace(HashMap<String, Object> contentValues) {
		return replaceSQL(TABLE, contentValues);
	}

	@Override
	public String delete(String whereClause) {
		return deleteSql(TABLE, whereClause);
	}

	@Override
	public String insert(HashMap<String, Object> contentValues) {
		return insertSQL(TABLE, contentValues);
	}

	@Override
	public String update(HashMap<String, Object> contentValues, HashMap<String, Object> whereClause) {
		return null;
	}
}
