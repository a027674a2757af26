package cn.sharesdk.framework;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

/**
 * Stand-in for ShareSDK's own screen, where the real SDK shares to QZone through a web page. It
 * hosts the QZoneWebShareAdapter named by its manifest meta-data "QZoneWebShareAdapter" (or the
 * plain one), which draws the screen.
 */
public class ShareSDKUIShell extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			String name = info.metaData == null ? null : info.metaData.getString("QZoneWebShareAdapter");
			QZoneWebShareAdapter adapter = name == null ? new QZoneWebShareAdapter()
					: (QZoneWebShareAdapter) Class.forName(name).newInstance();
			adapter.setActivity(this);
			adapter.onCreate();
		} catch (Exception e) {
			finish();
		}
	}
}
