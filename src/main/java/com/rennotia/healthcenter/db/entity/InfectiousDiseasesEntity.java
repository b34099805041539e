/*
 * One infectious disease row: an int id, English and Chinese names, and a separate sort name for
 * each language, each taken from the column with the field's exact name.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

/**
 * 传染病
 */
public class InfectiousDiseasesEntity extends BaseEntityObject {
	private static final long serialVersionUID = 7539187139433848499L;

	private int id = 0;
	private String name_en = "";
	private String name_cn = "";
	private String sortname_en = "";
	private String sortname_cn = "";

	public int getId() {
		return id;
	}

	public String getName_en() {
		return name_en;
	}

	public String getName_cn() {
		return name_cn;
	}

	public String getSortname_en() {
		return sortname_en;
	}

	public String getSortname_cn() {
		return sortname_cn;
	}

}
