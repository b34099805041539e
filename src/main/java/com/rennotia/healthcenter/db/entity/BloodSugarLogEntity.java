/*
 * One blood sugar log: the reading is kept as text, not as a number, beside two int codes that are
 * filled from the columns with the same names.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseLogEntity;

/**
 * 血糖记录
 */
public class BloodSugarLogEntity extends BaseLogEntity {
	private static final long serialVersionUID = 6368248133177167415L;

	private String BloodSugarValue = "";
	private int IsBeforeMeal = 0;
	private int BGTimeState = 0;

	public String getBloodSugarValue() {
		return BloodSugarValue;
	}

	public int getBGTimeState() {
		return BGTimeState;
	}

}
