package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * An answer to a survey question: its text, its score and whether it was picked (1).
 */
public class SurveyOption extends BaseBean {
	private static final long serialVersionUID = -5649765363974137050L;

	private String Title = "";
	private String Score = "";
	private int IsSelected = 0;

	public String getScore() {
		return Score;
	}

	public int getIsSelected() {
		return IsSelected;
	}
}
