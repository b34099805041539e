/*
 * Extends HealthLogCriteria with a last-sync stamp held as a String, empty until setLastSyncStamp
 * is called.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询常见疾病名称
 */
public class QueryCommonDiseaseName extends HealthLogCriteria {
	private static final long serialVersionUID = -7668533278621031063L;

	private String LastSyncStamp = "";

	public void setLastSyncStamp(String lastSyncStamp) {
		LastSyncStamp = lastSyncStamp;
	}

}
