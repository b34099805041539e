/*
 * Request bean linking an operator to a target user with an int permission and a tag. It extends
 * BaseBean directly and exposes only setters.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 添加好友
 */
public class CreateUserConnection extends BaseBean {
	private static final long serialVersionUID = 779748657678128966L;

	private String OperatorKey = "";
	private String TargetUserKey = "";
	/**
	 * Starts at 0, and the setter accepts any int without range checks.
	 */
	private int PermissionToTarget = 0;
	private String Tag = "";

	public void setOperatorKey(String operatorKey) {
		OperatorKey = operatorKey;
	}

	public void setTargetUserKey(String targetUserKey) {
		TargetUserKey = targetUserKey;
	}

	public void setPermissionToTarget(int permissionToTarget) {
		PermissionToTarget = permissionToTarget;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

}
