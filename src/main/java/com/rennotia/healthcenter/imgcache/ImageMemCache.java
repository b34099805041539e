/*
 * Keeps decoded bitmaps in an LRU memory cache whose budget is counted in bytes, so eviction
 * follows image size rather than count. Null keys and null bitmaps are ignored on every call.
 */
package com.rennotia.healthcenter.imgcache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps in memory by key (URL or user key), an eighth of the app's memory class at most.
 */
public class ImageMemCache {
	private final LruCache<String, Bitmap> mCache;

	public ImageMemCache(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// With no activity manager the memory class is taken as 16 MB, so the budget is
		// 1024*1024*16/8 = 2 MB.
		int memClass = am == null ? 16 : am.getMemoryClass();
		mCache = new LruCache<String, Bitmap>(1024 * 1024 * memClass / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes of pixel data, in the same unit as the maximum size given above.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public Bitmap getBitmapFromCache(String key) {
		return key == null ? null : mCache.get(key);
	}

	public void addBitmapToCache(String key, Bitmap bm) {
		if (key != null && bm != null) {
			mCache.put(key, bm);
		}
	}

	public void clearSpecificCache(String key) {
		if (key != null) {
			mCache.remove(key);
		}
	}
}
