package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除症状记录
 */
public class DeleteSymptomLog extends BaseBasicType<String> {
}
