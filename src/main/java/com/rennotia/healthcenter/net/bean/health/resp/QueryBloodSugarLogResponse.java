package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBloodSugarLog;

import java.util.ArrayList;

public class QueryBloodSugarLogResponse extends BaseResp<ArrayList<CreateOrUpdateBloodSugarLog>> {
	private static final long serialVersionUID = 2215453601955851905L;
}
