/*
 * Lists monthly flow packages fetched with category "10", and offers the points-rules page and a
 * package introduction dialog. A worker thread loads the list and posts message 2 when it has
 * items, or 3 otherwise. The main-thread handler then sets a SortFlowAdapter built with a default
 * OrdeFlowTheme, or shows a failure toast. Clicks on tc and gv_pe2 pass through
 * BaseActivity.onClick before this class handles them by id.
 */
package com.erp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.erp.adapter.SortFlowAdapter;
import com.erp.net.FlowBackDao;
import com.erp.util.UIController;
import com.erp.view.LscMsg2Dialog;
import com.erp.view.SGridView;
import com.erp.vo.OrdeFlowTheme;
import com.erp.vo.SortFlow;
import com.rd.llbld.R;

import java.util.List;

/**
 * 
 * ClassName: Sort_NFlowActivity
 * @Description: 流量包列表
 *
 */
public class Sort_NFlowActivity extends BaseActivity{

	private SGridView lv_snf;

	private TextView gv_pe2,tc;

	private SortFlowAdapter sortFlowAdapter;

	private List<SortFlow> sortFlows;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (sortFlows != null && sortFlows.size() > 0) {
					// Unlike the other list screens, this uses the three-argument adapter and a
					// fresh OrdeFlowTheme whose fields are left at their defaults.
					sortFlowAdapter = new SortFlowAdapter(context,sortFlows,new OrdeFlowTheme());
					lv_snf.setAdapter(sortFlowAdapter);
				}
				break;
			case 3:
				UIController.alertByToast(context, "加载失败！");
				break;
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_n_flow);
		initView();
		loadData();
		UIController.pushClick(context ,"上网包");
	}

	/**
	 * 
	 * method name: loadData
	 * @Description:  加载数据
	 * void return type
	 */
	private void loadData(){
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				FlowBackDao flowbackDao = new FlowBackDao();
				// Runs off the main thread so the network call does not block the UI; the result
				// reaches the views only through the handler.
				sortFlows = flowbackDao.getSortFlowsInfo("10");
				if (sortFlows == null || sortFlows.size() <= 0) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		});
		t.start();
	}

	@Override
	protected void initView() {
		super.initView();
		goGONE();
		lv_snf=(SGridView) findViewById(R.id.lv_snf);
		//套餐介绍
		tc=(TextView) findViewById(R.id.tc);
		gv_pe2=(TextView) findViewById(R.id.gv_pe2);
		// Both views route to this activity's onClick, which tells them apart by view id.
		tc.setOnClickListener(this);
		gv_pe2.setOnClickListener(this);
		top_title.setText("包月流量");
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch(v.getId()){
		case R.id.gv_pe2:
			UIController.showWebPageInCustomer(context, "http://203.0.113.10:9002/fcs/jf_wap.html", "积分规则");
			break;
		case R.id.tc:
			//套餐介绍
			LscMsg2Dialog lscMsgDialog=new LscMsg2Dialog(context, R.style.dialog);
			lscMsgDialog.show();
			break;


		}
	}


}
