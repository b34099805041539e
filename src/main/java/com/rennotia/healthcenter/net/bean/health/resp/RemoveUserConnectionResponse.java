package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

public class RemoveUserConnectionResponse extends BaseResp<String> {
	private static final long serialVersionUID = 5869872053196846793L;
}
