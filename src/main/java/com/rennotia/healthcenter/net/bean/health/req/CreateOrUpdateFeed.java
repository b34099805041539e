/*
 * A request body that sends Feed's fields as they are, with no fields of its own.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.Feed;

/**
 * 发布动态或评论
 */
public class CreateOrUpdateFeed extends Feed {
	private static final long serialVersionUID = -6867444978972475304L;
}
