package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform: its name, by which ShareSDK.getPlatform finds it.
 */
public class QQ {
	public static final String NAME = "QQ";
}
