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

	public void setRemoteKey(String remoteKey) {
		RemoteKey = remoteKey;
	}

	public String getMarkId() {
		return MarkId;
	}

	public void setMarkId(String markId) {
		MarkId = markId;
	}

	public String getName_en() {
		return name_en;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public String getName_cn() {
		return name_cn;
	}

	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getClicks() {
		return clicks;
	}

	public void setClicks(int clicks) {
		this.clicks = clicks;
	}

}
