/*
 * Builds SQL for the DataSyncTime table: it reads the row for one target user and replaces rows
 * through the base helper, while the other operations return null.
 */
package com.rennotia.healthcenter.db.dao;

import android.database.DatabaseUtils;

import com.rennotia.healthcenter.db.model.sql.BaseSQL;

import java.util.HashMap;

public class DataSyncTimeDao extends BaseSQL{
	private static final String TABLE = "DataSyncTime";
	@Override
	public String query() {
		return null;
	}
	
	public String getSyncTime(String TargetUserKey) {
		// The user key is escaped and quoted before it is appended as the filter value.
		return query(TABLE)+" where TargetUserKey = "+DatabaseUtils.sqlEscapeString(TargetUserKey);
	}

	@Override
	public String replace(HashMap<String, Object> data) {
		return replaceSQL(TABLE, data);
	}

	@Override
	public String insert(HashMap<String, Object> data) {
		return null;
	}

	@Override
	public String update(HashMap<String, Object> data,
			HashMap<String, Object> condition) {
		return null;
	}

	@Override
	public String delete(String uuid) {
		return null;
	}

}
