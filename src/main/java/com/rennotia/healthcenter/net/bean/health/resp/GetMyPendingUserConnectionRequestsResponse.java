package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.UserSummary;

import java.util.ArrayList;

public class GetMyPendingUserConnectionRequestsResponse extends BaseResp<ArrayList<UserSummary>> {
	private static final long serialVersionUID = -6518882847785746955L;
}
