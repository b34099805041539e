/*
 * One entry of the care-circle list: the member's identity and avatar, a summary of the latest
 * message and the unread count. Key, state and stamps come from BaseObject.
 */
package com.rennotia.healthcenter.net.bean.health.model;

/**
 * A member of the care circle with the latest message between the two.
 */
public class CareCircle extends BaseObject {
	private static final long serialVersionUID = -1149538874497903817L;

	private String UserKey = "";
	private String DisplayName = "";
	private String AvatarURL = "";
	private String LatestMessageContent = "";
	private String LatestMessageStamp = "";
	private int UnreadMessageCount = 0;

	public String getUserKey() {
		return UserKey;
	}

	/**
	 * UserKey is the only field of this class with a setter; the rest are read-only here.
	 */
	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public String getAvatarURL() {
		return AvatarURL;
	}

	public String getLatestMessageContent() {
		return LatestMessageContent;
	}

	public String getLatestMessageStamp() {
		return LatestMessageStamp;
	}

	public int getUnreadMessageCount() {
		return UnreadMessageCount;
	}
}
