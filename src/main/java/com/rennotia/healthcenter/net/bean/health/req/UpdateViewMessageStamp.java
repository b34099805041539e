/*
 * Request that records up to when a user has seen messages: the user, the operator, the message
 * Type and the last retrieved stamp. Every field can only be set, so the caller fills each one
 * before sending.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 记下消息看到的时间
 */
public class UpdateViewMessageStamp extends BaseBean {
	private static final long serialVersionUID = -5205564403502719035L;

	private String UserKey = "";
	private String OperatorKey = "";
	private int Type = 0;
	/**
	 * Left empty unless setLastRetrievedStamp is called.
	 */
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
