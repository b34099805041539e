package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.PatientProfile;

public class UpdatePatientProfileResponse extends BaseResp<PatientProfile> {
	private static final long serialVersionUID = -6988931019267056738L;
}
