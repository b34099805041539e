/*
 * Request bean for a survey log entry. On top of the log base it carries a survey key, an overall
 * score and a nested survey-with-advice object, all set through write-only setters.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseLogObject;
import com.rennotia.healthcenter.net.bean.health.model.SurveyWithAdvice;

/**
 * 创建或修改问卷记录
 */
public class CreateOrUpdateSurveyLogWithAdvice extends BaseLogObject {
	private static final long serialVersionUID = 1037318033589081986L;

	private String SurveyKey = "";
	private int OverallScore = 0;
	/**
	 * This field has no initializer, so it stays null unless setSurveyWithAdviceInfo is called.
	 */
	private SurveyWithAdvice SurveyWithAdviceInfo;

	public void setSurveyKey(String surveyKey) {
		SurveyKey = surveyKey;
	}

	public void setOverallScore(int overallScore) {
		OverallScore = overallScore;
	}

	public void setSurveyWithAdviceInfo(SurveyWithAdvice surveyWithAdviceInfo) {
		SurveyWithAdviceInfo = surveyWithAdviceInfo;
	}

}
