/*
 * Decides whether a dialog may be shown for an object by matching its simple class name against a
 * fixed list of names.
 */
package com.rennotia.healthcenter.util;

public class ShowDialogUtils {

	private final static String[] TABLE = {"SplashActivity",
			"SplashVideoActivity", "UpdateService", "SyncLogService",
			"LogReminderService", "GetCareCircleList",
			"UpdateViewMessageStamp", "QueryUnReadFeedCount",
			"GetDoctorListForPatient", "SendMessage", "QueryInternalMessage",
			"CreateOrUpdateFeed", "LikeFeed", "UnlikeFeed",
			"GetPendingUserConnectionRequests", "QueryUsersExt", "QueryFeed",
			"QueryHXHistoryMessage" };

	/**
	 * @param paramTable
	 *            object whose simple class name is checked against the table
	 * @return 是否需要显示dialog
	 */
	public static <T> boolean canShow(T paramTable) {

		boolean showDialog = true;
		// Only the exact simple name is compared. A SplashActivity instance returns false, while a
		// subclass of it, or an anonymous class whose simple name is "", returns true.
		String tableName = paramTable.getClass().getSimpleName();
		for (String str : TABLE) {
			if (tableName.equals(str)) {
				showDialog = false;
				break;
			}
		}

		return showDialog;
	}
}
