package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateLoggerAlert;

import java.util.ArrayList;

public class QueryLoggerAlertResponse extends BaseResp<ArrayList<CreateOrUpdateLoggerAlert>> {
	private static final long serialVersionUID = 7928480136638456370L;
}
