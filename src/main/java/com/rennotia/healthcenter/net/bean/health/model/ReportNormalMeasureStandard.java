package com.rennotia.healthcenter.net.bean.health.model;

/**
 * The normal range of a measure (e.g. ProjectItem "FBG" of log type BG): from GreaterEqual to
 * LessEqual in Unit.
 */
public class ReportNormalMeasureStandard extends BaseObject {
	private static final long serialVersionUID = 167441879502555795L;

	private int LogType = 0;
	private String ProjectItem = "";
	private float GreaterEqual = 0f;
	private float LessEqual = 0f;
	private String Unit = "";

	public int getLogType() {
		return LogType;
	}

	public String getProjectItem() {
		return ProjectItem;
	}

	public float getGreaterEqual() {
		return GreaterEqual;
	}

	public float getLessEqual() {
		return LessEqual;
	}

	public String getUnit() {
		return Unit;
	}
}
