package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBloodPressureLog;

import java.util.ArrayList;

public class QueryBloodPressureLogResponse extends BaseResp<ArrayList<CreateOrUpdateBloodPressureLog>> {
	private static final long serialVersionUID = -2159805911809003711L;
}
