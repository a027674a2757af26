package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush callback that reports the result of setting tags (see JPushInterface).
 */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
