/*
 * Request bean holding NameCN and NameEN strings, both empty by default and without accessors.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseObject;

/**
 * 创建或修改手术名称
 */
public class CreateOrUpdateSurgery extends BaseObject {
	private static final long serialVersionUID = -6022333381138342129L;

	private String NameCN = "";
	private String NameEN = "";

}
