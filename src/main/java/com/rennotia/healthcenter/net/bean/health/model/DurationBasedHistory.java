package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * A habit (smoking, drinking): for how many months, how much a day, and when it was given up
 * (empty while it goes on).
 */
public class DurationBasedHistory extends BaseBean {
	private static final long serialVersionUID = 6860775659336739858L;

	private int DurationMonth = 0;
	private int DailyQuantity = 0;
	private String QuitStamp = "";

	public int getDurationMonth() {
		return DurationMonth;
	}

	public void setDurationMonth(int durationMonth) {
		DurationMonth = durationMonth;
	}

	public int getDailyQuantity() {
		return DailyQuantity;
	}

	public void setDailyQuantity(int dailyQuantity) {
		DailyQuantity = dailyQuantity;
	}

	public String getQuitStamp() {
		return QuitStamp;
	}

	public void setQuitStamp(String quitStamp) {
		QuitStamp = quitStamp;
	}
}
