/*
 * One alert threshold for an item of a log type: four float bounds (greater-or-equal,
 * greater-than, less-or-equal, less-than) and the Content to show. A bound whose column is NULL
 * stays at 0.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntity;

/**
 * 日志告警阈值
 */
public class LoggerAlertEntity extends BaseEntity {
	private static final long serialVersionUID = -3591925236477891909L;

	private int LogType = 0;
	private String Item = "";
	private float GreatEqual = 0;
	private float GreatThan = 0;
	private float LessEqual = 0;
	private float LessThan = 0;
	private String Content = "";

	public int getLogType() {
		return LogType;
	}

	public String getItem() {
		return Item;
	}

	public float getGreatEqual() {
		return GreatEqual;
	}

	public float getGreatThan() {
		return GreatThan;
	}

	public float getLessEqual() {
		return LessEqual;
	}

	public float getLessThan() {
		return LessThan;
	}

	public String getContent() {
		return Content;
	}

}
