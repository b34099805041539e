package com.rennotia.healthcenter.net.bean.health.model;

/**
 * A contact of the phone who has an account; ContactStatus is the 1-based position of its state
 * in the contactstate array (1: can be added).
 */
public class MobileContactsInHC extends GbiUserInfo {
	private static final long serialVersionUID = 6351318700156572207L;

	private int ContactStatus = 0;

	public int getContactStatus() {
		return ContactStatus;
	}
}
