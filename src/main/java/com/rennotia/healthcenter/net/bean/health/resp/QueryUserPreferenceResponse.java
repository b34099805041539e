package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.UserPreference;

import java.util.ArrayList;

public class QueryUserPreferenceResponse extends BaseResp<ArrayList<UserPreference>> {
	private static final long serialVersionUID = 8271029974649306808L;
}
