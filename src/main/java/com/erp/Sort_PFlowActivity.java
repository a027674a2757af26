/*
 * Lists add-on flow packages fetched with category "11", shows them in a green theme, and links to
 * the points-rules page. loadData fetches on a worker thread and posts message 2 when the list has
 * items, or 3 when it is null or empty. The handler, on the main thread, then fills lv_snf with a
 * SortFlowAdapter or shows a failure toast. initView runs first so the grid and the theme are set
 * before any message arrives.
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
import com.erp.view.SGridView;
import com.erp.vo.OrdeFlowTheme;
import com.erp.vo.SortFlow;
import com.rd.llbld.R;

import java.util.List;

/**
 * 
 * ClassName: Sort_PFlowActivity 
 * @Description: 流量包列表
 *
 */
public class Sort_PFlowActivity extends BaseActivity{
	
	private SGridView lv_snf;
	
	private TextView gv_pe2;
	
	private SortFlowAdapter sortFlowAdapter;

	private List<SortFlow> sortFlows;
	
	private OrdeFlowTheme ordeFlowTheme;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
					// No empty check is made here; this case relies on loadData sending message 2
					// only for a non-empty list.
					sortFlowAdapter = new SortFlowAdapter(context,sortFlows,"1",ordeFlowTheme);
					lv_snf.setAdapter(sortFlowAdapter);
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
		setContentView(R.layout.sort_p_flow);
		initView();
		loadData();
		UIController.pushClick(context ,"加餐包");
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
				// Written on the worker thread; the handler reads it only after the message posted
				// below.
				sortFlows = flowbackDao.getSortFlowsInfo("11");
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
		top_title.setText("加餐流量");
		lv_snf=(SGridView) findViewById(R.id.lv_snf);
		gv_pe2=(TextView) findViewById(R.id.gv_pe2);
		gv_pe2.setOnClickListener(this);
		// Green drawable set that the adapter receives for its package items.
		ordeFlowTheme = new OrdeFlowTheme();
		ordeFlowTheme.icon = R.drawable.jll_icon_green;
		ordeFlowTheme.icon_bg = R.drawable.more_color_green;
		ordeFlowTheme.sort_f2 = R.drawable.jll_color_green;
		ordeFlowTheme.btn = R.drawable.jll_dg_button_green;
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.gv_pe2:
			UIController.showWebPageInCustomer(context, "http://203.0.113.10:9002/fcs/jf_wap.html", "积分规则");
			break;
		}
	}

}
