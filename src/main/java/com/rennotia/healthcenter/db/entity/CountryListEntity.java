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

	public void setCountryKey(String countryKey) {
		CountryKey = countryKey;
	}

	public String getCountryName() {
		return CountryName;
	}

	public void setCountryName(String countryName) {
		CountryName = countryName;
	}

	public String getCountryTelCode() {
		return CountryTelCode;
	}

	public void setCountryTelCode(String countryTelCode) {
		CountryTelCode = countryTelCode;
	}

	public String getCountryISO2Code() {
		return CountryISO2Code;
	}

	public void setCountryISO2Code(String countryISO2Code) {
		CountryISO2Code = countryISO2Code;
	}

	public String getCultureInfo() {
		return CultureInfo;
	}

	public void setCultureInfo(String cultureInfo) {
		CultureInfo = cultureInfo;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		Sort = sort;
	}

}
