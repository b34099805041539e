/*
 * One tip row from the RobotTips table for a target user, with the tip text in Content; DBManager
 * maps the rows that ReportDoctorRobertTipsDao reads to this class.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntity;

/**
 * 智能提示（表 RobotTips）
 */
public class ReportDoctorRobertTipsEntity extends BaseEntity {
	private static final long serialVersionUID = -663453170823975767L;

	private String TargetUserKey = "";
	private String Content = "";

	public String getContent() {
		return Content;
	}

}
