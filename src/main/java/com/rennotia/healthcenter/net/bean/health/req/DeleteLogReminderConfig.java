package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除日志提醒设置
 */
public class DeleteLogReminderConfig extends BaseBasicType<String> {
}
