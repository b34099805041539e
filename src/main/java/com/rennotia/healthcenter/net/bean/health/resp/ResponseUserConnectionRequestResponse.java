package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

public class ResponseUserConnectionRequestResponse extends BaseResp<String> {
	private static final long serialVersionUID = -8090407396363368807L;
}
