/*
 * Sends the same LogReminderConfig fields as CreateOrUpdateLogReminderConfig under its own class
 * name, adding nothing.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.LogReminderConfig;

/**
 * 创建或修改日志提醒设置
 */
public class CreateOrUpdateLogReminderConfigAndUserPreference extends LogReminderConfig {
	private static final long serialVersionUID = -4477323011690065080L;
}
