package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateReportDoctorRobertTips;

import java.util.ArrayList;

public class GetReportDoctorRobertTipsResponse extends BaseResp<ArrayList<CreateOrUpdateReportDoctorRobertTips>> {
	private static final long serialVersionUID = -8579907493556891741L;
}
