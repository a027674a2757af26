/*
 * Turns the QZone web share screen into a dialog-themed window with no title bar, applying the
 * theme and window feature before super.onCreate, and then sets a custom title string.
 */
package com.erp.adapter;

import android.view.Window;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import com.rd.llbld.R;

public class MyQZoneWebShareAdapter extends QZoneWebShareAdapter {

	/**
	 * 自定义界面展示效果
	 */
	@Override
	public void onCreate() {
		getActivity().setTheme(android.R.style.Theme_Dialog);
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate();
		getTitleLayout().getTvTitle().setText(R.string.qzone_customer_share_style);
	}

}
