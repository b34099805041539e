/*
 * Uses HealthLogCriteria without change, adding nothing but a serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询症状记录
 */
public class QuerySymptomLog extends HealthLogCriteria {
	private static final long serialVersionUID = -4504248148633267338L;
}
