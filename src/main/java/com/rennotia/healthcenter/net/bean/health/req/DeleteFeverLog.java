package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除体温记录
 * 
 * @Description 体温记录.
 */
public class DeleteFeverLog extends BaseBasicType<String> {
}
