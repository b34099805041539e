/*
 * One symptom log: the ICD key of the symptom, an int trigger id, strength and duration, each
 * taken from its same-named column.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseLogEntity;

/**
 * 症状记录
 */
public class SymptomLogEntity extends BaseLogEntity {
	private static final long serialVersionUID = -1446698121926109755L;

	private String ICDKey = "";
	private int TriggerId = 0;
	private int Strength = 0;
	private int Duration = 0;

	public String getICDKey() {
		return ICDKey;
	}

	public int getTriggerId() {
		return TriggerId;
	}

	public int getStrength() {
		return Strength;
	}

	public int getDuration() {
		return Duration;
	}

}
