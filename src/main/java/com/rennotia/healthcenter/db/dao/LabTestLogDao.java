/*
 * Builds SQL text for the LabTestLog table. Each method passes the table name to the matching
 * BaseLogSQL builder and returns what it produces.
 */
package com.rennotia.healthcenter.db.dao;

import com.rennotia.healthcenter.db.model.sql.BaseLogSQL;

import java.util.HashMap;

/**
 * 化验记录表
 */
public class LabTestLogDao extends BaseLogSQL {
	/**
	 * All six builders use this one name, so changing it moves every statement to another table.
	 */
	private static final String TABLE = "LabTestLog";

	@Override
	public String query() {
		return query(TABLE);
	}

	@Override
	public String replace(HashMap<String, Object> data) {
		return replaceSQL(TABLE, data);
	}

	@Override
	public String insert(HashMap<String, Object> data) {
		return insertSQL(TABLE, data);
	}

	@Override
	public String update(HashMap<String, Object> data,
			HashMap<String, Object> condition) {
		return updateSQL(TABLE, data, condition);
	}

	@Override
	public String delete(String key) {
		return deleteSql(TABLE, key);
	}

	@Override
	public String queryUnsyncLogByUser(String userKey) {
		return queryUnsyncLogByUserSQL(TABLE, userKey);
	}

}
