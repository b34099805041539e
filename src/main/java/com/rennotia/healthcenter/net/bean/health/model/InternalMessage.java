/*
 * Carries one message between two users: a sender fills From, To, Content and Type through the
 * setters, and a reader gets From, Content, Type and FromAvatarURL back.
 */
package com.rennotia.healthcenter.net.bean.health.model;

/**
 * A message between two users; Type is a MessageType value. FromAvatarURL is the sender's
 * avatar.
 */
public class InternalMessage extends BaseObject {
	private static final long serialVersionUID = 5759453688770717521L;

	private String From = "";
	private String To = "";
	private String Content = "";
	/**
	 * Starts at 0, and setType stores any int without checking it.
	 */
	private int Type = 0;
	private String FromAvatarURL = "";

	public String getFrom() {
		return From;
	}

	public void setFrom(String from) {
		From = from;
	}

	public void setTo(String to) {
		To = to;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getFromAvatarURL() {
		return FromAvatarURL;
	}
}
