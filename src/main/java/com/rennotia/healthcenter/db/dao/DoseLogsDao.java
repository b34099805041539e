/*
 * Builds SQL for the DoseLog table, using the base log helpers for writes and for the unsynced-log
 * lookup, and adds two filtered reads. getDoseLogs selects logs inside a creation-time window, and
 * getSpecificDoseLog selects the logs of one drug reminder.
 */
package com.rennotia.healthcenter.db.dao;

import android.database.DatabaseUtils;

import com.rennotia.healthcenter.db.model.sql.BaseLogSQL;

import java.util.HashMap;

/**
 * 服药表
 */
public class DoseLogsDao extends BaseLogSQL {

	private static final String TABLE = "DoseLog";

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

    public String getDoseLogs(String historyRemindStart, String historyRemindEnd,
                              String reminderRemindStart, String reminderRemindEnd)  {
        String selectSql = "select * from DoseLog";
        StringBuffer whereState = new StringBuffer();
        whereState.append(" where DeviceLocalCreatedStamp >= "); whereState.append(DatabaseUtils.sqlEscapeString(historyRemindStart));
        whereState.append(" and DeviceLocalCreatedStamp <= "); whereState.append(DatabaseUtils.sqlEscapeString(historyRemindEnd));
        // Rows with State 1 are always excluded.
        whereState.append(" and State <> 1");
        // With both reminder bounds, rows are also limited to that RemindStamp window. If either
        // bound is null, only unscheduled rows (IsScheduled = 0) are kept instead.
        if (reminderRemindStart != null && reminderRemindEnd != null) {
            whereState.append(" and RemindStamp >= "); whereState.append(DatabaseUtils.sqlEscapeString(reminderRemindStart));
            whereState.append(" and RemindStamp <= "); whereState.append(DatabaseUtils.sqlEscapeString(reminderRemindEnd));
        } else {
            whereState.append(" and IsScheduled = 0");
        }
        return selectSql + whereState;

    }

    public String getSpecificDoseLog(String drugRemindKey, String afterThanCreateStamp, String beforeThanCreateStamp, boolean isOrder)  {
        String selectSql = "select * from DoseLog where";
        StringBuffer whereState = new StringBuffer();
        whereState.append(" DrugRemindKey = "); whereState.append(DatabaseUtils.sqlEscapeString(drugRemindKey));
        // The creation window applies when either bound is non-empty, and then both bounds are
        // used, so an empty bound becomes the literal '' in its comparison. Both arguments must be
        // non-null.
        if (!afterThanCreateStamp.equals("") || !beforeThanCreateStamp.equals("")) {
            whereState.append(" and DeviceLocalCreatedStamp >= "); whereState.append(DatabaseUtils.sqlEscapeString(afterThanCreateStamp));
            whereState.append(" and DeviceLocalCreatedStamp <= "); whereState.append(DatabaseUtils.sqlEscapeString(beforeThanCreateStamp));
        }
        selectSql += whereState;
        // Rows are ordered newest CreatedStamp first only when isOrder is false; with true no
        // order by clause is added.
        if (!isOrder) {
            selectSql += " order by CreatedStamp desc";
        }
        return selectSql;

    }

}
