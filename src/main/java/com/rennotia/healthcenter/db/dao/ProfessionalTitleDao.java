package com.rennotia.healthcenter.db.dao;

import com.rennotia.healthcenter.db.model.sql.BaseSQL;

import java.util.HashMap;

/**
 * 职称表: each row is a job (Job) and one title under it (JobTitle, empty for a job without
 * titles), in one culture. Read-only: the write builders return null.
 */
public class ProfessionalTitleDao extends BaseSQL {
	private static final String TABLE = "ProfessionalTitle";

	@Override
	public String query() {
		return query(TABLE);
	}

	/**
	 * One row per job, in Chinese or English.
	 */
	public String getProfessionalTitle(boolean isChinese) {
		return bind(query(TABLE) + " where CultureInfo = ? group by Job order by min(rowid)", culture(isChinese));
	}

	/**
	 * The titles under one job.
	 */
	public String getProfessionalTitle(boolean isChinese, String job) {
		return bind(query(TABLE) + " where CultureInfo = ? and Job = ? order by rowid", culture(isChinese), job);
	}

	private static String culture(boolean isChinese) {
		return isChinese ? "zh-CN" : "en-US";
	}

	@Override
	public String replace(HashMap<String, Object> data) {
		return null;
	}

	@Override
	public String insert(HashMap<String, Object> data) {
		return null;
	}

	@Override
	public String update(HashMap<String, Object> data,
			HashMap<String, Object> condition) {
		return null;
	}

	@Override
	public String delete(String key) {
		return null;
	}

}
