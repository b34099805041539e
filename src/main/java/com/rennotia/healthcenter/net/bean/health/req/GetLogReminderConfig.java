/*
 * Request bean that holds a single user key, empty by default and settable only.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 取日志提醒设置
 */
public class GetLogReminderConfig extends BaseBean {
	private static final long serialVersionUID = -2085708023139695182L;

	private String UserKey = "";

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

}
