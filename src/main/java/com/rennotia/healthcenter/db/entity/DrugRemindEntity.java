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
	private String Amount = "";
	/**
	 * Form and strength joined by ";", e.g. "Tablet;500mg".
	 */
	private String Unit = "";
	/**
	 * The DoseTimePin as JSON text.
	 */
	private String DoseTimePin = "";

	public String getTargetUserKey() {
		return TargetUserKey;
	}

	public void setTargetUserKey(String targetUserKey) {
		TargetUserKey = targetUserKey;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public String getDrugName() {
		return DrugName;
	}

	public void setDrugName(String drugName) {
		DrugName = drugName;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getDoseTimePin() {
		return DoseTimePin;
	}

	public void setDoseTimePin(String doseTimePin) {
		DoseTimePin = doseTimePin;
	}

}
