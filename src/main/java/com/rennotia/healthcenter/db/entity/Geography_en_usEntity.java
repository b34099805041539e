/*
 * One English-language region row with key, parent key, name and tier, all as text; TierValue must
 * therefore be compared as the strings "3" or "4", not as ints.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

/**
 * 地区（英文）
 */
public class Geography_en_usEntity extends BaseEntityObject {
	private static final long serialVersionUID = -3534612862717411634L;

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
