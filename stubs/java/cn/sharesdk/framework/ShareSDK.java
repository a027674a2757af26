package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ShareSDK social-sharing SDK's entry point. The real SDK talks to each
 * platform's servers and apps; this one hands a share to the platform's app on the device by an
 * intent, and opens the device's SMS screen for ShortMessage. A platform is valid only where its
 * app is installed.
 */
public class ShareSDK {

	/** Platform name to the package of its app; null for the device's own SMS screen. */
	private static final Map<String, String> CLIENTS = new HashMap<String, String>();
	static {
		CLIENTS.put("Wechat", "com.tencent.mm");
		CLIENTS.put("WechatMoments", "com.tencent.mm");
		CLIENTS.put("QQ", "com.tencent.mobileqq");
		CLIENTS.put("QZone", "com.tencent.mobileqq");
		CLIENTS.put("SinaWeibo", "com.sina.weibo");
		CLIENTS.put("TencentWeibo", "com.tencent.WBlog");
		CLIENTS.put("Yixin", "im.yixin");
		CLIENTS.put("YixinMoments", "im.yixin");
		CLIENTS.put("ShortMessage", null);
	}

	private static Context appContext;

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void stopSDK(Context context) {
		appContext = null;
	}

	/**
	 * The platform of that name, or null for a name the SDK does not know. A context given here
	 * also serves later calls without one, as initSDK's does.
	 */
	public static Platform getPlatform(Context context, String name) {
		if (context != null) {
			appContext = context.getApplicationContext();
		}
		if (!CLIENTS.containsKey(name)) {
			return null;
		}
		return new Platform(appContext, name, CLIENTS.get(name));
	}

	/** As getPlatform(Context, String), with the context given before (to initSDK or getPlatform). */
	public static Platform getPlatform(String name) {
		return getPlatform(null, name);
	}
}
