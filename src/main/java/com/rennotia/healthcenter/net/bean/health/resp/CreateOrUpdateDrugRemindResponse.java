/*
 * Reply to creating or updating a drug reminder, carrying a String through BaseResp.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

public class CreateOrUpdateDrugRemindResponse extends BaseResp<String> {
	private static final long serialVersionUID = -1899468944479736217L;
}
