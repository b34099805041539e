package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

public class RequestPasswordResetByCellphoneResponse extends BaseResp<String> {
	private static final long serialVersionUID = -6795383056708145626L;
}
