/*
 * Request bean with a target user key and a content string, both preset to empty and without
 * accessors.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseObject;

/**
 * 创建或修改医生助手提示
 */
public class CreateOrUpdateReportDoctorRobertTips extends BaseObject {
	private static final long serialVersionUID = 4845983945740828565L;

	private String TargetUserKey = "";
	private String Content = "";

}
