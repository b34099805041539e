package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除问卷记录
 */
public class DeleteSurveyLogWithAdvice extends BaseBasicType<String> {
}
