package com.easemob.chatui;

import android.app.Activity;

import com.easemob.applib.controller.HXSDKHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's chat SDK helper. Screens that are in front push themselves (onResume) and pop
 * themselves (onStop), so the notifier knows whether the app is in front.
 */
public class MyHXSDKHelper extends HXSDKHelper {

	private final List<Activity> activityList = new ArrayList<Activity>();

	public synchronized void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	public synchronized void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	@Override
	protected synchronized boolean hasForegroundActivities() {
		return !activityList.isEmpty();
	}
}
