package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush builder of notifications drawn from the app's own layout (see
 * JPushInterface): the layout and the ids of its icon, title and text views.
 */
public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

	public int layoutIconDrawable;

	public final int layout;
	public final int iconViewId;
	public final int titleViewId;
	public final int textViewId;

	public CustomPushNotificationBuilder(Context context, int layout, int iconViewId, int titleViewId,
			int textViewId) {
		super(context);
		this.layout = layout;
		this.iconViewId = iconViewId;
		this.titleViewId = titleViewId;
		this.textViewId = textViewId;
	}
}
