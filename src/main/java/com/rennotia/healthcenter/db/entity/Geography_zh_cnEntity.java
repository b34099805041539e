/*
 * One Chinese-language region row with the same fields as the English one: key, parent key, name
 * and TierValue as text, each filled from its same-named column.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

/**
 * 地区（中文）
 */
public class Geography_zh_cnEntity extends BaseEntityObject {
	private static final long serialVersionUID = -3826838986391220618L;

	private String Key = "";
	private String ParentKey = "";
	private String Name = "";
	/**
	 * 3 for a province, 4 for a city.
	 */
	private String TierValue = "";

	public String getKey() {
		return Key;
	}

	public String getName() {
		return Name;
	}

	public String getTierValue() {
		return TierValue;
	}

}
