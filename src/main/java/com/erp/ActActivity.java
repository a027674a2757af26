/*
 * Shows the activity screen with its title set; after goGONEAll, only the refresh button is made
 * visible in the top bar.
 */
package com.erp;

import android.os.Bundle;
import android.view.View;

import com.erp.util.UIController;
import com.rd.llbld.R;

public class ActActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act);
		initView();
		UIController.pushClick(context, "活动");
	}
	@Override
	protected void initView() {
		super.initView();
		top_title.setText(R.string.m_act);
		goGONEAll();
		top_refresh.setVisibility(View.VISIBLE);
	}

}
