/*
 * Response whose payload is a list of fever-log records. It reuses the create-or-update request
 * bean as the element type.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateFeverLog;

import java.util.ArrayList;

public class QueryFeverLogResponse extends
		BaseResp<ArrayList<CreateOrUpdateFeverLog>> {
	private static final long serialVersionUID = -165101966477182604L;

}
