/*
 * Request bean naming a target user by key together with an int FunctionRole; both are write-only
 * and start as empty and zero.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 查询用户头像和名字
 */
public class QueryUserIconInfo extends BaseBean {
	private static final long serialVersionUID = 6908454765502837209L;

	private String TargetUserKey = "";
	private int FunctionRole = 0;

	public void setTargetUserKey(String targetUserKey) {
		TargetUserKey = targetUserKey;
	}

	public void setFunctionRole(int functionRole) {
		FunctionRole = functionRole;
	}

}
