/*
 * Inherits all its criteria from HealthLogCriteria unchanged and declares only a serial version
 * id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.HealthLogCriteria;

/**
 * 查询日志提醒设置
 */
public class QueryLogReminderConfig extends HealthLogCriteria {
	private static final long serialVersionUID = -8892873527067481850L;
}
