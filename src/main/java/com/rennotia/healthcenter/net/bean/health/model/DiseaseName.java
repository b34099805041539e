package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.health.ThirdPartyKeyNameItem;

/**
 * A disease by its name and its identity in the disease catalogue (CommonDiseaseName key).
 */
public class DiseaseName extends ThirdPartyKeyNameItem {
	private static final long serialVersionUID = 39756998348962491L;

	private String Key = "";

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}
}
