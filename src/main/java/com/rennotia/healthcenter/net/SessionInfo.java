/*
 * Session identity serialized through BaseBean. The three keys default to empty strings, so a new
 * session has no null fields, and neither does one copied from null.
 */
package com.rennotia.healthcenter.net;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 用户会话信息，随每个请求发送
 */
public class SessionInfo extends BaseBean {

	private static final long serialVersionUID = -3021475513378469110L;

	/**
	 * Key : 会话键值
	 */
	private String Key = "";
	/**
	 * UserKey : 用户键值
	 */
	private String UserKey = "";
	/**
	 * CountryKey : 国家键值
	 */
	private String CountryKey = "";

	public SessionInfo() {
	}

	/**
	 * 复制一个会话；null 得到空会话
	 */
	public SessionInfo(SessionInfo info) {
		// Key has no accessor in this class, so this copy is its only way from one session to
		// another.
		if (info != null) {
			Key = info.Key;
			UserKey = info.UserKey;
			CountryKey = info.CountryKey;
		}
	}

	public String getUserKey() {
		return UserKey;
	}

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public String getCountryKey() {
		return CountryKey;
	}
}
