package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateLogReminderConfig;

import java.util.ArrayList;

public class QueryLogReminderConfigResponse extends BaseResp<ArrayList<CreateOrUpdateLogReminderConfig>> {
	private static final long serialVersionUID = -4071561927787729165L;
}
