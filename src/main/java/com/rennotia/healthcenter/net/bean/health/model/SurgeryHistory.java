package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * A surgery that the user had, and its date (a universal stamp).
 */
public class SurgeryHistory extends BaseBean {
	private static final long serialVersionUID = -6644301049922588126L;

	private Surgery Surgery;
	private String SurgeryDate = "";

	public Surgery getSurgery() {
		return Surgery;
	}

	public void setSurgery(Surgery surgery) {
		Surgery = surgery;
	}

	public String getSurgeryDate() {
		return SurgeryDate;
	}

	public void setSurgeryDate(String surgeryDate) {
		SurgeryDate = surgeryDate;
	}
}
