package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 赞动态
 */
public class LikeFeed extends BaseBasicType<String> {
}
