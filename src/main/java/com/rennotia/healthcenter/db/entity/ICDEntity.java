/*
 * One ICD symptom or complication row: remote key, mark id, and English and Chinese names, plus
 * sort and clicks values that are read from their columns as ints.
 */
package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

/**
 * ICD 症状和并发症
 */
public class ICDEntity extends BaseEntityObject {
	private static final long serialVersionUID = -2433235716978554980L;

	private String RemoteKey = "";
	private String MarkId = "";
	private String name_en = "";
	private String name_cn = "";
	private int sort = 0;
	private int clicks = 0;

	public String getRemoteKey() {
		return RemoteKey;
	}

	public String getMarkId() {
		return MarkId;
	}

	public String getName_en() {
		return name_en;
	}

	public String getName_cn() {
		return name_cn;
	}

}
