/*
 * Lists the user's orders. onCreate registers a receiver for the com.erp.orderTrack action and
 * starts OrderTask, which resolves the phone number, fetches orders through OrderDao on a
 * background thread and shows them in lv_ot. The receiver removes an order by id from the shared
 * orderFroms list and refreshes the adapter. onDestroy unregisters it.
 */
package com.erp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.erp.adapter.OrderFlowAdapter;
import com.erp.net.OrderDao;
import com.erp.util.Network;
import com.erp.util.PhoneState;
import com.erp.util.UIController;
import com.erp.vo.OrderFrom;
import com.rd.llbld.R;

import java.util.List;

public class OrderTrackingActivity extends BaseActivity {

	MyBroadcastReciver myBroadcastReciver;
	private ListView lv_ot;
	private String num;
	private String imsi;
	private List<OrderFrom> orderFroms;
	private OrderFlowAdapter orderFlowAdapter;
	
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_order_tracking);
		initView();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.erp.orderTrack");
		myBroadcastReciver = new MyBroadcastReciver();
		registerReceiver(myBroadcastReciver, intentFilter);

		OrderTask orderTask = new OrderTask(context);
		orderTask.execute();
		
		UIController.pushClick(context, "订单查询");
	}

	@Override
	protected void initView() {
		super.initView();
		goGONE();
		top_title.setText("订单查询");
		lv_ot = (ListView) findViewById(R.id.lv_ot);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReciver);
	}

	/**
	 * result stays null on the success path. Any non-null string is an error message, which is
	 * shown before the activity finishes.
	 */
	class OrderTask extends AsyncTask<String, String, String> {
		private Context context;
		
		public OrderTask(Context context) {
			this.context = context;
		}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在加载...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			imsi = PhoneState.getIMSI(context);
			boolean flag = Network.checkNetworkAvailable(context);
			if (!flag) {
				result = "当前没有网络！";
			} else {
				num = osp.getPhone();
				// Numbers stored with an fcs prefix have it stripped; replace removes every
				// occurrence. The rest is rejected when it is empty, equals error in any letter
				// case, or is -2.
				if (num.startsWith("fcs")) {
					num = num.replace("fcs", "");
					if(TextUtils.isEmpty(num) || num.equalsIgnoreCase("error")  || num.equals("-2")){
						result = "手机号为空";
					}else {
						OrderDao orderDao = new OrderDao();
						orderFroms = orderDao.getOrderFroms(num, "1");
					}
				} else {

					// When the device IMSI equals the stored one, num is read from osp again.
					// Either way it then faces the same empty, error and -2 check, with a
					// not-logged-in message on failure.
					if (imsi.equals(osp.getIMSI())) {
						num = osp.getPhone();
					}

					if(TextUtils.isEmpty(num) || num.equalsIgnoreCase("error")  || num.equals("-2")){
						result = "亲爱的用户，帐号还未登录!";
					}else{
						OrderDao orderDao = new OrderDao();
						orderFroms = orderDao.getOrderFroms(num, "1");
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// With no error message, a null orderFroms means the request returned nothing and an
			// empty list means there are no orders; only a non-empty list gets an adapter.
			if (TextUtils.isEmpty(result)) {
				if (orderFroms == null) {
					UIController.alertByToast(context, "服务器繁忙，稍后重试!");
				} else if (orderFroms.size() == 0) {
					UIController.alertByToast(context, "您当前没有订单记录！");
				} else {
					orderFlowAdapter = new OrderFlowAdapter(context,
							orderFroms);
					lv_ot.setAdapter(orderFlowAdapter);
				}
			} else {
				UIController.alertByToast(context, result);
				finish();
			}
		}

	}

	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only an id extra above 0 can match. A missing extra defaults to -1 and removes
			// nothing.
			int state = intent.getIntExtra("id", -1);
			if (action.equals("com.erp.orderTrack") && orderFroms != null) {
				for (OrderFrom odf : orderFroms) {
					if (state > 0 && odf.id == state) {
						orderFroms.remove(odf);
						if (orderFlowAdapter != null) {
							orderFlowAdapter.notifyDataSetChanged();
						}
						// The loop stops after the first match. Continuing a for-each over the
						// list it just modified would throw ConcurrentModificationException.
						break;
					}
				}
			}
		}
	}
}
