package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateSurgery;

import java.util.ArrayList;

public class GetSurgeryResponse extends BaseResp<ArrayList<CreateOrUpdateSurgery>> {
	private static final long serialVersionUID = -4315741194944903057L;
}
