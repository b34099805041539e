package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除膳食记录
 */
public class DeleteMealLog extends BaseBasicType<String> {
}
