/*
 * Builds SQL text for the LogReminder table but runs nothing; callers pass the returned strings to
 * the database layer. The generic insert, replace, delete and unsynced-query forms come from
 * BaseLogSQL. The named methods build selects, deletes and an update, each limited to the key in
 * userkey. Values are escaped with escapeLiteral before being spliced in, while
 * queryLogReminderOfDay uses placeholders filled by bind.
 */
package com.rennotia.healthcenter.db.dao;

import android.content.Context;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.entity.LogReminderEntity;
import com.rennotia.healthcenter.db.model.sql.BaseLogSQL;
import com.rennotia.healthcenter.net.bean.DateTime;

import java.util.Calendar;
import java.util.HashMap;

public class LogReminderDao extends BaseLogSQL {
	/**
	 * Read once when the DAO is constructed, so an instance keeps the user key that was current
	 * then, even if the signed-in user changes later.
	 */
	String userkey = HCApplication.getInstance().getUserKey();
	private static final String TABLE = "LogReminder";

	@Override
	public String query() {
		return "select * from " + TABLE;
	}

	@Override
	public String queryUnsyncLogByUser(String userKey) {
		return queryUnsyncLogByUserSQL(TABLE, userKey);
	}

	@Override
	public String replace(HashMap<String, Object> contentValues) {
		return replaceSQL(TABLE, contentValues);
	}

	@Override
	public String insert(HashMap<String, Object> contentValues) {
		return insertSQL(TABLE, contentValues);
	}

	@Override
	public String delete(String whereClause) {
		return deleteSql(TABLE, whereClause);
	}

	@Override
	public String update(HashMap<String, Object> contentValues,
			HashMap<String, Object> whereClause) {
		return null;
	}

	public String queryDef(Context con) {
		final String sql = "select * from LogReminder where UserKey='" + escapeLiteral(userkey)
				+ "' and State <> 1 order by CreatedStamp desc";
		return sql;
	}

	public String deleteKey(String key, Context con) {
		final String sql = "delete from LogReminder where UserKey='" + escapeLiteral(userkey) + "'" + " and " + "Key='"
				+ escapeLiteral(key) + "'";
		return sql;
	}

	/**
	 * Removes reminders of one log type at one reminder time that are not marked done
	 * (ReminderStatus other than 1); deleteRemdStatu removes the rows already marked 1.
	 */
	public String deleteoldLogtypeStamp(int logtype, String stamp, Context con) {
		final String sql = "delete from LogReminder where UserKey='" + escapeLiteral(userkey) + "'" + " and " + "LogType="
				+ logtype + " and ReminderStamp='" + escapeLiteral(stamp) + "' and ReminderStatus <> 1";
		return sql;
	}

	public String deleteRemdStatu(int logtype, String stamp, Context con) {
		final String sql = "delete from LogReminder where UserKey='" + escapeLiteral(userkey) + "' and State <> 1 and"
				+ " LogType=" + logtype + " and ReminderStamp='" + escapeLiteral(stamp) + "' and ReminderStatus=1";
		return sql;
	}

	public String deleteLocalRLcreateStampequalTow(String defday, Context con) {
		final String sql = "delete from LogReminder where UserKey='" + escapeLiteral(userkey) + "'" + " and " + "CreatedStamp='"
				+ escapeLiteral(defday) + "' ";
		return sql;
	}
	
	public String querylogtype(int logtype,Context con) {
		final String sql = "select * from LogReminder where UserKey='" + escapeLiteral(userkey) + "' and State <> 1 and LogType=" + logtype ;
		return sql;
	}

	/**
	 * Marks one reminder as handled by setting ReminderStatus to 1; the row must match the
	 * entity's key, log type and reminder stamp as well as the user.
	 */
	public String update(LogReminderEntity log, Context con) {
		final String sql = "update LogReminder set ReminderStatus=1  where UserKey='" + escapeLiteral(userkey) + "' and " + "Key='"
				+ escapeLiteral(log.getKey()) + "' and LogType=" + log.getLogType() + " and ReminderStamp='"
				+ escapeLiteral(log.getReminderStamp()) + "' ";
		return sql;
	}

	public String querytodaybefore(String stamp, Context con) {
		final String sql = "select * from LogReminder where UserKey='" + escapeLiteral(userkey) + "' and CreatedStamp < '"
				+ escapeLiteral(stamp) + "'";
		return sql;
	}
/**
 * 查询定时提醒数据
 */
	public String queryLogReminder(String currenttime, Context con) {
		// The like '%...%' pattern matches currenttime anywhere inside CreatedStamp, so a date
		// prefix selects every reminder whose stored stamp text contains it.
		final String sql = "select * from LogReminder where State <> 1 and UserKey='" + escapeLiteral(userkey) + "' and CreatedStamp like '%"
				+ escapeLiteral(currenttime) + "%'  order by ReminderStamp asc";
		return sql;
	}

	/**
	 * The reminders created on a local day (yyyy-MM-dd), by reminder time. CreatedStamp is UTC
	 * text, so the day is its range of stamps, not its date text.
	 */
	public String queryLogReminderOfDay(String day) {
		// Example: at UTC+8 the local midnight that starts the day becomes 16:00 UTC of the
		// previous date in from, and the upper bound is 16:00 UTC of the given date; adding a
		// calendar day instead of 24 hours keeps that bound at local midnight on daylight-saving
		// days.
		Calendar c = Calendar.getInstance();
		c.setTime(DateTime.fromSimpleBirthdayString(day));
		String from = DateTime.toUniversalString(c.getTime());
		c.add(Calendar.DATE, 1);
		return bind("select * from LogReminder where State <> 1 and UserKey = ? and CreatedStamp >= ? and CreatedStamp < ?"
				+ " order by ReminderStamp asc", userkey, from, DateTime.toUniversalString(c.getTime()));
	}

	// 单引号转义，避免值中的引号破坏语句
	private static String escapeLiteral(Object value) {
		// Doubling each single quote keeps the value inside its literal, so a'b becomes a''b; a
		// null value becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}
}
