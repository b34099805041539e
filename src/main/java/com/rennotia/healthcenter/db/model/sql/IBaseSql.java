/*
 * The contract for SQL builders, one per table: each method returns statement text. BaseSQL
 * implements it as an abstract base whose helpers take a table name.
 */
package com.rennotia.healthcenter.db.model.sql;

import java.util.HashMap;

/**
 * DAO 只生成 SQL 语句，由数据库管理器执行
 */
public interface IBaseSql {

	String query();

	String insert(HashMap<String, Object> data);

	String replace(HashMap<String, Object> data);

	String update(HashMap<String, Object> data, HashMap<String, Object> condition);

	/**
	 * A null or empty key in BaseSQL's helper yields a delete of every row.
	 */
	String delete(String key);
}
