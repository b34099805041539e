/*
 * Fever-log query request that adds nothing to the inherited health-log criteria.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询体温记录
 */
public class QueryFeverLog extends HealthLogCriteria {
	private static final long serialVersionUID = -3020395983122602299L;
}
