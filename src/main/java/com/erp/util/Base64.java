package com.erp.util;

/**
 * Base64: the code passes only the key it hides for the phone-lookup library (hello-jni) through
 * here. Nothing the code hides is decoded, so this hands the text on as it is; the library's
 * stand-in knows no address either way.
 */
public class Base64 {

	public static byte[] decode(String s) {
		return s.getBytes();
	}
}
