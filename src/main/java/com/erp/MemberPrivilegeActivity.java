/*
 * Shows the member-privilege screen with three buttons: profile, upgrade and birthday gift. At
 * start, and again on each "com.erp.pribroadcast" broadcast, it runs MemberTask, which reads the
 * stored phone and points into fields, and QueryTask, which fetches the Member through AccountDao.
 * QueryTask's result enables or greys out the birthday button. When member.isbirthday is 1, that
 * button leads through a confirm dialog to RecTask, which claims the gift and broadcasts
 * "com.erp.broadcast" on success. Fields such as num, pendingStr and member are written on
 * background threads and read on the UI thread.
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

import com.erp.net.AccountDao;
import com.erp.storage.OwnSharePreference;
import com.erp.util.Network;
import com.erp.util.UIController;
import com.erp.view.LscMsgDialog;
import com.erp.vo.Member;
import com.rd.llbld.R;

public class MemberPrivilegeActivity extends BaseActivity {
	private Button member_data, member_sj, h24;
	private OwnSharePreference osp;
	
	/**
	 * Put into the birthday greeting; the tasks set it to the phone number, or to a not-logged-in
	 * text when no usable number is stored.
	 */
	private String pendingStr = "";
	private String num;
	private String memberLv = "普通会员";
	private String jf = "0";

	private MemberTask memberTask;
	
	/**
	 * Stays null until QueryTask finishes with a network; every click path checks it before use.
	 */
	private Member member;
	
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_member_privilege);
		initView();
		
		// Both receivers are registered here and unregistered in onDestroy, so each registration
		// must keep its matching unregister.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.erp.pribroadcast");
		myBroadcastReciver = new MyBroadcastReciver();
		registerReceiver(myBroadcastReciver, intentFilter);
		
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("com.erp.minebroadcast");
		myBroadcastReciver2 = new MyBroadcastReciver2();
		registerReceiver(myBroadcastReciver2, intentFilter2);
		
		UIController.pushClick(context, "会员特权");
	}

	@Override
	protected void initView() {
		super.initView();
		goGONE();
		top_title.setText("会员特权");
		member_data = (Button) findViewById(R.id.member_data);
		member_sj = (Button) findViewById(R.id.member_sj);
		h24 = (Button) findViewById(R.id.h24);
		member_data.setOnClickListener(this);
		member_sj.setOnClickListener(this);
		h24.setOnClickListener(this);
		
		osp = new OwnSharePreference(context);
		
		// Both tasks are started without waiting on each other, so member is null until
		// QueryTask's background work has set it.
		memberTask = new MemberTask(context);
		memberTask.execute();

		QueryTask queryTask = new QueryTask(context);
		queryTask.execute();
		
		// RecTask shows and dismisses this dialog, so it must exist before any RecTask can run.
		progressDialog = new ProgressDialog(context);
	}
	
	MyBroadcastReciver myBroadcastReciver;
	MyBroadcastReciver2 myBroadcastReciver2;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReciver);
		unregisterReceiver(myBroadcastReciver2);
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int mid = v.getId();
		switch (mid) {
		case R.id.member_data:
			// A null member means QueryTask has not finished or had no network, so a wait toast is
			// shown instead.
			if (member != null) {
				final String info = member.info;
				if(!TextUtils.isEmpty(info)){
					// The info text is HTML-encoded and each comma then becomes a line break, so
					// "a,b" shows as two lines; String.valueOf turns a null birthday into the text
					// "null".
					final LscMsgDialog dialog=new LscMsgDialog(context, "修改", R.style.dialog, "个人资料", "您的生日："+TextUtils.htmlEncode(String.valueOf(member.birthday))+"<br>"+TextUtils.htmlEncode(info).replaceAll(",", "<br>"), true);
					dialog.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int vid = v.getId();
							switch (vid) {
							case R.id.ok:
								// OK opens MemberDataActivity with isBirt set and the current
								// birthday, so the profile can be edited there.
								Intent intent=new Intent(context, MemberDataActivity.class);
								intent.putExtra("isBirt", true);
								intent.putExtra("birthday",member.birthday);
								startActivity(intent);
								dialog.dismiss();
								break;
							case R.id.cancle:
								dialog.dismiss();
								break;

							default:
								break;
							}
						}
					});
					dialog.show();
					
				}else {
					// With no info, the data screen opens directly without the dialog.
					UIController.startActivity(context, MemberDataActivity.class);
				}
			}else {
				UIController.alertByToast(context, "数据未加载完全，请稍等！");
			}
			break;
		case R.id.member_sj:
			LscMsgDialog lscMsgDialog=new LscMsgDialog(context, R.style.dialog);
			lscMsgDialog.show();
			break;
		case R.id.h24:
			// The button does nothing unless isbirthday is 1; this also covers taps made before
			// QueryTask has greyed the button out.
			if(member!=null&&1==member.isbirthday){
				final LscMsgDialog lscMsgDialog2=new LscMsgDialog(context, "我要领取", R.style.dialog,"提示", "亲爱"+this.pendingStr+"用户：您好！<br>赶紧来领取你的生日福利吧，会有意外惊喜哦~");
				lscMsgDialog2.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						lscMsgDialog2.dismiss();
						RecTask recTask=new RecTask(context);
						recTask.execute();
						
					}
				});
				lscMsgDialog2.show();
			}
			break;
		default:
			break;
		}
	}

	/** 会员资料查询 */
	class MemberTask extends AsyncTask<String, String, String> {
		private Context context;

		public MemberTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			// An empty phone, "error" (any case) or "-2" counts as not logged in; then only
			// pendingStr changes and jf and memberLv keep their earlier values.
			num = osp.getPhone();
			if (TextUtils.isEmpty(num) || num.equalsIgnoreCase("error")||num.equals("-2")) {
				pendingStr = "用户未登录";
			} else {
				pendingStr = num;
				jf = osp.getJf();
				memberLv = "普通会员";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-runs both lookups so the screen and the birthday button reflect the new account
			// state.
			if (intent.getAction().equals("com.erp.pribroadcast")) {
				memberTask = new MemberTask(context);
				memberTask.execute();

				QueryTask queryTask = new QueryTask(context);
				queryTask.execute();
			}
		}
	}
	
	/** 更新个人资料信息 */
	private class MyBroadcastReciver2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.erp.minebroadcast") && member != null) {
				// Keeps the profile dialog text in step with edits made elsewhere; the update is
				// dropped if member is not loaded yet.
				member.info=intent.getStringExtra("info");
			}
		}
	}
	
	/** 信息查询 */
	class QueryTask extends AsyncTask<String, String, String> {
		private Context context;

		public QueryTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// Without a network, member keeps its previous value and the returned message is shown
			// as a toast.
			boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
			if (!isNetworkAvailable) {
				result = "当前没有网络！" ;
			} else {
				num = osp.getPhone();
				AccountDao accountDao=new AccountDao();
				member= accountDao.getMember(num);
			}
			return result;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				UIController.alertByToast(context, result);
			}
			// When member is null the birthday button keeps whatever state it had.
			if (member!=null) {
				int isbirthday=member.isbirthday;
				if(1==isbirthday){
					h24.setClickable(true);
					h24.setFocusable(true);
					h24.setBackgroundResource(R.drawable.button_pink_bg);
				}else {
					h24.setClickable(false);
					h24.setFocusable(false);
					h24.setBackgroundResource(R.drawable.btn_unclick);
				}
			}
			
		}
	}

