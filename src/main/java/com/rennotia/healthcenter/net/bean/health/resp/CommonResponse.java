/*
 * A BaseResp typed to String, for calls that give back a single string.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;

/**
 * 通用返回：Data 为字符串（键值、Base64 图片等）
 */
public class CommonResponse extends BaseResp<String> {
	private static final long serialVersionUID = -4209195099261945997L;
}
