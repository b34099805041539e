/*
 * Sends LogReminderConfig's fields unchanged as the request body; it adds no fields.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.LogReminderConfig;

/**
 * 创建或修改日志提醒设置
 */
public class CreateOrUpdateLogReminderConfig extends LogReminderConfig {
	private static final long serialVersionUID = 6325491371628043707L;
}
