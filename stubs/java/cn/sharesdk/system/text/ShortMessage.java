package cn.sharesdk.system.text;

/**
 * Stand-in for ShareSDK's ShortMessage platform: its name, by which ShareSDK.getPlatform finds it.
 */
public class ShortMessage {
	public static final String NAME = "ShortMessage";
}
