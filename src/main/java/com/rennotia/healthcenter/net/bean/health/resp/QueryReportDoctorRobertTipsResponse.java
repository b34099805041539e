package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateReportDoctorRobertTips;

import java.util.ArrayList;

public class QueryReportDoctorRobertTipsResponse extends BaseResp<ArrayList<CreateOrUpdateReportDoctorRobertTips>> {
	private static final long serialVersionUID = -7627092016655904987L;
}
