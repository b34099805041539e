package com.rennotia.healthcenter.net.bean.health.model;

/**
 * A report in the report list, named by the months it covers.
 */
public class ReportSummary extends BaseObject {
	private static final long serialVersionUID = 8191743209377419121L;

	private String MonthSpan = "";

	public String getMonthSpan() {
		return MonthSpan;
	}
}
