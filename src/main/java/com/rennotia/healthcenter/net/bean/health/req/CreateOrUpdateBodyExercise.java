/*
 * A request body that adds exercise type, strength and minutes to the BaseLogObject fields,
 * through setters only.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseLogObject;

/**
 * 创建或修改运动记录
 */
public class CreateOrUpdateBodyExercise extends BaseLogObject {
	private static final long serialVersionUID = -8984704412666922394L;

	/**
	 * ExerciseType and Strength are plain int codes with no range check; unset values go out as 0.
	 */
	private int ExerciseType = 0;
	private int Strength = 0;
	private int DurationInMinute = 0;

	public void setExerciseType(int exerciseType) {
		ExerciseType = exerciseType;
	}

	public void setStrength(int strength) {
		Strength = strength;
	}

	public void setDurationInMinute(int durationInMinute) {
		DurationInMinute = durationInMinute;
	}

}
