/*
 * Reply to a doctor search, giving a list of DoctorProfile entries through BaseResp.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.DoctorProfile;

import java.util.ArrayList;

public class FindDoctorResponse extends BaseResp<ArrayList<DoctorProfile>> {
	private static final long serialVersionUID = 2360258241547548196L;
}
