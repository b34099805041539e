package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the objects that the server stores: key, state (1 deleted; below 1000 not yet synced,
 * 1000 synced) and the server's stamps. The same names as the columns of BaseEntity.
 */
public class BaseObject extends BaseBean {
	private static final long serialVersionUID = -601444671293536885L;

	private String Key = "";
	private int State = 0;
	/** a new object's is the time it was made (DrugDetailActivity dates a new dose by it) */
	private String CreatedStamp = now();
	private String LastUpdatedStamp = "";

	/** now as a universal stamp; a formatter of its own, as objects are made on several threads */
	private static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return f.format(new Date());
	}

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
