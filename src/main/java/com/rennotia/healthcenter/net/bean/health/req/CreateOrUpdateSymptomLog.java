/*
 * Request bean for a symptom log entry. It adds an ICD key and three int fields (trigger id,
 * duration, strength) that start at zero and can only be written through setters.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseLogObject;

/**
 * 创建或修改症状记录
 */
public class CreateOrUpdateSymptomLog extends BaseLogObject {
	private static final long serialVersionUID = -8855184504262309818L;

	private String ICDKey = "";
	private int TriggerId = 0;
	private int Duration = 0;
	private int Strength = 0;

	public void setICDKey(String iCDKey) {
		ICDKey = iCDKey;
	}

	public void setTriggerId(int triggerId) {
		TriggerId = triggerId;
	}

	public void setDuration(int duration) {
		Duration = duration;
	}

	public void setStrength(int strength) {
		Strength = strength;
	}

}
