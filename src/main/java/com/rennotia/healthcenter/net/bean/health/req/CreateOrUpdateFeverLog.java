/*
 * Request body that adds one temperature reading, kept as a string, to the inherited log fields.
 * The fever-log query response also uses this class as its list element type.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseLogObject;

/**
 * 创建或修改体温记录
 */
public class CreateOrUpdateFeverLog extends BaseLogObject {
	private static final long serialVersionUID = -792126136747668817L;
	/**
	 * 体温
	 */
	private String TemperatureDegree = "";

	public String getTemperatureDegree() {
		return TemperatureDegree;
	}

	public void setTemperatureDegree(String temperatureDegree) {
		TemperatureDegree = temperatureDegree;
	}

}
