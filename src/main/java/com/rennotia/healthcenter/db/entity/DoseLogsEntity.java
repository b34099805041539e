package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntity;

/**
 * 服药记录（表 DoseLog）
 */
public class DoseLogsEntity extends BaseEntity {
	private static final long serialVersionUID = -8009995536676743330L;

	private String DrugRemindKey = "";
	private String CreatedBy = "";
	private String Amount = "";
	private String Comments = "";
	private int IsScheduled = 0;
	private String RemindStamp = "";
	private String DoseStamp = "";
	private String DeviceLocalCreatedStamp = "";
	private String DeviceLocalLastUpdatedStamp = "";

	public String getDrugRemindKey() {
		return DrugRemindKey;
	}

	public void setDrugRemindKey(String drugRemindKey) {
		DrugRemindKey = drugRemindKey;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getComments() {
		return Comments;
	}

	public void setComments(String comments) {
		Comments = comments;
	}

	public int getIsScheduled() {
		return IsScheduled;
	}

	public void setIsScheduled(int isScheduled) {
		IsScheduled = isScheduled;
	}

	public String getRemindStamp() {
		return RemindStamp;
	}

	public void setRemindStamp(String remindStamp) {
		RemindStamp = remindStamp;
	}

	public String getDoseStamp() {
		return DoseStamp;
	}

	public void setDoseStamp(String doseStamp) {
		DoseStamp = doseStamp;
	}

	public String getDeviceLocalCreatedStamp() {
		return DeviceLocalCreatedStamp;
	}

	public void setDeviceLocalCreatedStamp(String deviceLocalCreatedStamp) {
		DeviceLocalCreatedStamp = deviceLocalCreatedStamp;
	}

	public String getDeviceLocalLastUpdatedStamp() {
		return DeviceLocalLastUpdatedStamp;
	}

	public void setDeviceLocalLastUpdatedStamp(String deviceLocalLastUpdatedStamp) {
		DeviceLocalLastUpdatedStamp = deviceLocalLastUpdatedStamp;
	}

}
