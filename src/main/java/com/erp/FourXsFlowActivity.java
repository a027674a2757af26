/*
 * Shows a grid of flow packages fetched with key "16", using the same orange OrdeFlowTheme
 * drawables as the key "18" screen. onCreate binds views, builds the theme and starts loadData.
 * loadData reads the list into sortFlows on a worker thread and sends code 2 on success or 3 on a
 * null or empty result. The main-thread handler turns code 2 into a SortFourGFlowAdapter on the
 * grid and code 3 into a failure toast.
 */
package com.erp;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.erp.adapter.SortFourGFlowAdapter;
import com.erp.net.FlowBackDao;
import com.erp.util.UIController;
import com.erp.view.SGridView;
import com.erp.vo.OrdeFlowTheme;
import com.erp.vo.SortFlow;
import com.rd.llbld.R;

import java.util.List;

public class FourXsFlowActivity extends BaseActivity {
	private SGridView lv_snf;
	private TextView gv_pe2; // 积分规则
	private SortFourGFlowAdapter sortFourGFlowAdapter;
	private List<SortFlow> sortFlows;
	private OrdeFlowTheme ordeFlowTheme;
	/**
	 * The handler is bound to the main thread, so it is the only place the grid is given its
	 * adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// This guard repeats the worker's own check, because the handler reads the shared
				// field rather than the message.
				if (null != sortFlows && sortFlows.size() > 0) {
					sortFourGFlowAdapter = new SortFourGFlowAdapter(context,sortFlows, "1", ordeFlowTheme);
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
		setContentView(R.layout.sort_4gxs_flow);
		initView();
		loadData();
		// The label is reported right after the fetch starts, without waiting for its result.
		UIController.pushClick(context,"时限包");
	}
	private void loadData() {
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				
				FlowBackDao flowbackDao=new FlowBackDao();
				// Any null or zero-size result becomes code 3; for example, a list of 3 items
				// sends code 2.
				sortFlows=flowbackDao.getSortFlowsInfo("16");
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
		top_title.setText("时限流量");
		lv_snf = (SGridView) findViewById(R.id.lv_snf);
		// The theme is filled before loadData starts, so the handler never sees it null.
		ordeFlowTheme = new OrdeFlowTheme();
		ordeFlowTheme.icon = R.drawable.jll_icon_orange;
		ordeFlowTheme.icon_bg = R.drawable.more_color_orangr;
		ordeFlowTheme.sort_f2 = R.drawable.jll_color_orange;
		ordeFlowTheme.btn = R.drawable.jll_bg_button_orange;
		gv_pe2 = (TextView) findViewById(R.id.gv_pe2);
		gv_pe2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gv_pe2:
			UIController.showWebPageInCustomer(context,
					"http://203.0.113.10:9002/fcs/jf_wap.html","积分规则");
			break;

		}
	}
}
