/*
 * Carries one dose log: the drug reminder it belongs to, amount, comments, creator, the dose and
 * remind stamps, whether it was scheduled, and the device-local creation and update stamps. Every
 * field has only a setter.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseObject;

/**
 * 创建或修改服药记录
 */
public class CreateOrUpdateDoseLogs extends BaseObject {
	private static final long serialVersionUID = -225137871773597821L;

	private String DrugRemindKey = "";
	private String Amount = "";
	private String Comments = "";
	private String CreatedBy = "";
	private String DoseStamp = "";
	private String RemindStamp = "";
	/**
	 * An int flag that starts at 0; setIsScheduled stores any value unchecked.
	 */
	private int IsScheduled = 0;
	/**
	 * The device-local stamps are kept apart from DoseStamp and RemindStamp, each set by its own
	 * setter.
	 */
	private String DeviceLocalCreatedStamp = "";
	private String DeviceLocalLastUpdatedStamp = "";

	public void setDrugRemindKey(String drugRemindKey) {
		DrugRemindKey = drugRemindKey;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setComments(String comments) {
		Comments = comments;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public void setDoseStamp(String doseStamp) {
		DoseStamp = doseStamp;
	}

	public void setRemindStamp(String remindStamp) {
		RemindStamp = remindStamp;
	}

	public void setIsScheduled(int isScheduled) {
		IsScheduled = isScheduled;
	}

	public void setDeviceLocalCreatedStamp(String deviceLocalCreatedStamp) {
		DeviceLocalCreatedStamp = deviceLocalCreatedStamp;
	}

	public void setDeviceLocalLastUpdatedStamp(String deviceLocalLastUpdatedStamp) {
		DeviceLocalLastUpdatedStamp = deviceLocalLastUpdatedStamp;
	}

}
