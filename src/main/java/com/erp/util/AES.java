/*
 * Encrypts with AES in ECB mode with PKCS5 padding and writes each cipher byte as two uppercase
 * hex digits. An 11-character phone number pads to one 16-byte block, which gives 32 hex
 * characters. Any failure returns an empty string.
 */
package com.erp.util;

import android.text.TextUtils;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 手机号加密，结果用作网址参数（十六进制，可直接拼进URL）。服务器用同一个密钥解密。
 */
public class AES {

	private static final String KEY = "llbld#token@2014";

	/**
	 * 加密，空串或null返回""
	 */
	public static String Encrypt(String plain) {
		if (TextUtils.isEmpty(plain)) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			byte[] bytes = cipher.doFinal(plain.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes a negative byte print as two digits instead of a
				// sign-extended value.
				sb.append(String.format(Locale.US, "%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
