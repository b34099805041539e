/*
 * One symptom trigger: an int LoggerId plus English and Chinese names; SymptomResDao reads these
 * rows ordered by LoggerId.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

/**
 * 症状诱因
 */
public class SymptomResEntity extends BaseEntityObject {
	private static final long serialVersionUID = 1529755668725101367L;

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
