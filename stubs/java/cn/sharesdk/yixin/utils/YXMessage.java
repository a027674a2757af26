package cn.sharesdk.yixin.utils;

/**
 * Stand-in for a message the Yixin app hands back after a share (see YixinHandlerActivity).
 */
public class YXMessage {
}
