package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.LoginInfoEx;

public class LoginByCellphoneExResponse extends BaseResp<LoginInfoEx> {
	private static final long serialVersionUID = -4433312209841494920L;
}
