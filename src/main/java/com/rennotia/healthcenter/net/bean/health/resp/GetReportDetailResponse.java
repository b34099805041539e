package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

public class GetReportDetailResponse extends BaseResp<Object> {
	private static final long serialVersionUID = -873049805018247043L;
}
