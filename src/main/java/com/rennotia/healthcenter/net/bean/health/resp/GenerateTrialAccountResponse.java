/*
 * Reply to creating a trial account, giving the same LoginInfoEx that a login returns.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.LoginInfoEx;

public class GenerateTrialAccountResponse extends BaseResp<LoginInfoEx> {
	private static final long serialVersionUID = 3851575259908207308L;
}
