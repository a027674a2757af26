/*
 * Web2Activity with the page taken from the cur_url extra; after the parent's initView, the title
 * is replaced only when the title extra is non-empty.
 */
package com.erp;

import android.text.TextUtils;

/**
 * 应用内的浏览器：打开intent中cur_url的网页，标题栏显示title
 */
public class WebActivity extends Web2Activity {

	@Override
	protected String getPageUrl() {
		return getIntent().getStringExtra("cur_url");
	}

	@Override
	protected void initView() {
		super.initView();
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			top_title.setText(title);
		}
	}
}
