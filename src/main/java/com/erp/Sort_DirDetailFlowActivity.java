/*
 * Confirms the order of one flow package, passed in the "sortFlow" extra, for the account in the
 * "num" extra, and starts the order by SMS verification. onCreate registers a receiver for the
 * "com.erp.fcd" broadcast that closes this screen, and onDestroy unregisters it. The ok button
 * runs SmsTask, which asks OrderDao for an order in the background. When the reply message
 * contains "成功", SmsTask opens LscSubBoxDialog with the number, the package code, the order pid
 * and any chosen hb. The ok2 button opens HBActivity for a result, and onActivityResult keeps the
 * chosen hb string only when its amount does not exceed the package price.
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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.erp.net.OrderDao;
import com.erp.util.Network;
import com.erp.util.UIController;
import com.erp.view.LscMsgDialog;
import com.erp.view.LscSubBoxDialog;
import com.erp.vo.OrderFrom;
import com.erp.vo.SortFlow;
import com.rd.llbld.R;

/**
 * 
 * ClassName: Sort_DirDetailFlowActivity 
 * @Description: 特色流量包的订购
 *
 */
public class Sort_DirDetailFlowActivity extends BaseActivity{
	
	private Button cancle, ok,ok2;
	private TextView title;
	private TextView content,am;//确认框标题内容
	SortFlow sortFlow;
	private ProgressDialog progressDialog;
	/**
	 * Written by SmsTask.doInBackground and read in onPostExecute for its pid, so it holds the
	 * order from the latest request.
	 */
	OrderFrom orderFrom; //订单信息
	/**
	 * Account number from the intent, with every "fcs" removed before it is shown or sent.
	 */
	private String num;
	private String imsi;
	MyBroadcastReciver myBroadcastReciver;
	private RadioGroup radioGroup1;
	private LinearLayout yhq;
	private String[] dgIds = {"300509023804", "300509023808", "300509023809"};
	private String[] lqIds = {"300509023817", "300509023818", "300509023819"};
	private String ids = "300509023817,300509023818,300509023819,300509023804,300509023808,300509023809";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_dir_flow_detail);
		IntentFilter intentFilter = new IntentFilter(); // 创建IntentFilter对象
		intentFilter.addAction("com.erp.fcd");
		myBroadcastReciver = new MyBroadcastReciver();
		// Registered before anything else so the "com.erp.fcd" broadcast can close this screen; it
		// must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(myBroadcastReciver, intentFilter); // 注册Broadcast Receiver
		initView();
		sortFlow=(SortFlow) getIntent().getSerializableExtra("sortFlow");
		num = getIntent().getStringExtra("num");
		// With no account number the screen shows a toast and calls finish(), which does not leave
		// this method, so the lines below still run.
		if(TextUtils.isEmpty(num)){
			UIController.alertByToast(context, "帐号未登录，请先登录！");
			finish();
		}else{
			// For example "fcs123" becomes "123"; every occurrence is removed, not only a leading
			// one.
			num = num.replaceAll("fcs", "");
		}
		title.setText("亲爱的用户，您确定要为"+num+"订购"+sortFlow.detail+" "+sortFlow.title+" 流量包?");
		content.setText(sortFlow.name);
		UIController.pushClick(context ,"定向详细页面");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReciver);
	}

	@Override
	protected void initView() {
		super.initView();
		goGONE();
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		ok = (Button) findViewById(R.id.ok);
		ok2 = (Button) findViewById(R.id.ok2);
		am=(TextView)findViewById(R.id.am);
		cancle = (Button) findViewById(R.id.cancle);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在请求中...");
		yhq=(LinearLayout) findViewById(R.id.yhq);
		//使所有按钮生效
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
		ok2.setOnClickListener(this);
		top_title.setText("流量订购");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int sid = v.getId();
		switch(sid){
		
		case R.id.ok://确定
			// A new task is created on each click, since one AsyncTask instance can be executed
			// only once.
			SmsTask smsTask = new SmsTask(context);
			smsTask.execute();
				break;
		case R.id.cancle://取消
			finish();
			break;
			case R.id.ok2:
				Intent intent=new Intent(context, HBActivity.class);
				startActivityForResult(intent, 1);
				break;
		default:
				break;

		}
	}
	/**
	 * Set from the "hb" extra returned by HBActivity; it stays empty until a selection within the
	 * price is made, and is handed to the SMS dialog.
	 */
	private String hb = "";
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 20 is handled; any other result leaves hb and the am text as they were.
		if(resultCode==20){
			//获取在选择红包界面选中的总额
			int amount=data.getIntExtra("amount", 0);
			if(amount>0){
				// Equal amounts are accepted: with a price of 10, an amount of 10 stores hb, while
				// 11 only shows the warning and keeps any earlier hb.
				if(sortFlow.price >= amount){
					hb = data.getStringExtra("hb");
					am.setText("您选中总价值"+amount+"元红包");
				}
				else
				{
					am.setText("选中红包的总值不能超过流量包价格");
				}
			}else{
				// An amount of 0, which is also the default when the extra is missing, clears the
				// text but does not reset hb.
				am.setText("");
			}
			
		}
	}

	private class MyBroadcastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {//重写onReceive方法
			// The filter registers only this action, so this check is a second guard.
			if(intent.getAction().equals("com.erp.fcd")){
	            //在此调用相应的操作
				finish();
			}
		}
	}
	
	class SmsTask extends AsyncTask<String, String, String> {

		/**
		 * Used for the network check and as the context of both result dialogs.
		 */
		private Context context;

		public SmsTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before doInBackground; onPostExecute dismisses it on every
			// path.
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String str="";
			// Returns a message instead of throwing: the no-network text, "请求失败" when OrderDao
			// returns null, or the server's msg otherwise.
			boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
			if (!isNetworkAvailable) {
				str = "当前没有网络！";
			} else {
				OrderDao orderDao = new OrderDao();
				orderFrom=orderDao.sendSms(num,sortFlow.code);//生成订单，请求发送短信
				str = "请求失败";
				if(orderFrom!=null){
					str=orderFrom.msg;
				}
			}
			return str;
		}

		/*
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result != null) {
				// Success is detected only by the substring "成功". Neither fallback message
				// contains it, so orderFrom is non-null on this path when its pid is read.
				if (result.contains("成功")) {
					LscSubBoxDialog lscSubBoxDialog = new LscSubBoxDialog(context, "确认", R.style.dialog, "提示", "亲爱的用户您好，短信验证码已经发送你手机上,输入验证码确定即立刻订购。");
					lscSubBoxDialog.setCancelable(false);
					lscSubBoxDialog.setNum(num);
					lscSubBoxDialog.setCodes(sortFlow.code);
					lscSubBoxDialog.setPid(orderFrom.pid);
					lscSubBoxDialog.setHb(hb);
					lscSubBoxDialog.show();
				} else {
					LscMsgDialog lscMsgDialog = new LscMsgDialog(context, R.style.dialog, "提示", result);
					lscMsgDialog.show();
				}
			}
		}
	}	
	


}
