package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.UserSummary;

import java.util.ArrayList;

public class QueryUserSummaryByConnectionResponse extends BaseResp<ArrayList<UserSummary>> {
	private static final long serialVersionUID = 1446653329936172019L;
}
