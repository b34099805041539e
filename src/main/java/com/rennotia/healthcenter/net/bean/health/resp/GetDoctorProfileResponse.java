/*
 * Reply with a single doctor's DoctorProfile, through BaseResp.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.DoctorProfile;

public class GetDoctorProfileResponse extends BaseResp<DoctorProfile> {
	private static final long serialVersionUID = -5305794257053032465L;
}
