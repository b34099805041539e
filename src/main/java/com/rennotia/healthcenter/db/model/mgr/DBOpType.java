package com.rennotia.healthcenter.db.model.mgr;

/**
 * QUERY 返回行，NONQUERY 只执行语句
 */
public enum DBOpType {
	QUERY, NONQUERY
}
