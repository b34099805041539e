/*
 * One exercise log: the exercise type and strength as int codes plus a duration in whole minutes,
 * each filled from its same-named column on top of BaseLogEntity's fields.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseLogEntity;

/**
 * 运动记录
 */
public class BodyExerciseEntity extends BaseLogEntity {
	private static final long serialVersionUID = 6013930923205721641L;

	private int ExerciseType = 0;
	private int Strength = 0;
	private int DurationInMinute = 0;

	public int getExerciseType() {
		return ExerciseType;
	}

	public int getStrength() {
		return Strength;
	}

	public int getDurationInMinute() {
		return DurationInMinute;
	}

}
