package com.rennotia.healthcenter.net.engine;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The protocol's coding of request and reply bodies: DES/CBC/PKCS5Padding, with the first 8 bytes
 * of the key (UTF-8) as both key and IV, carried as Base64 text.
 */
public class DES {

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = key.getBytes("UTF-8");
		SecretKey secret = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k));
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		byte[] iv = new byte[8];
		System.arraycopy(k, 0, iv, 0, 8);
		c.init(mode, secret, new IvParameterSpec(iv));
		return c;
	}

	public static String encode(String key, String text) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/**
	 * @return the plain text, or null when text is null or not a coded value
	 */
	public static String decodeValue(String key, String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text.trim(), Base64.DEFAULT));
			return new String(out, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
