/*
 * Request bean with an operator key and a target user key, the same pair CreateUserConnection
 * holds but without the permission and tag.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 删除好友
 */
public class RemoveUserConnection extends BaseBean {
	private static final long serialVersionUID = 9060899543278098904L;

	private String OperatorKey = "";
	private String TargetUserKey = "";

	public void setOperatorKey(String operatorKey) {
		OperatorKey = operatorKey;
	}

	public void setTargetUserKey(String targetUserKey) {
		TargetUserKey = targetUserKey;
	}

}
