package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除运动记录
 */
public class DeleteBodyExercise extends BaseBasicType<String> {
}
