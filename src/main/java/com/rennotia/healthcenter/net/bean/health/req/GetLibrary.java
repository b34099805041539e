/*
 * Request bean carrying a user key, a culture code and a list of disease ids.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

import java.util.ArrayList;

/**
 * 取健康图书馆
 */
public class GetLibrary extends BaseBean {
	private static final long serialVersionUID = 7320174075327899655L;

	private String UserKey = "";
	private String CultureCode = "";
	private ArrayList<String> DiseaseIdList;

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setCultureCode(String cultureCode) {
		CultureCode = cultureCode;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show up in this bean; the
	 * field is null until set.
	 */
	public void setDiseaseIdList(ArrayList<String> diseaseIdList) {
		DiseaseIdList = diseaseIdList;
	}

}
