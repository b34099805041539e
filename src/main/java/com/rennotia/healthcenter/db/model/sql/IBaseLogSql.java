/*
 * Adds one query, filtered by user, to the SQL builders of the log tables.
 */
package com.rennotia.healthcenter.db.model.sql;

/**
 * 日志表：另可查询某用户未同步（State < 1000）的记录
 */
public interface IBaseLogSql extends IBaseSql {

	String queryUnsyncLogByUser(String userKey);
}
