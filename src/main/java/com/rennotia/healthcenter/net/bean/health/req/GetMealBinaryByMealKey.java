package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 按膳食记录键值取照片（Base64）
 */
public class GetMealBinaryByMealKey extends BaseBasicType<String> {
}
