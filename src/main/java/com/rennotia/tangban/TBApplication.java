/*
 * Application entry point for this app: at process start it runs the shared base setup, configures
 * the global image loader with a 50 MB disk cache that names files by MD5, and starts push
 * messaging. It also holds process-wide static flags and reports its package name to shared code
 * through getAppPackageName.
 */
package com.rennotia.tangban;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.util.Common;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class TBApplication extends HCApplication {
	
	/**
	 * The static flags below live only in memory, so they return to their initial values whenever
	 * the process restarts.
	 */
	public static boolean REFRESH_DOCTOR_LIST = false;

	public static int JPUSH_ACOUNT = 0;

	public static boolean fromLogReminder = false;
	
	public static final String APP_PACKAGE_NAME = "com.rennotia.tangban";
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// 初始化UniversalImageLoader
		initImageLoader(getApplicationContext());
		// 注册JPush
		JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
		
	}
	
	/**
	 * Must run before any ImageLoader use, and onCreate calls it once. LIFO ordering loads the
	 * newest requests first, and denying multiple sizes keeps one decoded size per image in
	 * memory.
	 */
	public static void initImageLoader(Context context) {

		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "file://" + Common.HC_IMAGE + "/GbiHCImg.jpeg");
		DiskCache diskCache;
		try {
			diskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
			diskCache = null; // the loader then builds its default size-limited disk cache
		}

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .diskCache(diskCache)
                .build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Shared code reads this through HCApplication.getInstance(), as AddDrugActivity does to
	 * choose its default list.
	 */
	@Override
	public String getAppPackageName() {
		return APP_PACKAGE_NAME;
	}

}
