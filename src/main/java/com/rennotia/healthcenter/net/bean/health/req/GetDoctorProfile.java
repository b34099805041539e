/*
 * Request bean naming one user by key; the key starts empty and has only a setter.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 取医生资料
 */
public class GetDoctorProfile extends BaseBean {
	private static final long serialVersionUID = -8330921807036780592L;

	private String UserKey = "";

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

}
