/*
 * Pairs a RecurrenceType with the list of time-of-day stamps for those days; LogReminderConfig
 * keeps these in its Daily and Scheduled lists.
 */
package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

import java.util.ArrayList;

/**
 * Reminder times of day (universal stamps) on the days of RecurrenceType.
 */
public class ScheduledTime extends BaseBean {
	private static final long serialVersionUID = 4379144232174372520L;

	private int RecurrenceType = 0;
	/**
	 * Null until setStamp is called; the setter keeps the caller's list object.
	 */
	private ArrayList<String> Stamp;

	public int getRecurrenceType() {
		return RecurrenceType;
	}

	public void setRecurrenceType(int recurrenceType) {
		RecurrenceType = recurrenceType;
	}

	public ArrayList<String> getStamp() {
		return Stamp;
	}

	public void setStamp(ArrayList<String> stamp) {
		Stamp = stamp;
	}
}
