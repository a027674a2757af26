/*
 * A page of App entries with current and total counts plus a response code, which starts at 1, and
 * a description.
 */
package com.erp.vo;

import java.util.ArrayList;
import java.util.List;

public class Topic {
	public int currentCount = 0;
	public int itemCount = 0;
	/**
	 * apps starts as an empty ArrayList, so entries can be added without a null check unless the
	 * field is reassigned.
	 */
	public List<App> apps = new ArrayList<App>();

	/*
	 * 返回编码
	 */
	public int resCode = 1;

	/*
	 * 返回编码说明
	 */
	public String resDesc = "";

	@Override
	public String toString() {
		// Printing apps calls each App's own toString.
		return "Topic [apps=" + apps + ", currentCount=" + currentCount + ", itemCount=" + itemCount + ", resCode="
				+ resCode + ", resDesc=" + resDesc + "]";
	}

}
