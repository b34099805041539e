/*
 * One country or region row: key, name, telephone code and ISO2 code, plus the row's culture and
 * sort order. DBManager fills each field from the same-named column, and a NULL column keeps the
 * empty or zero default.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

/**
 * 国家和地区
 */
public class CountryListEntity extends BaseEntityObject {
	private static final long serialVersionUID = 2892923245492692829L;

	private String CountryKey = "";
	private String CountryName = "";
	private String CountryTelCode = "";
	private String CountryISO2Code = "";
	private String CultureInfo = "";
	private int Sort = 0;

	public String getCountryKey() {
		return CountryKey;
	}

	public String getCountryName() {
		return CountryName;
	}

	public String getCountryTelCode() {
		return CountryTelCode;
	}

	public String getCountryISO2Code() {
		return CountryISO2Code;
	}

}
