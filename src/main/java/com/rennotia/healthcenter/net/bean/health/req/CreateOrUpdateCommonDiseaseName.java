/*
 * A request body of disease-name fields on top of BaseObject; it declares no accessors for them.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseObject;

/**
 * 创建或修改常见疾病名称
 */
public class CreateOrUpdateCommonDiseaseName extends BaseObject {
	private static final long serialVersionUID = 3828052567170006141L;

	private String ParentKey = "";
	private String Name = "";
	private String CultureInfo = "";
	private String ThirdPartyIdentity = "";
	/**
	 * Starts at 1, unlike the other int defaults in these beans, which start at 0.
	 */
	private int IsMain = 1;
	private String DiseaseNames = "";

}
