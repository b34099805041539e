package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除常见疾病名称
 */
public class DeleteCommonDiseaseName extends BaseBasicType<String> {
}
