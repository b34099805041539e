package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateCommonDiseaseName;

import java.util.ArrayList;

public class QueryCommonDiseaseNameResponse extends BaseResp<ArrayList<CreateOrUpdateCommonDiseaseName>> {
	private static final long serialVersionUID = 5336190940249950989L;
}
