package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.SessionInfo;
import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * What a login or a sign-up returns: the session, the user's account, the doctor who invited
 * the user (if any) with the doctor's prescription, and whether this is the first login (1).
 */
public class LoginInfoEx extends BaseBean {
	private static final long serialVersionUID = 233301546977073689L;

	private SessionInfo Session;
	private UserInfo UserInfo;
	private DoctorProfile DoctorProfile;
	private int IsFirstLogin = 0;
	private Prescription Prescription;

	public SessionInfo getSession() {
		return Session;
	}

	public UserInfo getUserInfo() {
		return UserInfo;
	}

	public DoctorProfile getDoctorProfile() {
		return DoctorProfile;
	}

	public int getIsFirstLogin() {
		return IsFirstLogin;
	}

	public Prescription getPrescription() {
		return Prescription;
	}

	/**
	 * The inviting doctor's words and video for the new user.
	 */
	public static class Prescription extends BaseBean {
		private static final long serialVersionUID = 5012470969135683422L;

		private String DoctorWords = "";
		private Video Video;

		public String getDoctorWords() {
			return DoctorWords;
		}

		public Video getVideo() {
			return Video;
		}
	}

	public static class Video extends BaseBean {
		private static final long serialVersionUID = -6829018424337540012L;

		private String VideoUrl = "";

		public String getVideoUrl() {
			return VideoUrl;
		}
	}
}
