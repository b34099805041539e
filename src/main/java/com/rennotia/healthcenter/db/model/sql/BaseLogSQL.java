/*
 * Shared SQL builder for per-user log tables. query selects active rows (State other than 1) owned
 * by the destination user, and queryUnsyncLogByUserSQL selects rows with State below 1000 for a
 * given user. Both pick the owner column by table name: CreatedBy for DoseLog, UserKey for
 * LogReminderConfig (and for LogReminder in the unsynced path), and TargetUserKey otherwise.
 */
package com.rennotia.healthcenter.db.model.sql;

import com.rennotia.healthcenter.HCApplication;

abstract public class BaseLogSQL extends BaseSQL implements IBaseLogSql {

	@Override
	protected String query(String table) {
		String sql = ""; 
		String userKey = escapeLiteral(HCApplication.getInstance().getDestUserKey());
		// The clause ends in "and", so every branch below must append its owner condition to
		// finish the statement.
		sql = super.query(table) +  " where State <> 1 and ";
		if (table.equals("DoseLog")) {
			sql += " CreatedBy = '" + userKey + "'"; 
			sql += " order by DeviceLocalCreatedStamp asc";
		} else if (table.equals("DrugRemind")) {
			sql += " TargetUserKey = '" + userKey + "' order by LastUpdatedStamp asc";
		} else if (table.equals("MealLog")) {
			sql += " TargetUserKey = '" + userKey + "' order by CreatedStamp desc";	
		} else if (table.equals("LogReminderConfig")) {
			sql += " UserKey = '" + userKey + "'"; 
		} else if (table.equals("RobotTips")) {
			sql += " TargetUserKey = '" + userKey + "' order by LastUpdatedStamp desc";
		} else {
			sql += " TargetUserKey = '" + userKey + "' order by "
					+ "EndpointLocalCreatedStamp asc";
		}
		return sql;
	}

	// 单引号转义，避免值中的引号破坏语句
	private static String escapeLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	private String getBasicSqlString(String table, String userKey){
		userKey = escapeLiteral(userKey);
		String sql = "select * from " + table;
		if (table.equals("DoseLog")) {
			sql += " where CreatedBy = '" + userKey + "'";
		} else 	if (table.equals("LogReminderConfig") ||
				table.equals("LogReminder")) {
			sql += " where UserKey = '" + userKey + "'"; 
		} else	{
			sql += " where TargetUserKey = '" + userKey + "'";
		}	
		return sql;
	}

	private String queryLogByUserKeyWithStatus(String table, String userKey,  String whereCondition) {
		String sql = getBasicSqlString(table, userKey);
		if (whereCondition != null && whereCondition != "") {
			sql += " and " + whereCondition;
		}	
		return sql;
	}

	/**
	 * Example: ("LogReminder", "u1") yields select * from LogReminder where UserKey = 'u1' and
	 * State < 1000.
	 */
	protected String queryUnsyncLogByUserSQL(String table, String userKey) {
		String condition = "State < 1000";
		
		return queryLogByUserKeyWithStatus(table, userKey, condition);
	}
}
