/*
 * Reply to creating or updating dose logs, carrying a String through BaseResp.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

public class CreateOrUpdateDoseLogsResponse extends BaseResp<String> {
	private static final long serialVersionUID = 3681667864906486155L;
}
