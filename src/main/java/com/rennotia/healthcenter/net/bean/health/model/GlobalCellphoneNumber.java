/*
 * A phone number bundled with three identifiers of its country. AreaCode and CountryISO2Code have
 * setters only, so code reading a number back sees just CountryKey and PhoneNumber.
 */
package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * A cellphone number with its country: the country's key, ISO 3166 two-letter code and
 * telephone code.
 */
public class GlobalCellphoneNumber extends BaseBean {
	private static final long serialVersionUID = 1732776847921170005L;

	private String AreaCode = "";
	private String CountryISO2Code = "";
	private String CountryKey = "";
	private String PhoneNumber = "";

	public void setAreaCode(String areaCode) {
		AreaCode = areaCode;
	}

	public void setCountryISO2Code(String countryISO2Code) {
		CountryISO2Code = countryISO2Code;
	}

	public String getCountryKey() {
		return CountryKey;
	}

	public void setCountryKey(String countryKey) {
		CountryKey = countryKey;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	/**
	 * Stored as given; this class neither strips nor adds a country code.
	 */
	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}
}
