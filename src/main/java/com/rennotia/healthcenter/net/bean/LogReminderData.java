package com.rennotia.healthcenter.net.bean;

import java.io.Serializable;

/**
 * One logger's reminder as the reminder screens show it and as the alarms keep it: the settings
 * of its LogReminderConfig, its counts of reminder times, and one reminder's time and status.
 * The reminder list reads the fields directly.
 */
public class LogReminderData implements Serializable {
	private static final long serialVersionUID = -3254186625310378402L;

	public String Key = "";
	public int LogType = 0;
	public int IsDaily = 0;
	public int IsShow = 0;
	public int IsNotify = 0;
	public int RecurrenceType = 0;
	public String ReminderStamp = "";
	public int ReminderStatus = 0;
	public String title = "";
	public int img = 0;
	public int dailytimes = 0;
	public int weektimes = 0;

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public int getLogType() {
		return LogType;
	}

	public void setLogType(int logType) {
		LogType = logType;
	}

	public int getIsDaily() {
		return IsDaily;
	}

	public void setIsDaily(int isDaily) {
		IsDaily = isDaily;
	}

	public int getIsShow() {
		return IsShow;
	}

	public void setIsShow(int isShow) {
		IsShow = isShow;
	}

	public int getIsNotify() {
		return IsNotify;
	}

	public void setIsNotify(int isNotify) {
		IsNotify = isNotify;
	}

	public void setRecurrenceType(int recurrenceType) {
		RecurrenceType = recurrenceType;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public void setDailytimes(int dailytimes) {
		this.dailytimes = dailytimes;
	}

	public void setWeektimes(int weektimes) {
		this.weektimes = weektimes;
	}
}
