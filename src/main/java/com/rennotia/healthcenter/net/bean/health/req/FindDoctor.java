/*
 * Search criteria bean that extends UserCriteria with patient, keyword, department and geography
 * tier keys plus a page value.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.UserCriteria;

/**
 * 查找医生
 */
public class FindDoctor extends UserCriteria {
	private static final long serialVersionUID = -5025504948207976638L;

	private String PatientKey = "";
	private String Keyword = "";
	private String DepartmentKey = "";
	private String GeographyTierKey = "";
	/**
	 * Page is a String rather than a number, so the paging value is passed as text and defaults to
	 * empty.
	 */
	private String Page = "";

	public void setPatientKey(String patientKey) {
		PatientKey = patientKey;
	}

	public void setKeyword(String keyword) {
		Keyword = keyword;
	}

	public void setDepartmentKey(String departmentKey) {
		DepartmentKey = departmentKey;
	}

	public void setGeographyTierKey(String geographyTierKey) {
		GeographyTierKey = geographyTierKey;
	}

	public void setPage(String page) {
		Page = page;
	}

}
