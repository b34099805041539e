package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.SurveyWithAdvice;

import java.util.ArrayList;

public class QuerySurveyWithAdviceResponse extends BaseResp<ArrayList<SurveyWithAdvice>> {
	private static final long serialVersionUID = 6786919835006810717L;
}
