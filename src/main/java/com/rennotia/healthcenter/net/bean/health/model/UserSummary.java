package com.rennotia.healthcenter.net.bean.health.model;

/**
 * A connected user in short. PermissionToTarget is what the operator lets the user see,
 * PermissionByTarget what the user lets the operator see.
 */
public class UserSummary extends BaseObject {
	private static final long serialVersionUID = 6464399701850855274L;

	private String FirstName = "";
	private String LastName = "";
	private String AvatarURL = "";
	private int Gender = 0;
	private String Birthday = "";
	private int PermissionToTarget = 0;
	private int PermissionByTarget = 0;

	public String getFirstName() {
		return FirstName;
	}

	public String getLastName() {
		return LastName;
	}

	public String getAvatarURL() {
		return AvatarURL;
	}

	public int getGender() {
		return Gender;
	}

	public String getBirthday() {
		return Birthday;
	}

	public int getPermissionToTarget() {
		return PermissionToTarget;
	}

	public int getPermissionByTarget() {
		return PermissionByTarget;
	}
}
