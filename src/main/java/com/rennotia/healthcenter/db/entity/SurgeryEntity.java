/*
 * One surgery with English and Chinese names, each filled from its same-named column or left
 * empty.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntity;

/**
 * 手术
 */
public class SurgeryEntity extends BaseEntity {
	private static final long serialVersionUID = -4102885086885666379L;

	private String NameEN = "";
	private String NameCN = "";

	public String getNameEN() {
		return NameEN;
	}

	public String getNameCN() {
		return NameCN;
	}

}
