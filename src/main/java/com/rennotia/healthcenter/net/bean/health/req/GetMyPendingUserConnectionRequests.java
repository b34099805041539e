/*
 * Request bean with an operator key and an int FunctionRole. They start as empty and zero and have
 * setters only.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 取待处理的好友请求
 */
public class GetMyPendingUserConnectionRequests extends BaseBean {
	private static final long serialVersionUID = -5176010612870375022L;

	private String OperatorKey = "";
	private int FunctionRole = 0;

	public void setOperatorKey(String operatorKey) {
		OperatorKey = operatorKey;
	}

	public void setFunctionRole(int functionRole) {
		FunctionRole = functionRole;
	}

}
