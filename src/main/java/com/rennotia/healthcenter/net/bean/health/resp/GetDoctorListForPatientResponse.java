/*
 * Reply with the doctors of a patient, given as a list of UserIconInfo through BaseResp.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;

import java.util.ArrayList;

public class GetDoctorListForPatientResponse extends BaseResp<ArrayList<UserIconInfo>> {
	private static final long serialVersionUID = -6581473620469259585L;
}
