package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.FeedView;

import java.util.ArrayList;

public class QueryFeedResponse extends BaseResp<ArrayList<FeedView>> {
	private static final long serialVersionUID = -8187789933235228837L;
}
