/*
 * Holds one allergen with an int id and names in English and Chinese; DBManager fills each field
 * from the column of the same name, and a NULL column keeps the default.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

/**
 * 过敏原
 */
public class AllergyEntity extends BaseEntityObject {
	private static final long serialVersionUID = 8968228559750713648L;

	private int id = 0;
	private String name_en = "";
	private String name_cn = "";

	public int getId() {
		return id;
	}

	public String getName_en() {
		return name_en;
	}

	public String getName_cn() {
		return name_cn;
	}

}
