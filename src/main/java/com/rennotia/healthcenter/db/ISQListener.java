/*
 * One method, onDbResult, receives a request's SqlResult.
 */
package com.rennotia.healthcenter.db;

import com.rennotia.healthcenter.db.model.SqlResult;

/**
 * 数据库请求结果的回调
 */
public interface ISQListener {
	void onDbResult(SqlResult sqlResult);
}
