package com.rennotia.healthcenter.net.bean.health.model;

/**
 * The user's account as a login returns it.
 */
public class UserInfo extends GbiUserInfo {
	private static final long serialVersionUID = -8197842843020919376L;

}
