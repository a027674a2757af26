/*
 * Fills in Web2Activity's hooks with its own layout and the cur_url extra, and its empty initView
 * skips the parent's initView entirely.
 */
package com.erp;

import com.rd.llbld.R;

/**
 * 送流量页面中作为标签页的网页：打开intent中cur_url的网页，没有自己的标题栏
 */
public class Web3Activity extends Web2Activity {

	@Override
	protected int getLayout() {
		return R.layout.webview3_layout;
	}

	@Override
	protected String getPageUrl() {
		return getIntent().getStringExtra("cur_url");
	}

	@Override
	protected void initView() {
	}
}
