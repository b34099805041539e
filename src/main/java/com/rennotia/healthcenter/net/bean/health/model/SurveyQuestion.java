/*
 * Holds a question's answers for reading; Title has no accessor, and SurveyWithAdvice keeps these
 * in its QuestionList.
 */
package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

import java.util.ArrayList;

/**
 * A survey question and its answers.
 */
public class SurveyQuestion extends BaseBean {
	private static final long serialVersionUID = -2470285161759926362L;

	private String Title = "";
	/**
	 * Null unless the reply fills it.
	 */
	private ArrayList<SurveyOption> OptionlList;

	public ArrayList<SurveyOption> getOptionlList() {
		return OptionlList;
	}
}
