/*
 * One drug form row with English and Chinese form names and an English strength; it also has
 * setters, so instances can be filled by hand as well as by column name.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

/**
 * 剂型和规格（表 form）
 */
public class DrugFormEntity extends BaseEntityObject {
	private static final long serialVersionUID = 1675597679422107179L;

	private String form_en = "";
	private String form_cn = "";
	/**
	 * Strength comes from a single English column; there is no Chinese counterpart here.
	 */
	private String strength_en = "";

	public String getForm_en() {
		return form_en;
	}

	public void setForm_en(String form_en) {
		this.form_en = form_en;
	}

	public String getForm_cn() {
		return form_cn;
	}

	public void setForm_cn(String form_cn) {
		this.form_cn = form_cn;
	}

	public String getStrength_en() {
		return strength_en;
	}

	public void setStrength_en(String strength_en) {
		this.strength_en = strength_en;
	}

}
