/*
 * Tracks four tip flags, indexed by the LEADING_TIPS_* constants, in a static array and persists
 * them through SharedPreferencesUtil as an underscore-joined string. getLeadingInfo loads the
 * array on first use, setLeadingInfo loads it if needed and then sets one flag to 1, and clearAll
 * zeroes all flags without reading preferences. After the first load, only the cached array is
 * read.
 */
package com.rennotia.healthcenter.net.bean.health.model;

import android.content.Context;

import com.rennotia.healthcenter.util.SharedPreferencesUtil;

public class LeadingMgr {
	public static final int LEADING_TIPS_REMINDER_EDIT_BUTTON = 0;
	public static final int LEADING_TIPS_REMINDER_EDIT_ROWITEM = 1;
	public static final int LEADING_TIPS_REMINDER_EDIT_SWITCHER = 2;
	public static final int LEADING_TIPS_INVITE_BUTTON = 3;

	private static final int LEADING_TIPS_MAX = 4;
	private static int[] leadingInfo = null;
	
	public static void clearAll(Context context) {
		if (leadingInfo == null)
			leadingInfo = new int[LEADING_TIPS_MAX];

		for (int i = 0; i < LEADING_TIPS_MAX; i++)
			setInfoValue(context, i, 0);
	}

	/**
	 * Rewrites the whole string on each change; for example, setting index 3 in an all-zero array
	 * stores "0_0_0_1". Callers must have allocated leadingInfo first.
	 */
	private static void setInfoValue(Context context, int index, int value) {
		leadingInfo[index] = value;
		String leadingValue = "";
		for (int n : leadingInfo)
			leadingValue += n + "_";
		leadingValue = leadingValue.substring(0, leadingValue.length() - 1);
		SharedPreferencesUtil.setLeadingState(context, leadingValue);
	}
	
	public static void setLeadingInfo(Context context, int index) {
		if (leadingInfo == null)
			getLeadingInfo(context, index);
		
		setInfoValue(context, index, 1);
	}

	public static boolean getLeadingInfo(Context context, int index) {
		if (leadingInfo == null) {
			leadingInfo = new int[LEADING_TIPS_MAX];

			String leadingValue = SharedPreferencesUtil.getLeadingState(context);
			if (leadingValue != null) {
				String[] arrValues = leadingValue.split("_");

				for (int i = 0; i < arrValues.length; i++) {
					// Only the first character of each part is read, so a stored part "12" becomes
					// 1. Non-digits become 0.
					char c = arrValues[i].charAt(0);
					if (c == (char)0)
						leadingInfo[i] = 0;
					else if (c >= '0' && c <= '9')
						leadingInfo[i] = c - '0';
					else
						leadingInfo[i] = 0;
				}
			}
		}
		
		// Only the value 1 counts as shown.
		return (leadingInfo[index] == 1 ? true : false);
	}
}
