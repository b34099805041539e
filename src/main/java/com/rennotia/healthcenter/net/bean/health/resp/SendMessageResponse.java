package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.InternalMessage;

public class SendMessageResponse extends BaseResp<InternalMessage> {
	private static final long serialVersionUID = -2745439117037544026L;
}
