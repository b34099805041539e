/*
 * A request body that adds a blood sugar reading and its meal timing to the BaseLogObject fields,
 * all set-only.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseLogObject;

/**
 * 创建或修改血糖记录
 */
public class CreateOrUpdateBloodSugarLog extends BaseLogObject {
	private static final long serialVersionUID = 8771574948443580176L;

	/**
	 * Kept as a string, so the value goes out exactly as the caller formatted it.
	 */
	private String BloodSugarValue = "";
	private int IsBeforeMeal = 0;
	private int BGTimeState = 0;

	public void setBloodSugarValue(String bloodSugarValue) {
		BloodSugarValue = bloodSugarValue;
	}

	public void setIsBeforeMeal(int isBeforeMeal) {
		IsBeforeMeal = isBeforeMeal;
	}

	public void setBGTimeState(int bGTimeState) {
		BGTimeState = bGTimeState;
	}

}
