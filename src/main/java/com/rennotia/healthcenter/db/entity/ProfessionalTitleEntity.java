/*
 * One job-and-title pair for one culture, filled by column name; JobTitle is empty both for a job
 * without titles and when the column is NULL.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

/**
 * 职称：Job 为类别，JobTitle 为其下的职称
 */
public class ProfessionalTitleEntity extends BaseEntityObject {
	private static final long serialVersionUID = 5496935587679942477L;

	private String Job = "";
	private String JobTitle = "";
	private String CultureInfo = "";

	public String getJob() {
		return Job;
	}

	public String getJobTitle() {
		return JobTitle;
	}

}
