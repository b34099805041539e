/*
 * Reuses GlobalCellphoneNumber as it is as a request, adding only its own serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.GlobalCellphoneNumber;

/**
 * 按手机号重置密码
 */
public class RequestPasswordResetByCellphone extends GlobalCellphoneNumber {
	private static final long serialVersionUID = 1969811063968594932L;
}
