package com.rennotia.healthcenter.net.bean.health.model;

/**
 * A page of the health library; the root page (IsRoot 1) opens first.
 */
public class Library extends BaseObject {
	private static final long serialVersionUID = -5183626284756040566L;

	private int IsRoot = 0;
	private String FullURL = "";

	public int getIsRoot() {
		return IsRoot;
	}

	public String getFullURL() {
		return FullURL;
	}
}
