package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateDrugRemind;

import java.util.ArrayList;

public class QueryDrugRemindResponse extends BaseResp<ArrayList<CreateOrUpdateDrugRemind>> {
	private static final long serialVersionUID = -1887198651329191594L;
}
