package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

public class UpdateViewMessageStampResponse extends BaseResp<String> {
	private static final long serialVersionUID = 1396009017827799461L;
}
