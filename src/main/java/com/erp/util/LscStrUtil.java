/*
 * Utility methods for phone-number strings: one static method masks the middle four digits of a
 * number for display, and one instance method checks a string against an 11-digit mobile-number
 * pattern.
 */
package com.erp.util;

import android.text.TextUtils;

/**
 * 字符操作
 */
public class LscStrUtil {
	
	/**
	 * 隐藏手机号码中间四位
	 *@param pendingStr 待处理的手机号码字符串
	 *@return 处理后的字符串，长度不足11位时返回空字符串
	 */
	public static String hideRepMidPhoneNums(String pendingStr){
		String atStr = "";
		if(!TextUtils.isEmpty(pendingStr)){
			if(pendingStr.length() > 10){
				// Keeps characters 0–2 and 7–10 and puts four asterisks between them, so
				// "13812345678" becomes "138****5678"; anything past the eleventh character is
				// dropped, and input of 10 or fewer characters gives "".
				atStr = pendingStr.substring(0,3) + "****" + pendingStr.substring(7,11);
			}
		}
		return atStr;
	}
	
	/**
	 * 验证手机号码合法性
	 *@param str 待验证手机号码字符串
	 */
	public boolean isNumber(String str){
		boolean flag = false;
		// Matches exactly 11 digits that start with 13, 15, 17 or 18; a null str throws.
		if(str.matches("^(13|15|18|17)\\d{9}$")){
			flag = true;
		}else{
			flag = false;
		}
		return flag;
	}
	
	
}
