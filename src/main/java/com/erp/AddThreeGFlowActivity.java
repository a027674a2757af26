/*
 * Shows a menu of five tappable panels, and each tap opens an in-app web page through
 * UIController.showWebPageInCustomer, titled for that panel and carrying the stored phone number
 * as a query parameter. The phone store is created once in initView, and every click reads the
 * phone through it. Four panels append the phone as read, while day_pec passes it through
 * AES.Encrypt first.
 */
package com.erp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.erp.storage.OwnSharePreference;
import com.erp.util.AES;
import com.erp.util.UIController;
import com.rd.llbld.R;

public class AddThreeGFlowActivity extends Activity implements View.OnClickListener {
	protected OwnSharePreference osp;
	protected Context context;
	private LinearLayout flow_sw, flow_dx, flow_xs, flow_jc, day_pec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_flow);
		// context must be set before initView, because initView builds the OwnSharePreference from
		// it and onClick later reads the phone through that object.
		context = this;
		initView();
		UIController.pushClick(this, "加流量3G");
	}

	protected void initView() {
		osp = new OwnSharePreference(context);
		day_pec = (LinearLayout)findViewById(R.id.day_pec);
		flow_dx = (LinearLayout) findViewById(R.id.flow_dx);
		flow_xs = (LinearLayout) findViewById(R.id.flow_xs);
		flow_sw = (LinearLayout) findViewById(R.id.flow_sw);
		flow_jc = (LinearLayout) findViewById(R.id.flow_jc);
		day_pec.setOnClickListener(this);
		flow_dx.setOnClickListener(this);
		flow_xs.setOnClickListener(this);
		flow_sw.setOnClickListener(this);
		flow_jc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Only the five panels registered in initView reach this method, and any other id falls
		// through to default and does nothing.
		switch (v.getId()) {
		case R.id.flow_jc:
			
			UIController.showWebPageInCustomer(this, "http://203.0.113.10:9002/jsflowconv/order?action=gojc&phone="+osp.getPhone(), "加餐流量");
			break;
		case R.id.flow_xs:
			UIController.showWebPageInCustomer(this, "http://203.0.113.10:9002/jsflowconv/order?action=goxs&phone="+osp.getPhone(), "时限流量");
			break;
		case R.id.flow_sw:
			UIController.showWebPageInCustomer(this, "http://203.0.113.10:9002/jsflowconv/order?action=goby&phone="+osp.getPhone(), "包月流量");
			break;
		case R.id.flow_dx:
			UIController.showWebPageInCustomer(this, "http://203.0.113.10:9002/jsflowconv/order?action=gots&phone="+osp.getPhone(), "特色流量");
			break;
		case R.id.day_pec:
			// Unlike the other four cases, this one runs the phone through AES.Encrypt before
			// appending it, and it uses a different path on the same host.
			UIController.showWebPageInCustomer(this, "http://203.0.113.10:9002/provide/?phone="+AES.Encrypt(osp.getPhone()), "今日特供");
			break;
		default:
			break;
		}
	}

}
