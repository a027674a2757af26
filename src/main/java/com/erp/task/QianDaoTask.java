/*
 * Performs the daily sign-in with the saved phone number and reports the outcome. In the
 * background it returns a fixed message when there is no network, otherwise the server's reply. On
 * the UI thread, a reply containing 成功 (success) sends a broadcast with action com.erp.broadcast
 * and state 1. Any supplied progress dialog is then dismissed, and the reply is shown in an
 * LscMsgDialog.
 */
package com.erp.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.erp.net.AccountDao;
import com.erp.storage.OwnSharePreference;
import com.erp.util.Network;
import com.erp.view.LscMsgDialog;
import com.rd.llbld.R;

/**
 * 签到的异步任务
 * 
 */
public class QianDaoTask extends AsyncTask<String,String,String>{

	
	private Context context; 
	private OwnSharePreference osp ;
	private ProgressDialog progressDialog;
	public QianDaoTask(Context context) {
		this.context = context;
		osp = new OwnSharePreference(context);
		
	}
	
	/**
	 * Use this form when a progress dialog is already showing; the one-argument form leaves it
	 * null, so nothing is dismissed.
	 */
	public QianDaoTask(Context context,ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog=progressDialog;
		osp = new OwnSharePreference(context);
		
	}
	
	@Override 
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 执行提交服务器操作
	 */
	@Override
	protected String doInBackground(String... params) {
		boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
		String s;
		if(!isNetworkAvailable){
			s="当前没有网络！";
		}else{
			//与服务器交互并返回提示信息
			AccountDao aService = new AccountDao();
			s = aService.qianDao(osp.getPhone());
		
		}
		return s;
	}
	
	

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
			if(result.contains("成功")){
				Intent intent = new Intent();
				intent.setAction("com.erp.broadcast");
				intent.putExtra("state", "1");
                context.sendBroadcast(intent); //发送
			}
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			LscMsgDialog dialog = new LscMsgDialog(context,R.style.dialog, "签到拿积分", result);
						dialog.show();
			return;	
	}
	
}
