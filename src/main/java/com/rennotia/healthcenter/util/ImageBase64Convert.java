/*
 * Converts images to and from Base64 text. Encoding compresses a Bitmap to JPEG and Base64-encodes
 * the bytes. Decoding has two variants: a plain full-size decode, and one that first reads only
 * the image bounds and then decodes with a reduced sample size. Both decoders return null for null
 * or empty input, and the scaled one also returns null when decoding throws.
 */
package com.rennotia.healthcenter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.rennotia.healthcenter.imgcache.ImageFileCache;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class ImageBase64Convert {

	/**
	 * Bitmap to Base64
	 *
	 * @param bm
	 *            图片
	 */
	public static String bitmapToBase64(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG keeps no alpha channel, so transparent areas are lost; quality 100 gives the least
		// compression.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapBytes = baos.toByteArray();
		try {
			baos.flush();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Base64.DEFAULT wraps long output with line breaks; both decoders below also decode with
		// DEFAULT.
		return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
	}

	/**
	 * base64 转为 Bitmap
	 *
	 * @param data
	 *            data数据
	 */
	public static Bitmap base64ToBitmap_bak(String data) {
		Bitmap bm = null;
		if (data != null && !data.equals("")) {
			// Base64.decode throws IllegalArgumentException on malformed input, and this variant
			// does not catch it.
			byte[] bitmapBytes = Base64.decode(data, Base64.DEFAULT);
			bm = NBSBitmapFactoryInstrumentation.decodeByteArray(bitmapBytes, 0,
					bitmapBytes.length);
		}
		return bm;
	}

    /**
     * Base64 图片二进制字符串显示大图
     */
    public static Bitmap base64ToBitmap(String picStrInMsg) {
        Bitmap bitmap = null;
        if (picStrInMsg != null && !picStrInMsg.equals("")) {
            byte[] imgByte = null;
            InputStream input = null;
            try {
                imgByte = Base64.decode(picStrInMsg, Base64.DEFAULT);
                /*
                 * 如果图片太大，可以进行适当的缩放
                 */
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass fills in options.outWidth and outHeight without allocating
                // pixels, so a sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);
                // The sample size comes from ImageFileCache.computeSampleSize, given the measured
                // bounds, -1 and a limit of 128 * 128.
                options.inSampleSize = ImageFileCache.computeSampleSize(options, -1, 128 * 128);
                // Must be reset before the second decode, otherwise that decode would again return
                // only bounds and no bitmap.
                options.inJustDecodeBounds = false;
                input = new ByteArrayInputStream(imgByte);
                SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(NBSBitmapFactoryInstrumentation.decodeStream(input, null, options));
                // The bitmap is read back out of the soft reference immediately and returned as an
                // ordinary reference.
                bitmap = softRef.get();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // input is non-null only if decoding got as far as creating the stream; closing a
                // ByteArrayInputStream has no effect.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

}
