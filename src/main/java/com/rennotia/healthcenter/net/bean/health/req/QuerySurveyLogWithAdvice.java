/*
 * Inherits every criteria field from HealthLogCriteria and declares only a serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询问卷记录
 */
public class QuerySurveyLogWithAdvice extends HealthLogCriteria {
	private static final long serialVersionUID = -6287210360471873478L;
}
