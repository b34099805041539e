package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除化验记录
 */
public class DeleteLabTestLog extends BaseBasicType<String> {
}
