/*
 * Carries a drug reminder for a target user: who created it, the drug name, amount and unit as
 * strings, and a DoseTimePin for when doses fall. Unlike the log requests, every field here has
 * both a getter and a setter.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.DoseTimePin;
import com.rennotia.healthcenter.net.bean.health.model.BaseObject;

/**
 * 创建或修改用药提醒
 */
public class CreateOrUpdateDrugRemind extends BaseObject {
	private static final long serialVersionUID = -8708963603982741935L;

	private String TargetUserKey = "";
	private String CreatedBy = "";
	private String DrugName = "";
	private String Amount = "";
	private String Unit = "";
	/**
	 * Null until setDoseTimePin is called; the getter returns the same object, so changes to it
	 * change this request.
	 */
	private DoseTimePin DoseTimePin;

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

	public DoseTimePin getDoseTimePin() {
		return DoseTimePin;
	}

	public void setDoseTimePin(DoseTimePin doseTimePin) {
		DoseTimePin = doseTimePin;
	}

}
