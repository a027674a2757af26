/*
 * Reads the SIM's subscriber ID, using "-1" whenever none can be read.
 */
package com.erp.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 手机卡状态
 */
public class PhoneState {

	/**
	 * 获取IMSI，没有SIM卡或读不到时返回"-1"，不返回null
	 */
	public static String getIMSI(Context context) {
		// Failures such as a denied permission are caught, so callers get "-1" instead of an
		// exception.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return TextUtils.isEmpty(imsi) ? "-1" : imsi;
		} catch (Exception e) {
			return "-1";
		}
	}
}
