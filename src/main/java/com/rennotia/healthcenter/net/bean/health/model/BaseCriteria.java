package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * Base of the queries: how many objects to return and whether the newest come first.
 */
public class BaseCriteria extends BaseBean {
	private static final long serialVersionUID = -1420718672565548914L;

	private int Count = 0;
	private boolean OrderDesc = false;

	public void setCount(int count) {
		Count = count;
	}

	public void setOrderDesc(boolean orderDesc) {
		OrderDesc = orderDesc;
	}
}