/**领取生日福利*/

class RecTask extends AsyncTask<String, String, String>{
	
	private Context context;
	
	public RecTask(Context context) {
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown before the request starts and dismissed in onPostExecute.
		progressDialog.setMessage("正在请求中...");
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String msg=null;
		num = osp.getPhone();
		// Same not-logged-in test as MemberTask; in that case a message is returned and the server
		// is not called.
		if (TextUtils.isEmpty(num) || num.equalsIgnoreCase("error")||num.equals("-2")) {
			msg="号码不存在";
		} else {
			pendingStr = num;
			AccountDao accountDao=new AccountDao();
			msg=accountDao.recBirth(num);
		}
		return msg;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		// Success is recognised only by the reply containing "亲爱的用户". The button is then disabled
		// and state "1" is broadcast. Every reply is shown in the dialog either way.
		if(result.contains("亲爱的用户")){
			h24.setClickable(false);
			h24.setFocusable(false);
			h24.setBackgroundResource(R.drawable.btn_unclick);
			Intent intent = new Intent();
			intent.setAction("com.erp.broadcast");
			intent.putExtra("state","1");
			context.sendBroadcast(intent);
		}
		LscMsgDialog lscMsgDialog2=new LscMsgDialog(context, R.style.dialog,"提示", result);
		lscMsgDialog2.show();
	}
	
}
}
