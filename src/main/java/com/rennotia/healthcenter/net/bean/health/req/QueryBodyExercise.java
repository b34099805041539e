/*
 * Uses the HealthLogCriteria fields without change; its only own member is a serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询运动记录
 */
public class QueryBodyExercise extends HealthLogCriteria {
	private static final long serialVersionUID = -5970455610163376838L;
}
