/*
 * Takes the HealthLogCriteria fields without change; its only own member is a serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询日志提醒阈值
 */
public class QueryLoggerAlert extends HealthLogCriteria {
	private static final long serialVersionUID = -13992889179491477L;
}
