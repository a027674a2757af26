/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters. Any failure returns an
 * empty string rather than throwing.
 */
package com.erp.util;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * MD5签名，小写十六进制
 */
public class MD5 {

	public static String encode(String s) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
