/*
 * Reply to creating a user connection, carrying a String through BaseResp.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

public class CreateUserConnectionResponse extends BaseResp<String> {
	private static final long serialVersionUID = -2270270062369099276L;
}
