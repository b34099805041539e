/*
 * Criteria bean whose one extra field is a culture code string, empty by default and written only
 * by its setter.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseCriteria;

/**
 * 查询问卷
 */
public class QuerySurveyWithAdvice extends BaseCriteria {
	private static final long serialVersionUID = 970736791088053326L;

	private String CultureCode = "";

	public void setCultureCode(String cultureCode) {
		CultureCode = cultureCode;
	}

}
