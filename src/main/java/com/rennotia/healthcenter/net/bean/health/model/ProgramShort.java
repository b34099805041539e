package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * A program that a doctor takes part in, shown by its icon.
 */
public class ProgramShort extends BaseBean {
	private static final long serialVersionUID = -1405871686291809076L;

	private String IconURL = "";

	public String getIconURL() {
		return IconURL;
	}
}
