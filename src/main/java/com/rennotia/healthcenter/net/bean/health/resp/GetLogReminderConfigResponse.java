/*
 * Reply with a list of LogReminderConfig entries, each holding one logger's reminder settings.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.LogReminderConfig;

import java.util.ArrayList;

public class GetLogReminderConfigResponse extends BaseResp<ArrayList<LogReminderConfig>> {
	private static final long serialVersionUID = 7592693128392356519L;
}
