/*
 * One body weight log, with the weight in kilograms kept as the text read from its column.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseLogEntity;

/**
 * 体重记录
 */
public class BodyWeightLogEntity extends BaseLogEntity {
	private static final long serialVersionUID = -7750843388603982575L;

	private String BodyWeightInKg = "";

	public String getBodyWeightInKg() {
		return BodyWeightInKg;
	}

}
