package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除手术名称
 */
public class DeleteSurgery extends BaseBasicType<String> {
}
