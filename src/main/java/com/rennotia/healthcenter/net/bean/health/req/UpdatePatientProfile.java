/*
 * Request to change a patient's medical history profile; it is built either empty or from an
 * existing PatientProfile.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.PatientProfile;
import com.rennotia.healthcenter.util.ref.CReflection;

/**
 * 修改病史档案
 */
public class UpdatePatientProfile extends PatientProfile {
	private static final long serialVersionUID = 6280908892051297086L;

	public UpdatePatientProfile() {
	}

	/**
	 * 以已有的档案为底
	 */
	public UpdatePatientProfile(PatientProfile profile) {
		// The profile's runtime class is passed rather than PatientProfile.class, so the call sees
		// the class the object really has; a null profile throws NullPointerException here.
		CReflection.getAndSetAllAttr(this, getClass(), profile, profile.getClass());
	}

}
