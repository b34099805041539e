package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除动态
 */
public class DeleteFeed extends BaseBasicType<String> {
}
