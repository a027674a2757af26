/*
 * Lists directed flow packages fetched from FlowBackDao with category "13", shows them in a red
 * theme, and links to a points-rules web page. loadData fetches on a worker thread and posts
 * message 2 for a non-empty list or 3 for none. The handler, created on the main thread, then
 * builds a SortFlowAdapter with type "1" and the theme, or shows a load-failure toast. initView
 * must run before loadData so that lv_snf and ordeFlowTheme exist when message 2 arrives.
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
 * ClassName: Sort_DirFlowActivity 
 * @Description: 流量包列表
 *
 */
public class Sort_DirFlowActivity extends BaseActivity{
	
	private SGridView lv_snf;
	
	private TextView gv_pe;
	
	private SortFlowAdapter sortFlowAdapter;

	/**
	 * Written by the loader thread and read by the handler; the message sent after the write
	 * orders the two.
	 */
	private List<SortFlow> sortFlows;
	
	private OrdeFlowTheme ordeFlowTheme;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Rechecks the list, though loadData sends message 2 only when it is non-empty.
				if (sortFlows != null && sortFlows.size() > 0) {
					sortFlowAdapter = new SortFlowAdapter(context,sortFlows,"1",ordeFlowTheme);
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
		setContentView(R.layout.sort_dir_flow);
		initView();
		loadData();
		//统计数据
		UIController.pushClick(context ,"定向流量");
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
				sortFlows = flowbackDao.getSortFlowsInfo("13");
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
		top_title.setText("特色流量");
		lv_snf=(SGridView) findViewById(R.id.lv_snf);
		gv_pe=(TextView) findViewById(R.id.gv_pe);
		//积分规则的弹出页
		gv_pe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIController.showWebPageInCustomer(context, "http://203.0.113.10:9002/fcs/jf_wap.html", "积分规则");
			}
		});
		// Drawable resources handed to the adapter for styling each package item.
		ordeFlowTheme = new OrdeFlowTheme();
		ordeFlowTheme.icon = R.drawable.jll_icon_red;
		ordeFlowTheme.icon_bg = R.drawable.more_color_red;
		ordeFlowTheme.sort_f2 = R.drawable.jll_color_red;
		ordeFlowTheme.btn = R.drawable.jll_dg_button_red;
	}
	

}
