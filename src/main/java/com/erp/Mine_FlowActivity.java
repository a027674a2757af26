/*
 * Shows the current user's data usage: a list of data packages, a line chart of monthly remaining
 * data, and the flow-card balance and expiry in a list header. onCreate loads the list colours and
 * starts QueryCardTask for the card figures. initView fills the chart from HistoryFlowDB and then
 * either runs MineFlowTask straight away, or first clears the table and runs HisFlowTask, which
 * refreshes the history and then chains MineFlowTask. MineFlowTask sums the packages into left,
 * reorders them with getList for the adapter, and adds the current month as chart point 6. The
 * tasks share the fields num, map, flowCard and flows_str and one progress dialog, which only
 * MineFlowTask dismisses.
 */
package com.erp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.erp.adapter.MineFlowAdapter;
import com.erp.datebase.HistoryFlowDB;
import com.erp.net.AccountDao;
import com.erp.util.ActivityManager;
import com.erp.util.Network;
import com.erp.util.UIController;
import com.erp.view.LscProgressDialog;
import com.erp.view.MyChartView;
import com.erp.view.widget.LscToast;
import com.erp.vo.Flow;
import com.erp.vo.FlowCard;
import com.erp.vo.HistoryFlow;
import com.rd.llbld.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Mine_FlowActivity extends BaseActivity{

	private static final String[] NATIONWIDE = {"300509001315", "300509001316","300509009069","300509009075"};
	
	private ListView lv_mf;
	private MineFlowAdapter mineFlowAdapter;
	private String num = "";
	DecimalFormat fnum = new DecimalFormat("##0.0");
	
	private AccountDao aService;
	private List<Flow> flows_str;
	private LscToast lscToast;
	private LscProgressDialog dialog;
	private TextView d_exp_time,txt_ts;
	private TextView d_leftflow_card;
	MyChartView tu;
	HistoryFlowDB historyFlowDB;
	View v;
	/**
	 * Chart data keyed by position. History rows take keys 0 upward in table order, and
	 * MineFlowTask puts the current month at key 6, so six history rows give seven points.
	 */
	HashMap<Integer, HistoryFlow> map;
	private MineFlowTask flowTask;
	private String[] titles = new String[]{"30M 加餐包 5元","60M 加餐包 10元","30M 上网包 5元","60M 上网包 10元"};
	private boolean istz = false;

	/**
	 * Total of cumulationAlready over the fetched packages, recomputed by CalculationFlow and
	 * drawn as the current month's chart value.
	 */
	private float left = 0f;
	
	/**
	 * Filled in onCreate with one ColorStateList per entry of colors, in the same order, and
	 * handed to MineFlowAdapter.
	 */
	private List<ColorStateList> csls = new ArrayList<ColorStateList>();
	
	public List<Flow> newlist;
	
	FlowCard flowCard = null;
	
	private int[] colors = new int[]{
			R.color.lv_flow_blue,R.color.lv_flow_green,R.color.lv_flow_yellow
	};
    
    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_flow);
		
		Resources resource = getBaseContext().getResources();
		for (int i = 0; i < colors.length; i++) {
			ColorStateList csl = resource.getColorStateList(colors[i]);
			csls.add(csl);
		}
		
		aService = new AccountDao();
		istz = getIntent().getBooleanExtra("tz", false);
		
		initView();
		// Runs alongside the history and flow tasks started from initView, and writes only to the
		// two header text views.
		QueryCardTask queryCardTask = new QueryCardTask(context);
		queryCardTask.execute();
		
		UIController.pushClick(context, "流量详情");
	}
	@Override
	protected void initView() {
		super.initView();
		goGONE();
		top_title.setText("流量详情");
	    
	    // The current month as yyyy-MM is compared below with osp.getQueryDate() to decide whether
	    // the cached history can be reused.
	    Calendar c = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		String time = format.format(c.getTime());
		
		dialog = LscProgressDialog.createDialog(context);
		lv_mf = (ListView) findViewById(R.id.lv_mf);
		
		// The chart and the card text live in a separately inflated header attached to lv_mf, so
		// they scroll with the package list.
		v = LayoutInflater.from(context).inflate(R.layout.lv_head_flow, null);
		tu = (MyChartView)v.findViewById(R.id.menulist);
		  
		d_exp_time=(TextView) v.findViewById(R.id.d_exp_time);  
		txt_ts=(TextView) v.findViewById(R.id.txt_ts);	
		d_leftflow_card=(TextView) v.findViewById(R.id.d_leftflow_card);
		
		d_leftflow_card.setText(Html.fromHtml("流量卡剩余流量:<font color='#fb2623'>加载..</font>"));
		d_exp_time.setText(Html.fromHtml("失效时间:<font color='#fb2623'>加载...</font>"));
		txt_ts.setText(Html.fromHtml("注：首页展示的<font color='#fb2623'>已用流量</font>和<font color='#fb2623'>剩余流量</font>均不包含定向流量、闲时流量及5元24小时包流量。 "));
			tu.SetTuView(map, 323, 100, "月", "y", false);
		historyFlowDB = new HistoryFlowDB(context);
		List<HistoryFlow> historyFlows = historyFlowDB.getList();
		map = new HashMap<Integer, HistoryFlow>();
		for (int i = 0; i < historyFlows.size(); i++) {
			HistoryFlow historyFlow = historyFlows.get(i);
			// A negative stored balance is drawn as 0. Its date, with dashes removed, goes into
			// dateStr, and isDc is set, which forces the history refetch below.
			if(historyFlow.left < 0){
				isDc = true;
				dateStr.add(historyFlow.date.replace("-", ""));
				historyFlow.left = 0f;
			}
			map.put(i, historyFlow);
		}
		tu.setMap(map);
		tu.setMstyle(MyChartView.Mstyle.Line);
		lv_mf.addHeaderView(v);
		// Cached history is reused only when no row was negative, there are exactly six rows and
		// the stored query month equals the current yyyy-MM. Any other case deletes the table and
		// refetches through HisFlowTask before MineFlowTask runs.
		if (historyFlows != null && historyFlows.size() > 0) {
			if(!isDc && historyFlows.size() == 6 && time.equals(osp.getQueryDate())){
				flowTask = new MineFlowTask(context);
				flowTask.execute();
			}else{
				historyFlowDB.delete();
				HisFlowTask hisFlowTask = new HisFlowTask(context);
				hisFlowTask.execute();
			}
		} else {
			HisFlowTask hisFlowTask = new HisFlowTask(context);
			hisFlowTask.execute();
		}
	
	}

	
	/**
	 * Declared after initView but initialised with the object, so it is false before initView
	 * reads it. initView sets it when any cached row was negative.
	 */
	boolean isDc = false;
	private List<String> dateStr = new ArrayList<String>();
	
	@Override
	public void onClick(View v) {
		// The top back button finishes directly when ActivityManager.has() is true; otherwise it
		// starts MainTabActivity first and then finishes. Every click also reaches super.onClick.
		switch (v.getId()) {
		case R.id.top_back:
			ActivityManager activityManager = ActivityManager.getInstance();
			if (activityManager.has()) {
				finish();
			} else {
				UIController.startActivity(context, MainTabActivity.class);
				finish();
			}
			break;
		}
		super.onClick(v);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the first BACK key-down, with repeats ignored, using the same rule as the
		// top back button. The event is still passed to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			ActivityManager activityManager = ActivityManager.getInstance();
			if (activityManager.has()) {
				finish();
			} else {
				UIController.startActivity(context, MainTabActivity.class);
				finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns the packages reordered. Ordinary ones keep their order from the front; names
	 * containing 翼多米 or 定向 fill from the end backwards, and a 翼多米 package is swapped into the last
	 * slot. Example with size 3, [A 定向, B plain, C 翼多米]: A goes to index 2 and B to index 0. C
	 * then finds index 2 taken, so A moves to 3-2=1 and C takes 2, giving [B, A, C]. The result is
	 * also stored in the newlist field.
	 */
	public List<Flow> getList(List<Flow> flows) {
		newlist = new ArrayList<Flow>();

		int j = 1;

		

		// Pre-filled with nulls so set() can write by index from either end. z counts front slots
		// and j-1 counts tail slots, and together they cover every slot exactly once.
		for (int i = 0; i < flows.size(); i++) {

			newlist.add(i, null);
		}

		int z = 0;

		for (int i = 0; i < flows.size(); i++) {

			Flow flow = flows.get(i);

			if (flow.offerName.contains("翼多米")) {

				// The last slot is still empty only while j is 1, because the first tail placement
				// always lands there. Otherwise its occupant moves to the next free tail slot, so
				// this 翼多米 package ends last; with several of them, the last one seen ends last.
				if (newlist.get(flows.size() - 1) != null) {

					Flow newflow = newlist.get(flows.size() - 1);

					newlist.set(flows.size() - j, newflow);

					newlist.set(flows.size() - 1, flow);

				} else {

					newlist.set(flows.size() - j, flow);

				}
				j++;

			} else if (flow.offerName.contains("定向")) {

				newlist.set((flows.size() - j), flow);

				j++;

			} else {

				newlist.set(z, flow);

				z++;
			}

		}

		return newlist;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * A null list yields 0, and left is reset first so repeated runs do not accumulate.
	 */
	private void CalculationFlow(List<Flow> fList){
		left = 0f;
		if (fList != null) {
			for (Flow flow : fList) {
				left = left + flow.cumulationAlready;
			}
		}
	}
	
	/**
	 * Refreshes the monthly history through aService.getEveryFlow on a background thread, then
	 * redraws the chart from HistoryFlowDB and starts MineFlowTask.
	 */
	class HisFlowTask extends AsyncTask<String, String, String>{
		private Context context;
		public HisFlowTask(Context context) {
			super();
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			boolean flag = Network.checkNetworkAvailable(context);
			if (!flag) {
				result = "nonet";
			} else {
				num = getEffectiveNum();
				String his = aService.getEveryFlow(num, context);
				if(his.contains("0")){
					result = "error";
				}else{
					result = "success";
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The result string is not read here. In every case, including nonet, the chart is
			// rebuilt from the table's current rows and MineFlowTask starts; unlike in initView,
			// negative balances are not clamped.
			HistoryFlowDB historyFlowDB = new HistoryFlowDB(context);
			List<HistoryFlow> historyFlows = historyFlowDB.getList();
			map = new HashMap<Integer, HistoryFlow>();
			for (int i = 0; i < historyFlows.size(); i++) {
				HistoryFlow historyFlow = historyFlows.get(i);
				map.put(i, historyFlow);
			}
			tu.setMap(map);
			tu.setMstyle(MyChartView.Mstyle.Line);
			v.invalidate();
			flowTask = new MineFlowTask(context);
			flowTask.execute();
		}
	}
	
	 /**
	  * Fetches the current packages for num in the background, then fills the list and appends the
	  * current month to the chart on the UI thread.
	  */
	 class MineFlowTask extends AsyncTask<String, String, String> {

			private Context context;

			public MineFlowTask(Context context) {
				super();
				this.context = context;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}

			@Override
			protected String doInBackground(String... params) {

				String result = null;

				boolean flag = Network.checkNetworkAvailable(context);

				if (!flag) {

					result = "nonet";

				} else {
			
					num = getEffectiveNum();

					flows_str = aService.getFlowByStr_Cache(num, context);

					result = "success";
				}
				return result;

			}

			@Override
			protected void onPostExecute(String result) {

				dialog.dismiss();

				// No network, or a null or empty package list, shows a message and closes the
				// activity.
				if (result.equals("nonet")) {

					lscToast = new LscToast(context, "当前没有网络！");

					lscToast.show();

					finish();

				} else {

					if (flows_str != null&&flows_str.size()!=0) {
						CalculationFlow(flows_str);
						
						newlist= getList(flows_str);
						mineFlowAdapter = new MineFlowAdapter(context, newlist, csls);
						
						lv_mf.setAdapter(mineFlowAdapter);
						// The current month is labelled with its two-digit month (MM) and given
						// the summed left. Key 6 follows the six history keys 0 to 5.
						HistoryFlow historyFlow = new HistoryFlow();
						historyFlow.left = left;
						Calendar c = Calendar.getInstance();
						c.add(Calendar.MONTH, 0);
						SimpleDateFormat format = new SimpleDateFormat("MM");
						String time = format.format(c.getTime());
						historyFlow.date = time;
						map.put(6, historyFlow);
						tu.setMap(map);
						tu.setMstyle(MyChartView.Mstyle.Line);
						v.invalidate();
					} else {
						UIController.alertByToast(context, "查询失败，请稍后再试！");
						finish();
					}
				}
			}
		
		
	}
	
	/**
	 * Loads flowCard in the background and writes its balance and expiry into the header. When
	 * flowCard is null, which also happens with no network because the field then stays unset, 0M
	 * and 无 are shown instead.
	 */
	class QueryCardTask extends AsyncTask<String, String, String>{
		private Context context;

		public QueryCardTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result;
			boolean flag = Network.checkNetworkAvailable(context);
			if (!flag) {
				result = "nonet";
			} else {
				num = getEffectiveNum();
				// 流量卡信息
				flowCard = aService.getFlowCard(num);
				result = "success";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(flowCard!=null){
				d_leftflow_card.setText(Html.fromHtml("流量卡剩余流量:<font color='#fb2623'>"+flowCard.flow_left+"</font>"));
				d_exp_time.setText(Html.fromHtml("失效时间:<font color='#fb2623'>"+flowCard.exp_date_detail+"</font>"));
			}else{
				d_leftflow_card.setText(Html.fromHtml("流量卡剩余流量:<font color='#fb2623'>0M</font>"));
				d_exp_time.setText(Html.fromHtml("失效时间:<font color='#fb2623'>无</font>"));
			}
		}
		
	}
	/**
	 * Returns the phone number stored in osp unchanged; each task re-reads it into num.
	 */
	private String getEffectiveNum(){
		String ef_num = osp.getPhone();
		return ef_num;
	}
	
}
