/*
 * Reply to creating or updating a user preference, carrying a String through BaseResp.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

public class CreateOrUpdateUserPreferenceResponse extends BaseResp<String> {
	private static final long serialVersionUID = -7446095913239240573L;
}
