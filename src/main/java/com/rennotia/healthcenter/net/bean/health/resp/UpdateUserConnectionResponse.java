package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

public class UpdateUserConnectionResponse extends BaseResp<String> {
	private static final long serialVersionUID = -4738673938803468112L;
}
