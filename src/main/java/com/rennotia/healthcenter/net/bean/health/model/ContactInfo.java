/*
 * A name and telephone pair for an emergency contact, serialized through BaseBean. Both fields
 * start empty rather than null.
 */
package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * An emergency contact.
 */
public class ContactInfo extends BaseBean {
	private static final long serialVersionUID = -793539675340274158L;

	private String Name = "";
	private String TelNumber = "";

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getTelNumber() {
		return TelNumber;
	}

	/**
	 * The number is kept as text, so leading zeros and symbols such as + are not lost.
	 */
	public void setTelNumber(String telNumber) {
		TelNumber = telNumber;
	}
}
