/*
 * Criteria bean for message queries holding user and operator keys, an int type and a
 * last-retrieved stamp as a String.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseCriteria;

/**
 * 查询消息
 */
public class QueryInternalMessage extends BaseCriteria {
	private static final long serialVersionUID = 2781533879780185260L;

	private String UserKey = "";
	private String OperatorKey = "";
	/**
	 * Type starts at 0, and setType takes any int without checks.
	 */
	private int Type = 0;
	private String LastRetrievedStamp = "";

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setOperatorKey(String operatorKey) {
		OperatorKey = operatorKey;
	}

	public void setType(int type) {
		Type = type;
	}

	public void setLastRetrievedStamp(String lastRetrievedStamp) {
		LastRetrievedStamp = lastRetrievedStamp;
	}

}
