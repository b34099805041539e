/*
 * Criteria bean that adds a user key and a last-retrieved stamp, kept as a String, to
 * BaseCriteria; both start empty.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseCriteria;

/**
 * 取日志提醒阈值
 */
public class GetLoggerAlert extends BaseCriteria {
	private static final long serialVersionUID = -3020983529122008359L;

	private String UserKey = "";
	private String LastRetrievedStamp = "";

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setLastRetrievedStamp(String lastRetrievedStamp) {
		LastRetrievedStamp = lastRetrievedStamp;
	}

}
