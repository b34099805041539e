package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.LoginInfoEx;

public class RegisterByCellphoneExResponse extends BaseResp<LoginInfoEx> {
	private static final long serialVersionUID = 3967110872987963942L;
}
