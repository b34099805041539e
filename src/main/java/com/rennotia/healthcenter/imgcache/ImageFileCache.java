package com.rennotia.healthcenter.imgcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps on disk under Common.HC_IMAGE: a user's image by its key, a URL's image by the MD5 of
 * the URL.
 */
public class ImageFileCache {

	public Bitmap getImageByUrl(String url) {
		return read(fileOf(Md5Util.getMD5String(url)));
	}

	public Bitmap getImageByHashKey(String key) {
		return key == null ? null : read(fileOf(key));
	}

	public void saveImageByUrl(Bitmap bm, String url) {
		write(bm, fileOf(Md5Util.getMD5String(url)));
	}

	public void saveImageByHashKey(Bitmap bm, String key) {
		if (key != null) {
			write(bm, fileOf(key));
		}
	}

	/**
	 * The power of two by which to shrink an image of options.outWidth x outHeight so that it
	 * holds at most maxNumOfPixels pixels (-1: any) while its shorter side stays at least
	 * minSideLength (-1: any).
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		long w = options.outWidth;
		long h = options.outHeight;
		int size = 1;
		while (maxNumOfPixels != -1 && (w / size) * (h / size) > maxNumOfPixels) {
			if (minSideLength != -1 && Math.min(w, h) / (size * 2) < minSideLength) {
				break;
			}
			size *= 2;
		}
		return size;
	}

	private File fileOf(String name) {
		return new File(Common.HC_IMAGE, name);
	}

	private Bitmap read(File f) {
		return f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
	}

	private void write(Bitmap bm, File f) {
		f.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
