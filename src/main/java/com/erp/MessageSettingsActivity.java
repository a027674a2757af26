/*
 * Shows the message-settings screen with its layout, hides the base views through goGONE and sets
 * the title.
 */
package com.erp;

import android.os.Bundle;

import com.rd.llbld.R;

public class MessageSettingsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_message_setting);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		goGONE();
		top_title.setText("消息设置");
	}
}
