package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 删除医生助手提示
 */
public class DeleteReportDoctorRobertTips extends BaseBasicType<String> {
}
