/*
 * One dose record tied to a medication reminder: the reminder key, creator, amount and comments,
 * an int flag for whether the dose was scheduled, and the remind, dose and device-local stamps,
 * all kept as text.
 */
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
	/**
	 * The only field in this class with a setter, so code can change the dose time after the row
	 * has been read.
	 */
	private String DoseStamp = "";
	private String DeviceLocalCreatedStamp = "";
	private String DeviceLocalLastUpdatedStamp = "";

	public String getDrugRemindKey() {
		return DrugRemindKey;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public String getAmount() {
		return Amount;
	}

	public String getComments() {
		return Comments;
	}

	public int getIsScheduled() {
		return IsScheduled;
	}

	public String getRemindStamp() {
		return RemindStamp;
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

	public String getDeviceLocalLastUpdatedStamp() {
		return DeviceLocalLastUpdatedStamp;
	}

}
