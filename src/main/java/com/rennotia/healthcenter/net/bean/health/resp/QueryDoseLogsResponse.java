package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateDoseLogs;

import java.util.ArrayList;

public class QueryDoseLogsResponse extends BaseResp<ArrayList<CreateOrUpdateDoseLogs>> {
	private static final long serialVersionUID = -5999140938457787784L;
}
