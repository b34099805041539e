package com.rennotia.healthcenter.net.bean.health.model;

import java.util.ArrayList;

/**
 * A survey in the language CultureCode, with its questions and the advice for its scores.
 */
public class SurveyWithAdvice extends BaseObject {
	private static final long serialVersionUID = -7641347213519838312L;

	private String Title = "";
	private String CultureCode = "";
	private ArrayList<SurveyQuestion> QuestionList;
	private ArrayList<SurveyAdviceConfig> AdviceConfigs;

	public String getTitle() {
		return Title;
	}

	public String getCultureCode() {
		return CultureCode;
	}

	public ArrayList<SurveyQuestion> getQuestionList() {
		return QuestionList;
	}

	public ArrayList<SurveyAdviceConfig> getAdviceConfigs() {
		return AdviceConfigs;
	}
}
