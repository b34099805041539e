/*
 * Log entity for fever records; it adds a temperature value, kept as text, to the fields shared
 * through BaseLogEntity.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseLogEntity;

/**
 * 发热模块entity
 */
public class FeverLogEntity extends BaseLogEntity {
	private static final long serialVersionUID = 1126151562578418236L;

	private String TemperatureDegree = "";

	public String getTemperatureDegree() {
		return TemperatureDegree;
	}

	public void setTemperatureDegree(String temperatureDegree) {
		TemperatureDegree = temperatureDegree;
	}

}
