/*
 * Uses HealthLogCriteria as it is for this query, adding only a serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询血压记录
 */
public class QueryBloodPressureLog extends HealthLogCriteria {
	private static final long serialVersionUID = -8148357313819471244L;
}
