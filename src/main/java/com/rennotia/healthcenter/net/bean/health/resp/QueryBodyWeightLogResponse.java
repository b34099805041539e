package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBodyWeightLog;

import java.util.ArrayList;

public class QueryBodyWeightLogResponse extends BaseResp<ArrayList<CreateOrUpdateBodyWeightLog>> {
	private static final long serialVersionUID = -602084624194139634L;
}
