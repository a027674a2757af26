/*
 * Shows a grid of flow packages fetched with key "14". onCreate sets the layout, binds views,
 * starts loadData and reports the screen label to UIController.pushClick. loadData fills the
 * shared sortFlows field on a worker thread and signals the handler. The handler then builds the
 * adapter on the main thread, or shows a failure toast. Taps on tc open a dialog and taps on
 * gv_pe2 open a web page.
 */
package com.erp;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.erp.adapter.SortFourGFlowAdapter;
import com.erp.net.FlowBackDao;
import com.erp.util.UIController;
import com.erp.view.LscMsg2Dialog;
import com.erp.view.SGridView;
import com.erp.vo.OrdeFlowTheme;
import com.erp.vo.SortFlow;
import com.rd.llbld.R;

import java.util.List;

public class FourByFlowActivity extends BaseActivity{
	private SGridView lv_snf;
	private TextView tc;
	private TextView gv_pe2; // 积分规则
	private SortFourGFlowAdapter sortFourGFlowAdapter;
	private List<SortFlow> sortFlows;
	/**
	 * The handler is created on the main thread with the activity, so handleMessage runs where
	 * views may be touched. Code 2 means a non-empty list was loaded; code 3 means a null or empty
	 * result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// The list is read from the field the worker assigned, not from the message, so it
				// is checked again here.
				if (null != sortFlows && sortFlows.size() > 0) {
					// Unlike the sibling screens, this uses the adapter constructor with no string
					// argument and a default-built OrdeFlowTheme.
					sortFourGFlowAdapter = new SortFourGFlowAdapter(context, sortFlows, new  OrdeFlowTheme());
					lv_snf.setAdapter(sortFourGFlowAdapter);
				}
				break;
			case 3:
				UIController.alertByToast(context,"加载失败！");
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come after setContentView, because findViewById needs the inflated layout.
		setContentView(R.layout.sort_4gby_flow);
		initView();
		loadData();
		UIController.pushClick(context,"上网包");
	}
	private void loadData() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				
				FlowBackDao flowbackDao=new FlowBackDao();
				// This blocks on the network, which is why it runs off the main thread. For
				// example, zero items sends 3, so the user sees the toast rather than an empty
				// grid.
				sortFlows=flowbackDao.getSortFlowsInfo("14");
				if(null ==sortFlows || sortFlows.size()<=0){
					handler.sendEmptyMessage(3);
				}else{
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
		lv_snf = (SGridView) findViewById(R.id.lv_snf);
		tc= (TextView) findViewById(R.id.tc);
		gv_pe2 = (TextView) findViewById(R.id.gv_pe2);
		tc.setOnClickListener(this);
		gv_pe2.setOnClickListener(this);
		top_title.setText("包月流量");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gv_pe2:
			UIController.showWebPageInCustomer(context,"http://203.0.113.10:9002/fcs/jf_wap.html","积分规则");
			break;
		case R.id.tc:
			// Each tap builds and shows a new dialog; no reference to it is kept.
			LscMsg2Dialog lscMsgDialog=new LscMsg2Dialog(context, R.style.dialog);
			lscMsgDialog.show();
			break;

		}
	}

}
