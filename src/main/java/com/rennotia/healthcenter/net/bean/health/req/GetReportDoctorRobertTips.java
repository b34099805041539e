/*
 * Request bean pairing a user key with a previous sync time kept as a String; both default to
 * empty and are write-only.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 取医生助手提示
 */
public class GetReportDoctorRobertTips extends BaseBean {
	private static final long serialVersionUID = -2668765858908488981L;

	private String UserKey = "";
	private String PreviousSyncTime = "";

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setPreviousSyncTime(String previousSyncTime) {
		PreviousSyncTime = previousSyncTime;
	}

}
