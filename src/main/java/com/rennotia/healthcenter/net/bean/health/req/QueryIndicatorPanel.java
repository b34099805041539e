/*
 * Criteria bean that adds a culture code string, empty by default, to BaseCriteria, with a setter
 * only.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseCriteria;

/**
 * 查询化验项目
 */
public class QueryIndicatorPanel extends BaseCriteria {
	private static final long serialVersionUID = -9185253669589167031L;

	private String CultureCode = "";

	public void setCultureCode(String cultureCode) {
		CultureCode = cultureCode;
	}

}
