package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * An avatar image: Data is the image coded in Base64.
 */
public class AvatarInfo extends BaseBean {
	private static final long serialVersionUID = -7152618170986593622L;

	private String Data = "";

	public String getData() {
		return Data;
	}
}
