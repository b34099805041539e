package com.rennotia.healthcenter.net.bean.health.model;

/**
 * Base of the profiles: the account of the user (UserKey) whom the profile describes.
 */
public class UserProfile extends GbiUserInfo {
	private static final long serialVersionUID = 2172221176333370998L;

	private String UserKey = "";

	public String getUserKey() {
		return UserKey;
	}

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}
}
