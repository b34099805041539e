package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateSurveyLogWithAdvice;

import java.util.ArrayList;

public class QuerySurveyLogWithAdviceResponse extends BaseResp<ArrayList<CreateOrUpdateSurveyLogWithAdvice>> {
	private static final long serialVersionUID = 718280090497279156L;
}
