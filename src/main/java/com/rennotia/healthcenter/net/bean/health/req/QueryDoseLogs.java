/*
 * Adds nothing to HealthLogCriteria apart from its own serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询服药记录
 */
public class QueryDoseLogs extends HealthLogCriteria {
	private static final long serialVersionUID = 2176827236993265338L;
}
