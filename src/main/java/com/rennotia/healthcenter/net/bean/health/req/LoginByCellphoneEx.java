/*
 * Request bean for signing in with a cellphone. It carries login identity, password, country key,
 * device id, client version, culture code and two int values for role and source. Login identity,
 * password and country key have both getters and setters; the other fields can only be written.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 手机号登录
 */
public class LoginByCellphoneEx extends BaseBean {
	private static final long serialVersionUID = -2759841455444392153L;

	private String LoginIdentity = "";
	private String Password = "";
	/**
	 * Unlike the register bean, the country is held as a plain key string rather than inside a
	 * GlobalCellphoneNumber object.
	 */
	private String CountryKey = "";
	private String DeviceId = "";
	private String ClientVersion = "";
	private String CultureCode = "";
	private int FunctionalRole = 0;
	private int SourceType = 0;

	public String getLoginIdentity() {
		return LoginIdentity;
	}

	public void setLoginIdentity(String loginIdentity) {
		LoginIdentity = loginIdentity;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getCountryKey() {
		return CountryKey;
	}

	public void setCountryKey(String countryKey) {
		CountryKey = countryKey;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	public void setClientVersion(String clientVersion) {
		ClientVersion = clientVersion;
	}

	public void setCultureCode(String cultureCode) {
		CultureCode = cultureCode;
	}

	public void setFunctionalRole(int functionalRole) {
		FunctionalRole = functionalRole;
	}

	public void setSourceType(int sourceType) {
		SourceType = sourceType;
	}

}
