package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateSurgery;

import java.util.ArrayList;

public class QuerySurgeryResponse extends BaseResp<ArrayList<CreateOrUpdateSurgery>> {
	private static final long serialVersionUID = 5872035041892748125L;
}
