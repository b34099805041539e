package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateLoggerAlert;

import java.util.ArrayList;

public class GetLoggerAlertResponse extends BaseResp<ArrayList<CreateOrUpdateLoggerAlert>> {
	private static final long serialVersionUID = -8722587761634462247L;
}
