package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除日志提醒阈值
 */
public class DeleteLoggerAlert extends BaseBasicType<String> {
}
