/*
 * Has the same shape as ResponseDoctorConnectionRequest plus an int Permission field, so it holds
 * target key, display name, response, permission and tag.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 回复好友请求
 */
public class ResponseUserConnectionRequest extends BaseBean {
	private static final long serialVersionUID = 6656977469834167633L;

	private String TargetUserKey = "";
	private String DisplayName = "";
	private int Response = 0;
	/**
	 * Permission defaults to 0 and is stored exactly as given to setPermission.
	 */
	private int Permission = 0;
	private String Tag = "";

	public void setTargetUserKey(String targetUserKey) {
		TargetUserKey = targetUserKey;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public void setResponse(int response) {
		Response = response;
	}

	public void setPermission(int permission) {
		Permission = permission;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

}
