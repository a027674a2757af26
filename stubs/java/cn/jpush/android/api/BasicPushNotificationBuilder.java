package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush notification builder (see JPushInterface): it holds what the app sets.
 */
public class BasicPushNotificationBuilder {

	public String developerArg0;

	protected final Context context;

	public BasicPushNotificationBuilder(Context context) {
		this.context = context;
	}
}
