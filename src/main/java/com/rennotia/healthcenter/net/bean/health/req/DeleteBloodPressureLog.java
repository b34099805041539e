package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除血压记录
 */
public class DeleteBloodPressureLog extends BaseBasicType<String> {
}
