package com.rennotia.healthcenter.net.bean.health.model;

/**
 * Base of the queries of a user's health logs: the user whose logs are asked for (set by
 * SyncLogService through its field).
 */
public class HealthLogCriteria extends BaseCriteria {
	private static final long serialVersionUID = -441505772197347256L;

	private String TargetUserKey = "";
}
