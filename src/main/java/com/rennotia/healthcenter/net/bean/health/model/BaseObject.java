package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * Base of the objects that the server stores: key, state (1 deleted; below 1000 not yet synced,
 * 1000 synced) and the server's stamps. The same names as the columns of BaseEntity.
 */
public class BaseObject extends BaseBean {
	private static final long serialVersionUID = -601444671293536885L;

	private String Key = "";
	private int State = 0;
	private String CreatedStamp = "";
	private String LastUpdatedStamp = "";

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getCreatedStamp() {
		return CreatedStamp;
	}

	public void setCreatedStamp(String createdStamp) {
		CreatedStamp = createdStamp;
	}

	public String getLastUpdatedStamp() {
		return LastUpdatedStamp;
	}

	public void setLastUpdatedStamp(String lastUpdatedStamp) {
		LastUpdatedStamp = lastUpdatedStamp;
	}
}
