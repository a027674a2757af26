package cn.sharesdk.tencent.qzone;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

/**
 * Stand-in for ShareSDK's QZone web-share screen adapter, hosted by ShareSDKUIShell: onCreate
 * puts the title bar on the screen. An app subclasses it to restyle the screen.
 */
public class QZoneWebShareAdapter {

	private Activity activity;
	private TitleLayout titleLayout;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}

	public void onCreate() {
		titleLayout = new TitleLayout(activity);
		activity.setContentView(titleLayout);
	}
}
