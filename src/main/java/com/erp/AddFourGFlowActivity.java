/*
 * Lists flow offers as tappable rows. Four rows open an order web page through
 * UIController.showWebPageInCustomer, passing an action parameter and the user's phone number; the
 * fifth only shows a toast. initView sets up the top bar itself without calling super.initView. It
 * also creates osp and registers this activity as click listener for the back button, the menu and
 * the rows.
 */
package com.erp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.erp.storage.OwnSharePreference;
import com.erp.util.UIController;
import com.rd.llbld.R;

public class AddFourGFlowActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Assigned in onCreate before initView runs, because initView passes context to
	 * OwnSharePreference.
	 */
	protected Context context;
	protected OwnSharePreference osp;
	private LinearLayout flow_by;
	private LinearLayout flow_jc;
	private LinearLayout flow_xs;
	private LinearLayout flow_yh;
	private LinearLayout flow_dg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add4g_flow);
		context = this;
		initView();
	}
	
	@Override
	protected void initView() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_refresh = (ImageView) findViewById(R.id.top_refresh);
		top_back = (ImageView) findViewById(R.id.top_back);
		top_msg = (RelativeLayout) findViewById(R.id.top_msg);
		top_share = (ImageView) findViewById(R.id.top_share);
		top_menu = (ImageView) findViewById(R.id.top_menu);
		top_menu.setVisibility(View.VISIBLE);
		top_msg.setVisibility(View.GONE);
		top_refresh.setVisibility(View.GONE);
		top_share.setVisibility(View.GONE);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);
		top_menu.setOnClickListener(this);
		top_back.setVisibility(View.VISIBLE);
		top_title.setText("加流量");
		// osp must exist before any row is clicked, since each order URL appends osp.getPhone().
		osp = new OwnSharePreference(context);
		
		flow_by=(LinearLayout) findViewById(R.id.flow_by);
		flow_jc=(LinearLayout) findViewById(R.id.flow_jc);
		flow_xs=(LinearLayout) findViewById(R.id.flow_xs);
		flow_yh=(LinearLayout) findViewById(R.id.flow_yh);
		flow_dg=(LinearLayout) findViewById(R.id.flow_dg);
		flow_by.setOnClickListener(this);
		flow_jc.setOnClickListener(this);
		flow_xs.setOnClickListener(this);
		flow_yh.setOnClickListener(this);
		flow_dg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each order row builds its URL from a fixed base, its own action value and the phone
		// number, and passes a title for the page.
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.flow_by:
			UIController.showWebPageInCustomer(
					this,
					"http://203.0.113.10:9002/jsflowconv/order?action=goby4g&phone="
							+ osp.getPhone(), "包月流量");
			break;
		case R.id.flow_jc:
			UIController.showWebPageInCustomer(
					this,
					"http://203.0.113.10:9002/jsflowconv/order?action=gojc4g&phone="
							+ osp.getPhone(), "加餐流量");
			break;
		case R.id.flow_xs:
			UIController.showWebPageInCustomer(
					this,
					"http://203.0.113.10:9002/jsflowconv/order?action=goxs4g&phone="
							+ osp.getPhone(), "闲时流量");
			break;
		case R.id.flow_yh:
			UIController.showWebPageInCustomer(
					this,
					"http://203.0.113.10:9002/jsflowconv/order?action=gots&phone="
							+ osp.getPhone(), "定向流量");
			break;
		case R.id.flow_dg:
			// This row only shows a toast and opens nothing.
			UIController.alertByToast(context, "此功能暂未开启，敬请期待！");
			break;
		default:
			break;
		}
	}
	
}
