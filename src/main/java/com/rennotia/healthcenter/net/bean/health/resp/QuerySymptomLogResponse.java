package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateSymptomLog;

import java.util.ArrayList;

public class QuerySymptomLogResponse extends BaseResp<ArrayList<CreateOrUpdateSymptomLog>> {
	private static final long serialVersionUID = 8454196084044129449L;
}
