/*
 * One department row: key, parent key and display name, each filled from its same-named column and
 * left as an empty string when that column is NULL.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

/**
 * 科室；Key 与 ParentKey 相同的是分类
 */
public class DepartmentsEntity extends BaseEntityObject {
	private static final long serialVersionUID = 8080770855644859542L;

	private String Key = "";
	private String ParentKey = "";
	private String DisplayName = "";

	public String getKey() {
		return Key;
	}

	public String getParentKey() {
		return ParentKey;
	}

	public String getDisplayName() {
		return DisplayName;
	}

}
