/*
 * String keys shared across the app's screens; each key's text is its field name in mixed case.
 */
package com.rennotia.healthcenter.util;

/**
 * Intent 传值用的键
 */
public class Constant {
	public static final String USERKEY = "UserKey";
	public static final String DOCTORKEY = "DoctorKey";
	public static final String DOCTOR = "Doctor";
	public static final String AVATARURL = "AvatarURL";
}
