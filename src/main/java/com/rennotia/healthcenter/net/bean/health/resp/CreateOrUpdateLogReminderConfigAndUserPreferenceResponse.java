/*
 * Reply to saving a logger's reminder config together with a user preference, giving back the
 * LogReminderConfig.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.LogReminderConfig;

public class CreateOrUpdateLogReminderConfigAndUserPreferenceResponse extends BaseResp<LogReminderConfig> {
	private static final long serialVersionUID = -4535437933581665569L;
}
