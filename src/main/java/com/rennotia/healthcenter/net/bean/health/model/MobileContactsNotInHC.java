package com.rennotia.healthcenter.net.bean.health.model;

/**
 * A contact of the phone without an account; ContactStatus as in MobileContactsInHC (3 or 4:
 * can be invited, 5: invited).
 */
public class MobileContactsNotInHC extends MobileContactCriteria {
	private static final long serialVersionUID = -1781903591952737343L;

	private int ContactStatus = 0;

	public int getContactStatus() {
		return ContactStatus;
	}

	public void setContactStatus(int contactStatus) {
		ContactStatus = contactStatus;
	}
}
