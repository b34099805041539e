package com.rennotia.healthcenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.rennotia.healthcenter.imgcache.AyncImageLoader;
import com.rennotia.healthcenter.net.SessionInfo;
import com.rennotia.healthcenter.net.engine.Protocols;

import java.util.ArrayList;

/**
 * The application: the current session, the stack of open activities and the shared image loader.
 */
public class HCApplication extends Application {

	private static HCApplication mInstance = null;

	/**
	 * 当前会话，未登录时为 null
	 */
	public static SessionInfo mSessionInfo = null;

	/**
	 * 是否从左侧菜单（查看他人数据）进入
	 */
	public static boolean fromleft = false;

	private final ArrayList<Activity> mActivityStack = new ArrayList<Activity>();
	private AyncImageLoader mImageLoader = null;
	private String mDestUserKey = "";

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// The server addresses can be given from outside (the stand-in server).
		String baseUrl = System.getProperty("tangban.baseUrl");
		if (baseUrl != null && !baseUrl.isEmpty()) {
			Protocols.BaseUrl = baseUrl;
		}
		String huanxinUrl = System.getProperty("tangban.huanxinUrl");
		if (huanxinUrl != null && !huanxinUrl.isEmpty()) {
			Protocols.HuanxinUrl = huanxinUrl;
		}
	}

	public static HCApplication getInstance() {
		return mInstance;
	}

	/**
	 * 当前用户的键值，未登录时为 ""
	 */
	public String getUserKey() {
		if (mSessionInfo == null || mSessionInfo.getUserKey() == null) {
			return "";
		}
		return mSessionInfo.getUserKey();
	}

	public void setDestUserKey(String key) {
		mDestUserKey = key;
	}

	/**
	 * The user whose logs are read: the care-circle member set by setDestUserKey while their page
	 * shows their logs, else the user.
	 */
	public String getDestUserKey() {
		return mDestUserKey.isEmpty() ? getUserKey() : mDestUserKey;
	}

	public String getAppPackageName() {
		return getPackageName();
	}

	/**
	 * @return { versionCode, versionName }
	 */
	public String[] getVerCodeAndName(Context context) {
		String[] ver = { "0", "" };
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ver[0] = String.valueOf(info.versionCode);
			ver[1] = info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ver;
	}

	/**
	 * 本地文件在网页中的地址前缀
	 */
	public String getAppContent() {
		return "file://";
	}

	/**
	 * Returns the cached bitmap, or null after starting a load whose result goes to listener (an
	 * AyncImageLoader.OnImageLoadListener) with the view.
	 */
	public Bitmap loadBitmap(Object listener, Object view, Object obj) {
		return getImageLoader().loadBitmap(listener, view, obj);
	}

	public void clearImageCache(String key) {
		getImageLoader().clearImageCache(key);
	}

	private synchronized AyncImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new AyncImageLoader(this);
		}
		return mImageLoader;
	}

	public void addActivityToStack(Activity activity) {
		mActivityStack.add(activity);
	}

	public void removeActivityToStack(Activity activity) {
		mActivityStack.remove(activity);
	}

	public Activity getActivityToStackByName(String name) {
		for (Activity a : mActivityStack) {
			if (a.getClass().getSimpleName().equals(name)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Finishes the open activities of that class and takes them off the stack.
	 */
	public void removeActivityToStackByName(String name) {
		for (Activity a : new ArrayList<Activity>(mActivityStack)) {
			if (a.getClass().getSimpleName().equals(name)) {
				mActivityStack.remove(a);
				a.finish();
			}
		}
	}
}
