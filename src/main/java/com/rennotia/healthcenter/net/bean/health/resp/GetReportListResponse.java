package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.ReportSummary;

import java.util.ArrayList;

public class GetReportListResponse extends BaseResp<ArrayList<ReportSummary>> {
	private static final long serialVersionUID = -5252714698075437801L;
}
