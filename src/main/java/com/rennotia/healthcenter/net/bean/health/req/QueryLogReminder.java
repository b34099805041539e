/*
 * Uses HealthLogCriteria as it is for this query, adding only a serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询日志提醒
 */
public class QueryLogReminder extends HealthLogCriteria {
	private static final long serialVersionUID = 2625627287828407784L;
}
