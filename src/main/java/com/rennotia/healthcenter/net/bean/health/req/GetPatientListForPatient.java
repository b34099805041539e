/*
 * Request bean that adds no fields of its own to BaseBean, only a serial version id.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 取亲友圈成员
 */
public class GetPatientListForPatient extends BaseBean {
	private static final long serialVersionUID = 2114795934448221274L;
}
