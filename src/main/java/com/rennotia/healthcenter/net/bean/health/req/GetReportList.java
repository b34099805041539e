/*
 * Request bean holding only a user key, empty by default and written through its setter.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 取报告列表
 */
public class GetReportList extends BaseBean {
	private static final long serialVersionUID = -5710043861995221857L;

	private String UserKey = "";

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

}
