/*
 * Response whose payload is a list of user info objects. It only fixes the generic parameter of
 * the base response.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;

import java.util.List;

public class QueryUsersExtResponse extends BaseResp<List<GbiUserInfo>> {

	private static final long serialVersionUID = 3705431645853296418L;

}
