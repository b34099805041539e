/*
 * Request to change a user's account, wrapping the GbiUserInfo passed to the constructor; there is
 * no setter, so it is fixed once built.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;

/**
 * 修改用户信息
 */
public class UpdateUserInfo extends BaseBean {
	private static final long serialVersionUID = 6738971338774908698L;

	private GbiUserInfo UserInfo = null;

	public UpdateUserInfo(GbiUserInfo userInfo) {
		UserInfo = userInfo;
	}

}
