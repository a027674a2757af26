/*
 * Reports whether the device has an active, connected network.
 */
package com.erp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class Network {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean checkNetworkAvailable(Context context) {
		try {
			// A missing service or a denied permission lands in the catch and counts as no
			// network, rather than throwing.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}
}
