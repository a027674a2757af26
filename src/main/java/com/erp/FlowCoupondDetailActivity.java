/*
 * Confirms the order of a flow package that arrives in the intent as "sortFlow", for a number with
 * any "fcs" stripped. The ok button runs SmsTask, which asks OrderDao to send an SMS code and, on
 * success, opens a confirm dialog carrying the number, the chosen red packets, the package codes
 * and the order pid. The ok2 button opens HBActivity to pick red packets, whose result comes back
 * through onActivityResult. A receiver registered in onCreate and removed in onDestroy closes the
 * screen when a "com.erp.fcd" broadcast arrives.
 */
package com.erp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.erp.net.OrderDao;
import com.erp.util.Network;
import com.erp.util.UIController;
import com.erp.view.LscMsgDialog;
import com.erp.view.LscSubBoxDialog;
import com.erp.vo.Coupon;
import com.erp.vo.OrderFrom;
import com.erp.vo.SortFlow;
import com.rd.llbld.R;

/**
 * 流量优惠券详情，输入验证码确认流量订购界面
 */
public class FlowCoupondDetailActivity extends BaseActivity {

	private TextView title, am;
	private Button ok, ok2, cancle;
	private Coupon coupon;
	OrderFrom orderFrom;
	private String num, imsi;
	SortFlow sortFlow;
	private ProgressDialog progressDialog;
	MyBroadcastReciver myBroadcastReciver;
	private LinearLayout yhq;

	private String realnum = "";
	private String[] dgIds = { "300509023804", "300509023808", "300509023809" };
	private String[] lqIds = { "300509023817", "300509023818", "300509023819" };
	private String ids = "300509023817,300509023818,300509023819,300509023804,300509023808,300509023809";
	private int[] prices = { 10, 20, 30 };
	/**
	 * When this is non-empty and isjc is not "0", it is appended after a comma to sortFlow.code in
	 * the dialog's codes.
	 */
	private String dgId = "";

	/**
	 * Red-packet selection from HBActivity, passed to the confirm dialog; it is updated only when
	 * the selected total fits within the package price.
	 */
	private String hb = "";
	private String isjc = "0"; // 是否加充假数据流量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_coupond);
		initView();
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.erp.fcd");
		myBroadcastReciver = new MyBroadcastReciver();
		registerReceiver(myBroadcastReciver, intentFilter);

		sortFlow = (SortFlow) this.getIntent().getSerializableExtra("sortFlow");
		num = this.getIntent().getStringExtra("num"); // 购买流量用户的手机号
		isjc = this.getIntent().getStringExtra("jc"); // 是否加充假数据获取的流量包月
		if (TextUtils.isEmpty(num)) {
			UIController.alertByToast(context, "帐号未登录，请先登录！");
			finish();
		} else {
			// replaceAll removes every "fcs", not just a leading one.
			num = num.replaceAll("fcs", "");
		}

		// 设置购买消息内容
		title.setText(Html.fromHtml("亲爱的" + num + "用户，您选择了 <font color='#DE8677'>" + sortFlow.detail + " " + sortFlow.title + "</font>流量包。确认订购立即生效，并将获赠相对应的流量便利店积分。"));
		UIController.pushClick(context, "订购流量详情页面"+isjc);
	}

	@Override
	protected void initView() {
		super.initView();
		goGONE();
		title = (TextView) findViewById(R.id.title);
		am = (TextView) findViewById(R.id.am);
		ok = (Button) findViewById(R.id.ok);
		ok2 = (Button) findViewById(R.id.ok2);
		cancle = (Button) findViewById(R.id.cancle);
		progressDialog = new ProgressDialog(context);
		yhq = (LinearLayout) findViewById(R.id.yhq);
		progressDialog.setMessage("正在请求中...");
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
		ok2.setOnClickListener(this);
		top_title.setText("流量订购");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReciver);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int sid = v.getId();
		switch (sid) {
		case R.id.ok:
			// 获取短信验证码
			SmsTask smsTask = new SmsTask(context);
			smsTask.execute();
			break;
		case R.id.cancle:
			finish();
			break;
		case R.id.ok2:
			// 点击选择合包
			Intent intent = new Intent(context, HBActivity.class);
			// The reply is recognised in onActivityResult by resultCode 20, not by this request
			// code.
			startActivityForResult(intent, 1);
			break;
		}
	}

	// 获取合并后的红包价值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With a package price of 20, an amount of 15 stores hb and shows the total, while 25
		// shows the limit message and keeps the previous hb. An amount of 0 only clears the label.
		if (resultCode == 20) {
			int amount = data.getIntExtra("amount", 0);
			if (amount > 0) {
				if (sortFlow.price >= amount) {
					hb = data.getStringExtra("hb");
					am.setText("您选中总价值" + amount + "元红包");
				} else {
					am.setText("选中红包的总值不能超过流量包价格");
				}
			} else {
				am.setText("");
			}
		}
	}

	/**
	 * 关闭广播
	 * 
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Another screen can send this action to close this one, for example once the order
			// completes.
			if (intent.getAction().equals("com.erp.fcd")) {
				finish();
			}
		}

	}

	// 请求短信验证码
	class SmsTask extends AsyncTask<String, String, String> {

		private Context context;

		public SmsTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String msg = null;
			boolean isOk = Network.checkNetworkAvailable(context);
			if (!isOk) {
				msg = "当前没有网络！";
			} else {
				OrderDao dao = new OrderDao();
				orderFrom = dao.sendSms(num, sortFlow.code);
				// Becomes the result when sendSms returns null; otherwise the server's message is
				// used.
				msg = "请求失败";
				if (orderFrom != null) {
					msg = orderFrom.msg;
				}
			}

			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			progressDialog.dismiss();
			// 展示成功消息
			if (result != null) {
				// Success is detected by the result containing the substring "成功", and any other
				// text is shown as-is in a message dialog.
				if (result.contains("成功")) {
					LscSubBoxDialog subBoxDialog = new LscSubBoxDialog(context, "确认", R.style.dialog, "提示",
							"亲爱的用户您好，短信验证码已经发送你手机上,输入验证码确定即立刻订购。");
					subBoxDialog.setCancelable(false);
					subBoxDialog.setNum(num);
					subBoxDialog.setHb(hb);
					if (TextUtils.isEmpty(dgId) || isjc.equals("0")) {
						subBoxDialog.setCodes(sortFlow.code);
					} else {
						subBoxDialog.setCodes(sortFlow.code + "," + dgId);
					}
					// orderFrom is the object that doInBackground stored, so its pid comes from
					// the same sendSms call.
					subBoxDialog.setPid(orderFrom.pid);
					subBoxDialog.show();
				} else {
					LscMsgDialog msgDialog = new LscMsgDialog(context, R.style.dialog, "提示", result);
					msgDialog.show();
				}
			}
		}
	}

}
