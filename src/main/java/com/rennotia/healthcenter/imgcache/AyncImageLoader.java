/*
 * Loads bitmaps for a URL string, an IBaseType or a UserIdentity. The memory cache is checked on
 * the calling thread; on a miss, a five-thread pool tries the file cache and then the network.
 * Caches, pool and handler are static, so all instances share them, and the first constructor
 * creates the caches. Each background load saves what it found and reports through mHandler to the
 * listener passed as the context argument, even when the bitmap is null.
 */
package com.rennotia.healthcenter.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.rennotia.healthcenter.net.bean.IBaseType;
import com.rennotia.healthcenter.net.bean.health.model.UserIdentity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AyncImageLoader {
	/**
	 * 获取另外的数据的线程最大数量 
	 */
	private static final int nThreadPoolSize = 5;

	/**
	 * 线程池
	 */
	private static ExecutorService mExecutorService = Executors.newFixedThreadPool(nThreadPoolSize);
	private static ImageFromHttp mImageFromHttp = null;
	private static ImageFileCache mImageFileCache = null;
	private static ImageMemCache mImageMemCache = null;
	
	public AyncImageLoader(Context context){
		if (mImageFromHttp == null)
			mImageFromHttp = new ImageFromHttp();
		if (mImageFileCache == null)
			mImageFileCache = new ImageFileCache();
		if (mImageMemCache == null)
			mImageMemCache = new ImageMemCache(context);
	}
	
	/**
	 * Returns a cached bitmap at once, or null after queueing a load whose result arrives later
	 * through ImageLoadFinished; an obj of any other type leaves key null.
	 */
	public Bitmap loadBitmap(Object contextObj, Object viewObj, Object obj) {
		// 如果缓存过就会从缓存中取出数据
		String key = null;
		if (obj instanceof String){
			key = (String) obj;
		}else if (obj instanceof IBaseType){
			key = (String) ((IBaseType)obj).getKey();
		}else if (obj instanceof UserIdentity){
			UserIdentity bean = (UserIdentity)obj;
			key = bean.getUserKey();
		}
		
		Bitmap bm = mImageMemCache.getBitmapFromCache(key);
		if (bm == null || bm.isRecycled()) {			
			// 缓存中没有则开启线程加载
			mExecutorService.execute(new AsyncRunnable(contextObj, viewObj, obj));
		}
		return bm;
	}

	public void clearImageCache(String userKey){
		mImageMemCache.clearSpecificCache(userKey);
	}
	
	private class AsyncRunnable implements Runnable {
		private Object object = null;
		private Object context = null;
		private Object view = null;

		public AsyncRunnable(Object contextObj, Object viewObj, Object obj) {
			context = contextObj;
			view = viewObj;
			object = obj;
		}

		public void run() {
			String key = "";
			Bitmap bm = null;
			boolean bHttp = false;
			boolean fromUrl = false;
			if (object instanceof String){
				String url = (String)object;
				key = url;
				if (bm == null){
					bm = mImageFileCache.getImageByUrl(url);
					// A string that is not in the file cache and does not start with http gives no
					// bitmap.
					if (bm == null && url.startsWith("http")){
						bm = mImageFromHttp.getImageByUrl(url);
						bHttp = true;
						fromUrl = true;
					}
				}	
			}else{
				if (object instanceof IBaseType){
					key = (String) ((IBaseType)object).getKey();
				}else if (object instanceof UserIdentity){
					UserIdentity bean = (UserIdentity)object;
					key = bean.getUserKey();
				}
				if (bm == null){
					bm = mImageFileCache.getImageByHashKey(key);
					if (bm == null){
						bm = mImageFromHttp.getImageByHashKey(object);
						bHttp = true;
					}	
				}
			}
			if (bm != null) {
				// Network results are saved under the lookup key, by URL or by hash key, so the
				// next file cache lookup finds them.
				if (bHttp){
					if (fromUrl)
						mImageFileCache.saveImageByUrl(bm, key);
					else
						mImageFileCache.saveImageByHashKey(bm, key);
				}
				// 保存在内存缓存中
				mImageMemCache.addBitmapToCache(key, bm);
			}

			// 通知handler加载完成
			Message msg = mHandler.obtainMessage();
			msg.obj = new Object[]{context, view, bm};
			msg.what = 0;
			mHandler.sendMessage(msg);
		}
	}
	
	protected static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Object obj[] = (Object[])msg.obj;
				if (obj != null && obj.length == 3){	
					// The contextObj given to loadBitmap must implement OnImageLoadListener, or
					// this cast throws; obj[1] returns the view passed in, so the listener knows
					// which view the bitmap is for.
					OnImageLoadListener listener = (OnImageLoadListener) obj[0];
					if (listener != null){
						listener.ImageLoadFinished(obj[1], (Bitmap)obj[2]);
					}
						
				}
				break;
			}
		}
	};
	
	public interface OnImageLoadListener {
		public abstract void ImageLoadFinished(Object object, Bitmap bm);
	}
}
