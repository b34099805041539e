package com.rennotia.healthcenter.net.bean.health.model;

import java.util.ArrayList;

/**
 * A feed as the care circle shows it, with its comments.
 */
public class FeedView extends Feed {
	private static final long serialVersionUID = -704175153911079415L;

	private ArrayList<Feed> Comments;

	public ArrayList<Feed> getComments() {
		return Comments;
	}
}
