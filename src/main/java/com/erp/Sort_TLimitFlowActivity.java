/*
 * Lists time-limited flow packages fetched with category "12", shows them in an orange theme, and
 * puts a points-rules link on gv_pe2. A worker thread loads the list and posts message 2 when it
 * has entries, or 3 when it is null or empty. The main-thread handler then binds a SortFlowAdapter
 * with type "1" and the theme, or shows a failure toast. initView must run before loadData so that
 * lv_snf and ordeFlowTheme are ready.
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
 * ClassName: Sort_TLimitFlowActivity 
 * @Description: 流量包列表
 *
 */
public class Sort_TLimitFlowActivity extends BaseActivity{
	
	private SGridView lv_snf;
	
	private TextView gv_pe2;
	
	private SortFlowAdapter sortFlowAdapter;

	/**
	 * Shared between the loader thread and the handler; the handler reads it only after the
	 * message that follows the write.
	 */
	private List<SortFlow> sortFlows;
	
	private OrdeFlowTheme ordeFlowTheme;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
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
		setContentView(R.layout.sort_tl_flow);
		initView();
		loadData();
		
		UIController.pushClick(context ,"时限包");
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
				// Category "12" selects this screen's packages; the other list screens use the
				// same loader with "10", "11" and "13".
				sortFlows = flowbackDao.getSortFlowsInfo("12");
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
		top_title.setText("时限流量");
		lv_snf=(SGridView) findViewById(R.id.lv_snf);
		ordeFlowTheme = new OrdeFlowTheme();
		ordeFlowTheme.icon = R.drawable.jll_icon_orange;
		ordeFlowTheme.icon_bg = R.drawable.more_color_orangr;
		ordeFlowTheme.sort_f2 = R.drawable.jll_color_orange;
		ordeFlowTheme.btn = R.drawable.jll_bg_button_orange;
		gv_pe2=(TextView) findViewById(R.id.gv_pe2);
		// Routed to this activity's onClick, which opens the points-rules page through
		// UIController.
		gv_pe2.setOnClickListener(this);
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
