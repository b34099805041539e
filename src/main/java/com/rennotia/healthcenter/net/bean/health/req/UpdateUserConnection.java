/*
 * Request to change one connection between the operator and a target user: the display name, the
 * tag and the permission given to the target. The two user keys can only be set, not read, and
 * each field stays at its default (empty or 0) until its setter is called.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 修改好友
 */
public class UpdateUserConnection extends BaseBean {
	private static final long serialVersionUID = -633153521725675007L;

	private String OperatorKey = "";
	private String TargetUserKey = "";
	private String DisplayName = "";
	/**
	 * The same meaning as PermissionToTarget in UserSummary: what the operator lets the target
	 * user see.
	 */
	private int PermissionToTarget = 0;
	private String Tag = "";

	public void setOperatorKey(String operatorKey) {
		OperatorKey = operatorKey;
	}

	public void setTargetUserKey(String targetUserKey) {
		TargetUserKey = targetUserKey;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public int getPermissionToTarget() {
		return PermissionToTarget;
	}

	public void setPermissionToTarget(int permissionToTarget) {
		PermissionToTarget = permissionToTarget;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

}
