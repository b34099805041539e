package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;

public class InviteUserByCellphoneResponse extends BaseResp<GbiUserInfo> {
	private static final long serialVersionUID = -2637017294298962044L;
}
