/*
 * Shows four tappable layouts and opens APlayListActivity with an integer "type" extra that
 * depends on which layout was tapped. onCreate inflates the layout, calls initView to find the
 * four layouts and register this activity as their click listener, then passes a label to
 * UIController.pushClick.
 */
package com.erp;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.erp.util.UIController;
import com.rd.llbld.R;

public class APlayActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout aiyouxiLayout;
	private LinearLayout aizhuangjiLayout;
	private LinearLayout aiyinyueLayout;
	private LinearLayout aigouwuLayout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aplay2);
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.erp.aplaymsg");
		initView();
		UIController.pushClick(this, "送流量-分类");
	}

	protected void initView() {
		aiyouxiLayout = (LinearLayout) findViewById(R.id.aiyouxiLayout);
		aizhuangjiLayout = (LinearLayout) findViewById(R.id.aizhuangjiLayout);
		aiyinyueLayout = (LinearLayout) findViewById(R.id.aiyinyueLayout);
		aigouwuLayout = (LinearLayout) findViewById(R.id.aigouwuLayout);
		OnClkListener();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	private void OnClkListener() {
		aiyouxiLayout.setOnClickListener(this);
		aizhuangjiLayout.setOnClickListener(this);
		aiyinyueLayout.setOnClickListener(this);
		aigouwuLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One intent is built first, and each known layout id sets only its own type value (22 to
		// 25) before starting it. A view with any other id falls to default and starts nothing.
		Intent intent = new Intent(APlayActivity.this, APlayListActivity.class);
		switch (v.getId()) {
		case R.id.aiyouxiLayout:
			intent.putExtra("type", 22);
			startActivity(intent);
			break;
		case R.id.aizhuangjiLayout:
			intent.putExtra("type", 23);
			startActivity(intent);
			break;
		case R.id.aiyinyueLayout:
			intent.putExtra("type", 24);
			startActivity(intent);
			break;
		case R.id.aigouwuLayout:
			intent.putExtra("type", 25);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	
}
