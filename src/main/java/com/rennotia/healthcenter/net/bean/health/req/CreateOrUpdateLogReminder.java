/*
 * Sends LogReminder's fields unchanged for a create or an update; it declares no fields.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.LogReminder;

/**
 * 创建或修改日志提醒
 */
public class CreateOrUpdateLogReminder extends LogReminder {
	private static final long serialVersionUID = -1011222077585281242L;
}
