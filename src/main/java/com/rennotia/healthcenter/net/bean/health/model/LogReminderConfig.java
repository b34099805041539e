package com.rennotia.healthcenter.net.bean.health.model;

import java.util.ArrayList;

/**
 * How a logger reminds its user: whether the logger shows (IsShow), whether it notifies
 * (IsNotify), and whether the Daily (IsDaily 1) or the weekly Scheduled times apply.
 */
public class LogReminderConfig extends BaseObject {
	private static final long serialVersionUID = -160090599846811827L;

	private String UserKey = "";
	private int LogType = 0;
	private int IsDaily = 0;
	private int IsShow = 0;
	private int IsNotify = 0;
	private ArrayList<ScheduledTime> Daily;
	private ArrayList<ScheduledTime> Scheduled;

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setLogType(int logType) {
		LogType = logType;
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

	public void setIsNotify(int isNotify) {
		IsNotify = isNotify;
	}

	public void setDaily(ArrayList<ScheduledTime> daily) {
		Daily = daily;
	}

	public void setScheduled(ArrayList<ScheduledTime> scheduled) {
		Scheduled = scheduled;
	}
}
