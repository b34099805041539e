/*
 * Reply to creating a log reminder, carrying a String through BaseResp.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

public class CreateLogReminderResponse extends BaseResp<String> {
	private static final long serialVersionUID = 630489062657402150L;
}
