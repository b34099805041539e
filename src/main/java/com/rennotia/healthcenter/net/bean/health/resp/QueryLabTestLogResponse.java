package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateLabTestLog;

import java.util.ArrayList;

public class QueryLabTestLogResponse extends BaseResp<ArrayList<CreateOrUpdateLabTestLog>> {
	private static final long serialVersionUID = 805434779465624313L;
}
