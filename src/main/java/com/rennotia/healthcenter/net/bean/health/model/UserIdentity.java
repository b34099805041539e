package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * A request that names a user; the image loaders cache its reply under the user's key.
 */
public class UserIdentity extends BaseBean {
	private static final long serialVersionUID = 7361845511757673089L;

	private String UserKey = "";

	public String getUserKey() {
		return UserKey;
	}
}
