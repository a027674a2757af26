/*
 * Calls TelephonyManager.setDataEnabled and swallows exceptions, such as a SecurityException when
 * the permission is missing.
 */
package com.erp.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 移动数据开关
 */
public class APNUtil {

	/**
	 * 打开或关闭手机上网，系统不允许时什么也不做
	 */
	public static void setMobileDataStatus(Context context, boolean enabled) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			tm.setDataEnabled(enabled);
		} catch (Exception e) {
		}
	}
}
