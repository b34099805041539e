package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateMealLog;

import java.util.ArrayList;

public class QueryMealLogResponse extends BaseResp<ArrayList<CreateOrUpdateMealLog>> {
	private static final long serialVersionUID = 5469315425724483182L;
}
