/*
 * One survey log: the survey key, an int OverallScore, and the survey with advice, which DBManager
 * parses from JSON with Gson and which stays null when its column is NULL.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseLogEntity;
import com.rennotia.healthcenter.net.bean.health.model.SurveyWithAdvice;

/**
 * 问卷记录；SurveyWithAdviceInfo 在表中存为 JSON
 */
public class SurveyLogWithAdviceEntity extends BaseLogEntity {
	private static final long serialVersionUID = 5084412796932377150L;

	private String SurveyKey = "";
	private SurveyWithAdvice SurveyWithAdviceInfo = null;
	private int OverallScore = 0;

	public SurveyWithAdvice getSurveyWithAdviceInfo() {
		return SurveyWithAdviceInfo;
	}

	public int getOverallScore() {
		return OverallScore;
	}

}
