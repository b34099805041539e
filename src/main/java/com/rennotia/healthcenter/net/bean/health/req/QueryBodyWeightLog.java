/*
 * Takes HealthLogCriteria as it is, adding nothing but a serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询体重记录
 */
public class QueryBodyWeightLog extends HealthLogCriteria {
	private static final long serialVersionUID = 635563522164522L;
}
