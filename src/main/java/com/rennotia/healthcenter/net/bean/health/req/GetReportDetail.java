/*
 * Request bean naming one report by its key, which stays empty until setReportKey is called.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 取报告详情
 */
public class GetReportDetail extends BaseBean {
	private static final long serialVersionUID = 6198790500026581422L;

	private String ReportKey = "";

	public void setReportKey(String reportKey) {
		ReportKey = reportKey;
	}

}
