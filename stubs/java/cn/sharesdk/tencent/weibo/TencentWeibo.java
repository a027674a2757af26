package cn.sharesdk.tencent.weibo;

/**
 * Stand-in for ShareSDK's TencentWeibo platform: its name, by which ShareSDK.getPlatform finds it.
 */
public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
