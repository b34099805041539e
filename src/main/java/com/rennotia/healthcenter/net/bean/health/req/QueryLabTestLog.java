/*
 * Adds nothing to HealthLogCriteria apart from a serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询化验记录
 */
public class QueryLabTestLog extends HealthLogCriteria {
	private static final long serialVersionUID = 2147938882584177613L;
}
