/*
 * Reuses HealthLogCriteria unchanged, adding only a serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询膳食记录
 */
public class QueryMealLog extends HealthLogCriteria {
	private static final long serialVersionUID = 6893132527713584468L;
}
