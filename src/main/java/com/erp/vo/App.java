/*
 * Serializable public-field record for one app package, with its name, author, size, version, icon
 * and download fields, install and update flags, and a resCode/resDesc response status pair.
 */
package com.erp.vo;

import java.io.Serializable;

public class App implements Serializable {
	public String pkgName;

	public String downUrl;

	public String appName;

	public int appId = 0;

	public String author;

	public int appSize = 0;

	public String versionName;

	public boolean isInstall = false;

	public boolean isUpdate = false;

	public String downloadTimes;
	public String iconUrl;

	public String appBrief = "";

	public String content;

	public int icon;

	public String cutUrl = "";

	/*
	 * 返回编码
	 */
	public int resCode;

	/*
	 * 返回编码说明
	 */
	public String resDesc;

	@Override
	public String toString() {
		// toString lists identity, size, link and the install and update flags, but leaves out
		// icon, appBrief, cutUrl, resCode and resDesc.
		return "App [appId=" + appId + ", appName=" + appName + ", pkgName=" + pkgName + ", author=" + author
				+ ", iconUrl=" + iconUrl + ", versionName=" + versionName + ", appSize=" + appSize + ", downUrl="
				+ downUrl + ", downloadTimes=" + downloadTimes + ", isInstall=" + isInstall + ", isUpdate=" + isUpdate
				+ ", content=" + content + "]";
	}
}
