/*
 * One medication reminder: drug name, amount, Unit and DoseTimePin. DoseTimePin is declared as
 * String, so DBManager stores the raw JSON text and readers must parse it themselves.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntity;

/**
 * 用药提醒
 */
public class DrugRemindEntity extends BaseEntity {
	private static final long serialVersionUID = 940547825265273192L;

	private String TargetUserKey = "";
	private String CreatedBy = "";
	private String DrugName = "";
	/**
	 * Amount is text, not a number; parse it before doing any arithmetic.
	 */
	private String Amount = "";
	/**
	 * Form and strength joined by ";", e.g. "Tablet;500mg".
	 */
	private String Unit = "";
	/**
	 * The DoseTimePin as JSON text.
	 */
	private String DoseTimePin = "";

	public String getDrugName() {
		return DrugName;
	}

	public String getAmount() {
		return Amount;
	}

	public String getUnit() {
		return Unit;
	}

	public String getDoseTimePin() {
		return DoseTimePin;
	}

}
