/*
 * Request to send a verification code to a cellphone number, along with the language CultureCode.
 * Both fields can only be set, and Cellphone stays null until setCellphone is called.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.health.model.GlobalCellphoneNumber;

/**
 * 发送手机验证码
 */
public class VerifyCellphone extends BaseBean {
	private static final long serialVersionUID = 6781415821461500169L;

	private GlobalCellphoneNumber Cellphone;
	private String CultureCode = "";

	public void setCellphone(GlobalCellphoneNumber cellphone) {
		Cellphone = cellphone;
	}

	public void setCultureCode(String cultureCode) {
		CultureCode = cultureCode;
	}

}
