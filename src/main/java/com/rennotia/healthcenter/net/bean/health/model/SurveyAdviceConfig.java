package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * The advice for an overall score up to OverallScore, in English and Chinese.
 */
public class SurveyAdviceConfig extends BaseBean {
	private static final long serialVersionUID = -4261463373429838584L;

	private int OverallScore = 0;
	private String AdviceEn = "";
	private String AdviceCn = "";

	public int getOverallScore() {
		return OverallScore;
	}

	public String getAdviceEn() {
		return AdviceEn;
	}

	public String getAdviceCn() {
		return AdviceCn;
	}
}
