/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the hex text; a missing algorithm or
 * charset becomes an unchecked IllegalStateException.
 */
package com.rennotia.healthcenter.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5，用于密码
 */
public class Md5Util {

	/**
	 * 32 位小写十六进制的 MD5（UTF-8）
	 */
	public static String getMD5String(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
				// exactly two digits, e.g. -1 gives ff.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
