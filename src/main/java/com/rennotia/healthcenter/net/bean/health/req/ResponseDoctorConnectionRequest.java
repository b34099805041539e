/*
 * Request bean answering a connection request with a target user key, display name, int response
 * code and tag, all write-only.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 回复医生的请求
 */
public class ResponseDoctorConnectionRequest extends BaseBean {
	private static final long serialVersionUID = -1964265968377057612L;

	private String TargetUserKey = "";
	private String DisplayName = "";
	/**
	 * Response is an int defaulting to 0, and the setter passes any value through unchecked.
	 */
	private int Response = 0;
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

	public void setTag(String tag) {
		Tag = tag;
	}

}
