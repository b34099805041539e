/*
 * One entry of the exercise list: an int LoggerId plus English and Chinese names, which DBManager
 * fills by column name and leaves empty for NULL columns.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

/**
 * 运动项目
 */
public class BodyExerciseResEntity extends BaseEntityObject {
	private static final long serialVersionUID = -7135142535959080699L;

	private int LoggerId = 0;
	private String En = "";
	private String Cn = "";

	public int getLoggerId() {
		return LoggerId;
	}

	public String getEn() {
		return En;
	}

	public String getCn() {
		return Cn;
	}

}
