/*
 * Inherits every criteria field from HealthLogCriteria unchanged and declares only a serial
 * version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询血糖记录
 */
public class QueryBloodSugarLog extends HealthLogCriteria {
	private static final long serialVersionUID = -5157747501324767730L;
}
