package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * What a feed says (Feed.Content holds it as JSON): the kind of post and its texts; the first
 * text is the one shown.
 */
public class Blog extends BaseBean {
	private static final long serialVersionUID = 836872536741131096L;

	private String BlogKind = "";
	private String[] BlogValue;

	public void setBlogKind(String blogKind) {
		BlogKind = blogKind;
	}

	public String[] getBlogValue() {
		return BlogValue;
	}

	public void setBlogValue(String[] blogValue) {
		BlogValue = blogValue;
	}
}
