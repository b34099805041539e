/*
 * Criteria bean for feed queries with an item key, user and operator keys, an int type and comment
 * count, and a last-retrieved key and stamp.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseCriteria;

/**
 * 查询动态
 */
public class QueryFeed extends BaseCriteria {
	private static final long serialVersionUID = -7412261909575665973L;

	private String Key = "";
	private String UserKey = "";
	private String OperatorKey = "";
	private int Type = 0;
	private int CommentCount = 0;
	/**
	 * LastRetrievedKey and LastRetrievedStamp are both Strings that default to empty, so an unset
	 * pair holds empty values rather than null.
	 */
	private String LastRetrievedKey = "";
	private String LastRetrievedStamp = "";

	public void setKey(String key) {
		Key = key;
	}

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setOperatorKey(String operatorKey) {
		OperatorKey = operatorKey;
	}

	public void setType(int type) {
		Type = type;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public void setLastRetrievedKey(String lastRetrievedKey) {
		LastRetrievedKey = lastRetrievedKey;
	}

	public void setLastRetrievedStamp(String lastRetrievedStamp) {
		LastRetrievedStamp = lastRetrievedStamp;
	}

}
