/*
 * Reads this app's own version name and code from the package manager. It falls back to "" and 0
 * when the lookup fails.
 */
package com.erp.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 读取清单文件中的版本信息
 */
public class MainfestUtil {

	private Context context;

	public MainfestUtil(Context context) {
		this.context = context;
	}

	/**
	 * Any lookup failure becomes null, which both getters turn into their defaults.
	 */
	private PackageInfo getPackageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 版本名，读不到时返回""
	 */
	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}
}
