/*
 * Shows a flow detail screen with two labels filled with fixed HTML text in initView; nothing is
 * read from the intent.
 */
package com.erp;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.erp.view.MyChartView;
import com.rd.llbld.R;

import java.util.HashMap;

/**
 *  流量券详情
 * 
 */
public class FlowDetailActivity extends BaseActivity {
	private TextView  d_exp_time,d_leftflow_card;
	HashMap<Integer, Integer> map;
	MyChartView tu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_flow_detail);
		
		initView();
	}
	@Override
	protected void initView() {
		super.initView();
		top_title.setText("流量详情");
		
		d_exp_time=(TextView) findViewById(R.id.d_exp_time);
		d_leftflow_card=(TextView) findViewById(R.id.d_leftflow_card);
		
		goGONE();
		// Html.fromHtml renders the font tag, so the value shows in red after the plain label.
		d_leftflow_card.setText(Html.fromHtml("流量卡剩余流量:<font color='#fb2623'>0M</font>"));
		d_exp_time.setText(Html.fromHtml("失效时间:<font color='#fb2623'>2014-08-30</font>"));
	}

}
