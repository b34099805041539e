package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * One measure of a lab test panel and its reading.
 */
public class Indicator extends BaseBean {
	private static final long serialVersionUID = 7058839206103852891L;

	private String Name = "";
	private String Reading = "";
	private String Unit = "";

	public String getName() {
		return Name;
	}

	public String getReading() {
		return Reading;
	}

	public String getUnit() {
		return Unit;
	}
}
