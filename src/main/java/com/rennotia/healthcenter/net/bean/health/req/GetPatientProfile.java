/*
 * Request bean holding a single user key, preset to empty, with a setter and no getter.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 取病史档案
 */
public class GetPatientProfile extends BaseBean {
	private static final long serialVersionUID = 5844585408820348903L;

	private String UserKey = "";

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

}
