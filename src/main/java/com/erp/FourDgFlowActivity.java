/*
 * Shows a grid of flow packages fetched with key "18", styled with an orange OrdeFlowTheme.
 * onCreate binds views and fills the theme in initView, then starts loadData. loadData fetches the
 * list on a worker thread into sortFlows and posts code 2 or 3. The main-thread handler either
 * binds a SortFourGFlowAdapter, built with "1" and the theme, or shows a failure toast. Tapping
 * gv_pe2 opens a web page.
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

public class FourDgFlowActivity extends BaseActivity{
	private SGridView lv_snf;
	private TextView gv_pe2; // 积分规则
	private SortFourGFlowAdapter sortFourGFlowAdapter;
	private List<SortFlow> sortFlows;
	private OrdeFlowTheme ordeFlowTheme;
	/**
	 * The handler is built on the main thread, so setAdapter runs on the UI thread even though the
	 * data comes from the worker.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// The list is re-checked because sortFlows is the shared field the worker wrote,
				// not the message payload.
				if (null != sortFlows && sortFlows.size() > 0) {
					// ordeFlowTheme is already set here, because onCreate calls initView before
					// loadData starts the thread.
					sortFourGFlowAdapter = new SortFourGFlowAdapter(context,
							sortFlows, "1", ordeFlowTheme);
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
		setContentView(R.layout.sort_4gdg_flow);
		initView();
		loadData();
		UIController.pushClick(context,"季节包");
	}
	private void loadData() {
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				
				FlowBackDao flowbackDao=new FlowBackDao();
				// A null result and an empty result are both reported as failure (code 3).
				sortFlows=flowbackDao.getSortFlowsInfo("18");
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
		top_title.setText("季节包");
		lv_snf = (SGridView) findViewById(R.id.lv_snf);
		// Four drawable ids (icon, icon_bg, sort_f2, btn) define the look of every cell the
		// adapter draws.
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
			// Every screen in this set opens the same page and title.
			UIController
					.showWebPageInCustomer(context,"http://203.0.113.10:9002/fcs/jf_wap.html","积分规则");
			break;

		}
	}

}
