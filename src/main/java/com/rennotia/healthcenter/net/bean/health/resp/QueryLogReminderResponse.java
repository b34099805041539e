package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateLogReminder;

import java.util.ArrayList;

public class QueryLogReminderResponse extends BaseResp<ArrayList<CreateOrUpdateLogReminder>> {
	private static final long serialVersionUID = -3573054034516728229L;
}
