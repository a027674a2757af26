package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's Yixin callback screen: the Yixin app opens the app's entry activity
 * (a subclass) when a share returns; the message goes to onReceiveMessageFromYX and the screen
 * closes.
 */
public class YixinHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onReceiveMessageFromYX(new YXMessage());
		finish();
	}

	public void onReceiveMessageFromYX(YXMessage msg) {
	}
}
