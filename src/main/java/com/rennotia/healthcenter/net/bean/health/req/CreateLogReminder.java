/*
 * A request body that sends LogReminder's fields unchanged, adding no fields of its own.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.LogReminder;

/**
 * 上传日志提醒
 */
public class CreateLogReminder extends LogReminder {
	private static final long serialVersionUID = 4154449018504501200L;
}
