/*
 * One scheduled log reminder for a user: the log type code, the reminder time stamp as text and an
 * int status, each filled from its same-named column.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntity;

/**
 * 日志提醒
 */
public class LogReminderEntity extends BaseEntity {
	private static final long serialVersionUID = -6743979432309650329L;

	private String UserKey = "";
	private int LogType = 0;
	private String ReminderStamp = "";
	private int ReminderStatus = 0;

	public String getUserKey() {
		return UserKey;
	}

	public int getLogType() {
		return LogType;
	}

	public String getReminderStamp() {
		return ReminderStamp;
	}

	public int getReminderStatus() {
		return ReminderStatus;
	}

}
