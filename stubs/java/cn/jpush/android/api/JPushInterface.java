package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the JPush push service's client API. The real service keeps a connection to the
 * push servers; there is none here. A message reaches the app as the service would deliver it:
 * a broadcast with ACTION_MESSAGE_RECEIVED, the app's package as category and the EXTRA_*
 * extras. This class keeps the tags and notification builders the app sets and clears the
 * device's notifications.
 */
public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final Set<String> tags = new LinkedHashSet<String>();
	private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Stores the tags and answers through the callback: 0 means they were set. */
	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		synchronized (tags) {
			tags.clear();
			tags.addAll(newTags);
		}
		if (callback != null) {
			callback.gotResult(0, null, newTags);
		}
	}

	public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
		builders.put(builderId, builder);
	}

	public static void clearAllNotifications(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
}
