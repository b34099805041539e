/*
 * A request body that adds one weight in kilograms, kept as a string, to the BaseLogObject fields.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseLogObject;

/**
 * 创建或修改体重记录
 */
public class CreateOrUpdateBodyWeightLog extends BaseLogObject {
	private static final long serialVersionUID = 4567687533421730041L;

	private String BodyWeightInKg = "";

	public void setBodyWeightInKg(String bodyWeightInKg) {
		BodyWeightInKg = bodyWeightInKg;
	}

}
