package com.erp.vo;

/**
 * icon and backGround have no default, so they start at 0.
 */
public class MoreItem {
	public String name;
	public int icon;
	public int backGround;

}
