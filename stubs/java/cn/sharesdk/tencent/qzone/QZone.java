package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for ShareSDK's QZone platform: its name, by which ShareSDK.getPlatform finds it.
 */
public class QZone {
	public static final String NAME = "QZone";
}
