package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;

public class UpdateUserInfoResponse extends BaseResp<GbiUserInfo> {
	private static final long serialVersionUID = -2196007294109035628L;
}
