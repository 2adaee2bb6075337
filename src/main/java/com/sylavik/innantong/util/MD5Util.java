/*
 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters, two per byte (byte -1 gives
 * ff). Any error is rethrown unchecked.
 */
package com.sylavik.innantong.util;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5Util {

	public static String md5(String s) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
