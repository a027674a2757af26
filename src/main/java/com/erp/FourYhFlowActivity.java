/*
 * Shows a grid of flow packages fetched with key "17", with the orange theme also used by the keys
 * "16" and "18" screens. onCreate runs initView to bind the grid and build the theme before
 * loadData starts a worker thread. That thread stores the result in sortFlows and posts code 2 or
 * 3 to the handler. The handler, running on the main thread, attaches the adapter or shows a
 * failure toast. Tapping gv_pe2 opens a web page.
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

/**
 * 优惠升级流量包
 *
 */
public class FourYhFlowActivity extends BaseActivity{
	private SGridView lv_snf;
	private TextView gv_pe2; // 积分规则
	private SortFourGFlowAdapter sortFourGFlowAdapter;
	private List<SortFlow> sortFlows;
	private OrdeFlowTheme ordeFlowTheme;
	/**
	 * The handler is created during activity construction on the main thread, which keeps adapter
	 * changes off the worker.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// The shared field is checked again before building the adapter, because only the
				// handler touches the view.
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
		setContentView(R.layout.sort_4gyh_flow);
		initView();
		loadData();
		// The page title and this tracking label are the same string.
		UIController.pushClick(context,"优惠升级流量包");
	}
	private void loadData() {
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				
				FlowBackDao flowbackDao=new FlowBackDao();
				// The blocking fetch runs on the worker. Null or empty results send 3, so the grid
				// stays without an adapter and a toast appears.
				sortFlows=flowbackDao.getSortFlowsInfo("17");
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
		top_title.setText("优惠升级流量包");
		lv_snf = (SGridView) findViewById(R.id.lv_snf);
		// The theme must exist before the handler builds the adapter; setting it in initView,
		// which runs before loadData, ensures this.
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
		// The base class click handling has already run above for this view.
		case R.id.gv_pe2:
			UIController
					.showWebPageInCustomer(context,"http://203.0.113.10:9002/fcs/jf_wap.html","积分规则");
			break;

		}
	}

}
