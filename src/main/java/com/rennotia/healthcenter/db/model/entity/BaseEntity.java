/*
 * Adds a key, a sync state, and created and last-updated stamps to the entities that extend it;
 * all of these are text except State.
 */
package com.rennotia.healthcenter.db.model.entity;

/**
 * 带键值、状态和时间戳的实体
 */
public class BaseEntity extends BaseEntityObject {
	private static final long serialVersionUID = 3516040937795394651L;

	/**
	 * Key has a setter, as does CreatedStamp; the other fields here can only be read.
	 */
	private String Key = "";
	/**
	 * 1 为已删除，小于 1000 为未同步，1000 为已同步
	 */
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

	public String getCreatedStamp() {
		return CreatedStamp;
	}

	public void setCreatedStamp(String createdStamp) {
		CreatedStamp = createdStamp;
	}

	public String getLastUpdatedStamp() {
		return LastUpdatedStamp;
	}
}
