package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除血糖记录
 */
public class DeleteBloodSugarLog extends BaseBasicType<String> {
}
