/*
 * Shows a grid of flow packages fetched with key "15", styled with a green OrdeFlowTheme. onCreate
 * sets the layout and runs initView, which binds views and fills the theme. It then runs loadData,
 * which loads sortFlows on a worker thread and posts code 2 for data or 3 for none. The
 * main-thread handler binds the adapter or shows a failure toast. Tapping gv_pe2 opens a web page.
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

public class FourJcFlowActivity extends BaseActivity {
	private SGridView lv_snf;
	private TextView gv_pe2;
	private SortFourGFlowAdapter sortFourGFlowAdapter;
	private List<SortFlow> sortFlows;
	private OrdeFlowTheme ordeFlowTheme;
	/**
	 * The handler is created on the main thread, so its cases may update the grid and show toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
					// The adapter is built without checking the list here. This relies on loadData
					// sending 2 only when sortFlows is non-null and non-empty.
					sortFourGFlowAdapter = new SortFourGFlowAdapter(context, sortFlows, "1", ordeFlowTheme);
					lv_snf.setAdapter(sortFourGFlowAdapter);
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
		setContentView(R.layout.sort_4gjc_flow);
		initView();
		loadData();
		UIController.pushClick(context,"加餐包");
	}
	private void loadData() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				FlowBackDao flowbackDao=new FlowBackDao();
				// The network fetch stays off the main thread. Its result goes into the field that
				// the handler reads later.
				sortFlows=flowbackDao.getSortFlowsInfo("15");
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
		// The title must be set after super.initView(), since top_title comes from the base class.
		goGONE();
		top_title.setText("加餐流量");
		lv_snf = (SGridView) findViewById(R.id.lv_snf);
		gv_pe2 = (TextView) findViewById(R.id.gv_pe2);
		gv_pe2.setOnClickListener(this);
		// The green theme must be filled before message 2 arrives, and onCreate ensures this by
		// calling initView before loadData.
		ordeFlowTheme= new OrdeFlowTheme();
		ordeFlowTheme.icon = R.drawable.jll_icon_green;
		ordeFlowTheme.icon_bg = R.drawable.more_color_green;
		ordeFlowTheme.sort_f2 = R.drawable.jll_color_green;
		ordeFlowTheme.btn = R.drawable.jll_dg_button_green;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gv_pe2:
			UIController
					.showWebPageInCustomer(context,"http://203.0.113.10:9002/fcs/jf_wap.html","积分规则");
			break;

		}
	}

}
