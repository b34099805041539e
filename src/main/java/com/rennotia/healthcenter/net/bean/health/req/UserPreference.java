/*
 * One user setting, kept as a text Value under a user key, an Application and an Identity. Value
 * is the only field that can be read back.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseObject;

/**
 * 用户设置
 */
public class UserPreference extends BaseObject {
	private static final long serialVersionUID = -5769791536360500386L;

	private String UserKey = "";
	private String Application = "";
	private String Identity = "";
	/**
	 * Held as a string, so a number or a flag stored here has to be parsed by whoever reads it.
	 */
	private String Value = "";

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setApplication(String application) {
		Application = application;
	}

	public void setIdentity(String identity) {
		Identity = identity;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

}
