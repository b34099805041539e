/*
 * Extends HealthLogCriteria with a user key of its own, empty by default and settable only.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询用药提醒
 */
public class QueryDrugRemind extends HealthLogCriteria {
	private static final long serialVersionUID = 4103172483772904089L;

	private String UserKey = "";

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

}
