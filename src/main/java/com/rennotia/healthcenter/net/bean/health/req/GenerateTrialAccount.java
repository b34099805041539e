/*
 * Request bean for creating a trial account. It bundles a cellphone object, login identity,
 * password, device and client details, a culture code and three int flags. Only the login identity
 * and password have getters; the rest are write-only. Its fields match RegisterByCellphoneEx
 * except that it has no verification code.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.health.model.GlobalCellphoneNumber;

/**
 * 生成试用账号
 */
public class GenerateTrialAccount extends BaseBean {
	private static final long serialVersionUID = -1140923334564958674L;

	/**
	 * No initializer, so the cellphone stays null until setCellphone is called.
	 */
	private GlobalCellphoneNumber Cellphone;
	private String LoginIdentity = "";
	private String Password = "";
	private String DeviceId = "";
	private String DeviceKey = "";
	private String ClientVersion = "";
	private String CultureCode = "";
	private int FunctionalRole = 0;
	private int SourceType = 0;
	/**
	 * IsTrial is an int rather than a boolean and defaults to 0.
	 */
	private int IsTrial = 0;

	public void setCellphone(GlobalCellphoneNumber cellphone) {
		Cellphone = cellphone;
	}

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

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	public void setDeviceKey(String deviceKey) {
		DeviceKey = deviceKey;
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

	public void setIsTrial(int isTrial) {
		IsTrial = isTrial;
	}

}
