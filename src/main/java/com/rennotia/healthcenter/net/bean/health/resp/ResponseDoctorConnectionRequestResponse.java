package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

public class ResponseDoctorConnectionRequestResponse extends BaseResp<String> {
	private static final long serialVersionUID = 4397402766384736476L;
}
