/*
 * Reply to creating or updating a feed, carrying a String through BaseResp.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

public class CreateOrUpdateFeedResponse extends BaseResp<String> {
	private static final long serialVersionUID = -7499223250703532327L;
}
