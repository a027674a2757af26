package com.baidu.mobstat;

/**
 * Stand-in for the Baidu statistics SDK's send strategies (see StatService).
 */
public enum SendStrategyEnum {
	APP_START
}
