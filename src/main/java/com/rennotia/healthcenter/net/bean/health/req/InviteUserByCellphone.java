/*
 * Reuses GlobalCellphoneNumber unchanged as a request, adding only its own serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.GlobalCellphoneNumber;

/**
 * 按手机号邀请
 */
public class InviteUserByCellphone extends GlobalCellphoneNumber {
	private static final long serialVersionUID = -7729553727197564296L;
}
