/*
 * Request bean that adds no fields to BaseBean beyond its serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 取我的医生
 */
public class GetDoctorListForPatient extends BaseBean {
	private static final long serialVersionUID = 2845523017485228893L;
}
