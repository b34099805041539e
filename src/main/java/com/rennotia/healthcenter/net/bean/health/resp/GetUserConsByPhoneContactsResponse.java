package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.MobileContactUsers;

public class GetUserConsByPhoneContactsResponse extends BaseResp<MobileContactUsers> {
	private static final long serialVersionUID = -999082061931860538L;
}
