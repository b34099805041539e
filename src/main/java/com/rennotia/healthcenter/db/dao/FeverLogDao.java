/*
 * Builds SQL for the FeverLog table by passing its table name to the base log helpers for every
 * read, write and unsynced-log query; query returns the base select with no filter or order.
 */
package com.rennotia.healthcenter.db.dao;

import com.rennotia.healthcenter.db.model.sql.BaseLogSQL;

import java.util.HashMap;

public class FeverLogDao extends BaseLogSQL {
	private static final String TABLE = "FeverLog";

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
	public String delete(String uuid) {
		return deleteSql(TABLE, uuid);
	}

	@Override
	public String queryUnsyncLogByUser(String userKey) {
		return queryUnsyncLogByUserSQL(TABLE, userKey);
	}

}
