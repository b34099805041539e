/*
 * Adds nothing to HealthLogCriteria besides its own serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询手术名称
 */
public class QuerySurgery extends HealthLogCriteria {
	private static final long serialVersionUID = -7555338941871349557L;
}
