package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 取消赞
 */
public class UnlikeFeed extends BaseBasicType<String> {
}
