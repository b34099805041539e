/*
 * Records which unit system the user named by Key picked, with plain accessors for both fields.
 */
package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * Units chosen by the user Key: 0 metric, 1 US.
 */
public class Units extends BaseBean {
	private static final long serialVersionUID = 1329831284317365079L;

	private String Key = "";
	/**
	 * Starts at 0, the metric choice; setUnit stores any int without checking it.
	 */
	private int Unit = 0;

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public int getUnit() {
		return Unit;
	}

	public void setUnit(int unit) {
		Unit = unit;
	}
}
