/*
 * Uses HealthLogCriteria as it is for this query, adding only a serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询医生助手提示
 */
public class QueryReportDoctorRobertTips extends HealthLogCriteria {
	private static final long serialVersionUID = -3841965873081430971L;
}
