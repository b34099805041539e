/*
 * Request bean with three strings (user key, application and identity), each empty until its
 * setter runs. Unlike CreateOrUpdateUserPreference, it extends BaseBean rather than
 * UserPreference.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 查询用户设置
 */
public class QueryUserPreference extends BaseBean {
	private static final long serialVersionUID = -2179054927000442463L;

	private String UserKey = "";
	private String Application = "";
	private String Identity = "";

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setApplication(String application) {
		Application = application;
	}

	public void setIdentity(String identity) {
		Identity = identity;
	}

}
