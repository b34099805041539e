package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.InternalMessage;

import java.util.ArrayList;

public class QueryInternalMessageResponse extends BaseResp<ArrayList<InternalMessage>> {
	private static final long serialVersionUID = 355597785124804799L;
}
