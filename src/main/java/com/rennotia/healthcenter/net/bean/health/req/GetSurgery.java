/*
 * Criteria bean that adds one last-retrieved stamp, stored as a String and empty by default, to
 * BaseCriteria.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseCriteria;

/**
 * 取手术名称
 */
public class GetSurgery extends BaseCriteria {
	private static final long serialVersionUID = 3963682869364635580L;

	private String LastRetrievedStamp = "";

	public void setLastRetrievedStamp(String lastRetrievedStamp) {
		LastRetrievedStamp = lastRetrievedStamp;
	}

}
