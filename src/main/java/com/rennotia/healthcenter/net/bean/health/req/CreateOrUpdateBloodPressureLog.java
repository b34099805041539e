/*
 * A request body that adds the two pressure readings to the BaseLogObject fields; both can only be
 * set here.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseLogObject;

/**
 * 创建或修改血压记录
 */
public class CreateOrUpdateBloodPressureLog extends BaseLogObject {
	private static final long serialVersionUID = 4266422883237676822L;

	/**
	 * Both readings are whole numbers and go out as 0 if never set.
	 */
	private int MaximumPressure = 0;
	private int MinimumPressure = 0;

	public void setMaximumPressure(int maximumPressure) {
		MaximumPressure = maximumPressure;
	}

	public void setMinimumPressure(int minimumPressure) {
		MinimumPressure = minimumPressure;
	}

}
