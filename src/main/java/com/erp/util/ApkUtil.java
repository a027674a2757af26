/*
 * Looks up installed packages through PackageManager, where a missing package becomes null, and
 * bases the install check, the update check and the launcher on that lookup.
 */
package com.erp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 已安装应用的查询和打开
 */
public class ApkUtil {

	private static PackageInfo getInstalled(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 应用是否已安装
	 */
	public static boolean checkBrowser(String packageName, Context context) {
		return getInstalled(context, packageName) != null;
	}

	/**
	 * 已安装且版本比服务器上的旧时需要更新
	 */
	public static boolean checkUpdate(Context context, String packageName, String serverVersionName) {
		PackageInfo info = getInstalled(context, packageName);
		// A package that is not installed never needs an update.
		return info != null && compareVersion(info.versionName, serverVersionName) < 0;
	}

	/**
	 * 按点分的数字逐段比较版本名，不是数字的段按0算
	 */
	private static int compareVersion(String a, String b) {
		// Missing or null parts count as zero: 1.2 equals 1.2.0, and 1.2.10 is newer than 1.2.9
		// because the parts compare as numbers.
		String[] as = a == null ? new String[0] : a.split("\\.");
		String[] bs = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int x = i < as.length ? toInt(as[i]) : 0;
			int y = i < bs.length ? toInt(bs[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			// An empty or non-numeric part, such as 0-beta, becomes 0.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 打开已安装的应用
	 */
	public static void openFile(String packageName, Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		// There is no launch intent when the package is missing or has no launcher activity, and
		// then nothing opens.
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
}
