/*
 * One blood pressure log: the upper and lower readings as whole numbers, each filled from its
 * same-named column, with the user and timestamps inherited from BaseLogEntity.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseLogEntity;

/**
 * 血压记录
 */
public class BloodPressureLogEntity extends BaseLogEntity {
	private static final long serialVersionUID = 2356064425258417221L;

	private int MaximumPressure = 0;
	private int MinimumPressure = 0;

	public int getMaximumPressure() {
		return MaximumPressure;
	}

	public int getMinimumPressure() {
		return MinimumPressure;
	}

}
