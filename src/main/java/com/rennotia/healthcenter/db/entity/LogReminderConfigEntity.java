/*
 * Reminder settings for one user and log type: int flags for showing, notifying and daily mode,
 * and two lists of times. The lists are kept as raw JSON text, because DBManager does not parse
 * String fields.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntity;

/**
 * 日志提醒设置
 */
public class LogReminderConfigEntity extends BaseEntity {
	private static final long serialVersionUID = 1679351558469068829L;

	private String UserKey = "";
	private int LogType = 0;
	private int IsShow = 0;
	private int IsNotify = 0;
	private int IsDaily = 0;
	/**
	 * A JSON list of ScheduledTime.
	 */
	private String Daily = "";
	/**
	 * A JSON list of ScheduledTime.
	 */
	private String Scheduled = "";

	public String getUserKey() {
		return UserKey;
	}

	public int getLogType() {
		return LogType;
	}

	public int getIsShow() {
		return IsShow;
	}

	public int getIsNotify() {
		return IsNotify;
	}

	public int getIsDaily() {
		return IsDaily;
	}

	public String getDaily() {
		return Daily;
	}

	public String getScheduled() {
		return Scheduled;
	}

}
