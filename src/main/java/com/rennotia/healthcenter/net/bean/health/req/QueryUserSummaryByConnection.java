/*
 * Extends UserCriteria with one user key string, empty by default and set only through setUserKey.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.UserCriteria;

/**
 * 按关系查询用户摘要
 */
public class QueryUserSummaryByConnection extends UserCriteria {
	private static final long serialVersionUID = -3118796282317398676L;

	private String UserKey = "";

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

}
