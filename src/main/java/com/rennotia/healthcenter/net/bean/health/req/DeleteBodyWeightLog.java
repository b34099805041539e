package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除体重记录
 */
public class DeleteBodyWeightLog extends BaseBasicType<String> {
}
