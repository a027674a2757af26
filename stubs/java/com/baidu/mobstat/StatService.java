package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the Baidu statistics SDK's StatService. The real SDK collects usage data and
 * sends it to Baidu; this one takes the app's settings and sends nothing anywhere.
 */
public class StatService {

	public static void setAppKey(String key) {
	}

	public static void setAppChannel(Context context, String channel, boolean withPreference) {
	}

	public static void setOn(Context context, int exceptionFlag) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int intervalHours,
			boolean wifiOnly) {
	}

	public static void setDebugOn(boolean on) {
	}
}
