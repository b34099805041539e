/*
 * Holds a user's avatar, name and message summary data, such as unread counts and the latest
 * message text and stamps, with plain accessors. Every string field except AvatarURL starts as an
 * empty string, and the ints start at fixed defaults, so an unset object yields empty or default
 * values rather than null. getTag is the one accessor that transforms its field: it reads Tag as a
 * JSON object and returns one entry of it rather than the stored text.
 */
package com.rennotia.healthcenter.net.bean.health.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户头像和名字
 * 
 */
public class UserIconInfo extends BaseObject {
	private static final long serialVersionUID = 2643416045517243355L;

	private String LatestMessageStamp = "";
	private int UnreadChartCount = 0;
	private String LastViewedStamp = "";
	private String LatestMessageContent = "";
	/**
	 * Starts at 1, not 0, so a fresh object reports one unread message until setUnreadMessageCount
	 * runs. PermissionValue below likewise starts at 7.
	 */
	private int UnreadMessageCount = 1;
	private int FunctionalRole = 0;
	private int PermissionValue = 7;

	private String DisplayName = "";
	private String Tag = "";
	private String AvatarCode = "";
	private String AvatarURL;
	private int Gender = 0;
	private String Birthday = "";
	private String JobTitle = "";

	private List<ProgramShort> ProgramList;

	public String getLatestMessageStamp() {
		return LatestMessageStamp;
	}

	public void setLatestMessageStamp(String latestMessageStamp) {
		LatestMessageStamp = latestMessageStamp;
	}

	public int getUnreadChartCount() {
		return UnreadChartCount;
	}

	public void setUnreadChartCount(int unreadChartCount) {
		UnreadChartCount = unreadChartCount;
	}

	public String getLastViewedStamp() {
		return LastViewedStamp;
	}

	public void setLastViewedStamp(String lastViewedStamp) {
		LastViewedStamp = lastViewedStamp;
	}

	public String getLatestMessageContent() {
		return LatestMessageContent;
	}

	public void setLatestMessageContent(String latestMessageContent) {
		LatestMessageContent = latestMessageContent;
	}

	public int getUnreadMessageCount() {
		return UnreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		UnreadMessageCount = unreadMessageCount;
	}

	public int getFunctionalRole() {
		return FunctionalRole;
	}

	public void setFunctionalRole(int functionalRole) {
		FunctionalRole = functionalRole;
	}

	public int getPermissionValue() {
		return PermissionValue;
	}

	public void setPermissionValue(int permissionValue) {
		PermissionValue = permissionValue;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, and in both cases Tag is returned unchanged.
	 * Otherwise Tag is parsed as a JSON object of string values, and the entry under the fixed key
	 * is returned, or null if that key is absent. So after setTag(json), getTag returns that one
	 * entry, not json. A new Gson is built on each call, and the result is not cached.
	 */
	public String getTag() {
		if (!TextUtils.isEmpty(Tag)) {
			Gson gson = new Gson();
			Type type = new TypeToken<HashMap<String, String>>() {
			}.getType();
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) NBSGsonInstrumentation.fromJson(gson, Tag, type);
			return map.get("KGBIFriendTagKeyRelationshipKey");
		}
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getAvatarCode() {
		return AvatarCode;
	}

	public void setAvatarCode(String avatarCode) {
		AvatarCode = avatarCode;
	}

	public String getAvatarURL() {
		return AvatarURL;
	}

	public void setAvatarURL(String avatarURL) {
		AvatarURL = avatarURL;
	}

	public int getGender() {
		return Gender;
	}

	public void setGender(int gender) {
		Gender = gender;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getJobTitle() {
		return JobTitle;
	}

	public void setJobTitle(String jobTitle) {
		JobTitle = jobTitle;
	}

	public List<ProgramShort> getProgramList() {
		return ProgramList;
	}

	public void setProgramList(List<ProgramShort> programList) {
		ProgramList = programList;
	}

}
