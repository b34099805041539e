/*
 * Holds one reminder of a logger: callers set UserKey, LogType, ReminderStamp and ReminderStatus,
 * and only ReminderStamp can be read back.
 */
package com.rennotia.healthcenter.net.bean.health.model;

/**
 * One reminder of a logger at ReminderStamp; ReminderStatus 1 once it is done.
 */
public class LogReminder extends BaseObject {
	private static final long serialVersionUID = -1082734185155254835L;

	private String UserKey = "";
	private int LogType = 0;
	private String ReminderStamp = "";
	/**
	 * Starts at 0, so a reminder counts as not done until setReminderStatus(1) is called.
	 */
	private int ReminderStatus = 0;

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setLogType(int logType) {
		LogType = logType;
	}

	public String getReminderStamp() {
		return ReminderStamp;
	}

	public void setReminderStamp(String reminderStamp) {
		ReminderStamp = reminderStamp;
	}

	public void setReminderStatus(int reminderStatus) {
		ReminderStatus = reminderStatus;
	}
}
