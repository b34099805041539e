package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.IndicatorPanel;

import java.util.ArrayList;

public class QueryIndicatorPanelResponse extends BaseResp<ArrayList<IndicatorPanel>> {
	private static final long serialVersionUID = 6860038834673944532L;
}
