/*
 * Shows four sort entries that each open their own activity, and keeps the unread-message badge in
 * the title bar current. onCreate reads the boolean extra is, registers a receiver for the
 * com.erp.sortmsg broadcast, then builds the view. Each time that broadcast arrives, the receiver
 * reads the new-message count from osp. onDestroy unregisters the receiver registered in onCreate.
 */
package com.erp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.erp.util.UIController;
import com.rd.llbld.R;

public class SortActivity extends BaseActivity {
	private RelativeLayout sort_df, sort_tlf, sort_pf, sort_nf;
	/**
	 * Set from the intent extra named is, defaulting to false; when it is true, initView calls
	 * goGONE.
	 */
	private boolean is = false;
	MyBroadcastReciver myBroadcastReciver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort);
		is = getIntent().getBooleanExtra("is", false);
		// 动态注册广播接收者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.erp.sortmsg");
		myBroadcastReciver = new MyBroadcastReciver();
		registerReceiver(myBroadcastReciver, intentFilter);
		// Runs after is has been read, since initView uses it to decide whether to call goGONE.
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		top_title.setText(R.string.m_sort);
		sort_df = (RelativeLayout) findViewById(R.id.sort_df);
		sort_tlf = (RelativeLayout) findViewById(R.id.sort_tlf);
		sort_pf = (RelativeLayout) findViewById(R.id.sort_pf);
		sort_nf = (RelativeLayout) findViewById(R.id.sort_nf);
		if (is)
			goGONE();
		// The activity itself handles these clicks through the overridden onClick below.
		sort_df.setOnClickListener(this);
		sort_tlf.setOnClickListener(this);
		sort_pf.setOnClickListener(this);
		sort_nf.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first. The switch then acts only on the four sort
		// entries, and any other id passes through with no effect.
		super.onClick(v);
		int sid = v.getId();
		switch (sid) {
		case R.id.sort_nf:
			UIController.startActivity(context, Sort_NFlowActivity.class);
			break;
		case R.id.sort_pf:
			UIController.startActivity(context, Sort_PFlowActivity.class);
			break;
		case R.id.sort_tlf:
			UIController.startActivity(context, Sort_TLimitFlowActivity.class);
			break;
		case R.id.sort_df:
			UIController.startActivity(context, Sort_DirFlowActivity.class);
			break;
		}
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.erp.sortmsg")) {
				// A count of zero or less hides the badge; a positive count is shown as its
				// decimal text.
				if (osp.getNewMsg() > 0) {
					top_msg_num.setVisibility(View.VISIBLE);
					top_msg_num.setText(osp.getNewMsg() + "");
				} else {
					top_msg_num.setVisibility(View.GONE);
				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each registration in onCreate needs this matching unregister, or the receiver outlives
		// the activity.
		unregisterReceiver(myBroadcastReciver);
	}
}
