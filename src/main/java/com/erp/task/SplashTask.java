/*
 * Decides at startup whether the device is authenticated. It reports the result to the given
 * Handler as a message with what set to 4 and an auth result constant as obj. A live IMSI that
 * matches the saved one, together with a saved phone, succeeds at once. Otherwise all saved
 * account data is cleared and the number is fetched from the IMSI. Every path waits one second
 * before returning.
 */
package com.erp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.erp.net.AccountDao;
import com.erp.storage.OwnSharePreference;
import com.erp.util.Network;
import com.erp.util.PhoneState;

public class SplashTask extends AsyncTask<String,Integer ,String>{
	private OwnSharePreference osp;
	private Context context;
	private Handler handler;
	public static final String REQUEST_AUTH_SUCCESS = "request_auth_success";
	public static final String REQUEST_AUTH_FAIL = "request_auth_fail";
	public static final String REQUEST_NONET = "request_nonet";
	public SplashTask(Context context,Handler handler){
		osp = new OwnSharePreference(context);
		this.context = context;
		this.handler = handler;
	}
	@Override
	protected String doInBackground(String... arg0) {
		long start = System.currentTimeMillis();
		
		String phonenum = osp.getPhone();
		String imsi = PhoneState.getIMSI(context);
		String localImsi = osp.getIMSI();
		String result=null;
		// Fails at once only when both IMSIs are blank after trimming. A blank live IMSI alongside
		// a saved one falls through to the clear-and-lookup branch.
		if(TextUtils.isEmpty(imsi.trim()+localImsi.trim())){
			result=REQUEST_AUTH_FAIL;
		}else if((imsi.equals(localImsi) && !TextUtils.isEmpty(phonenum))){
			result=REQUEST_AUTH_SUCCESS;
		}else{
			osp.clear();
			//检查网络状态
			boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
			
			AccountDao accountDao = new AccountDao();
			String num = accountDao.getPhoneNumByUDB(imsi);
			// matches must cover the whole string, so only a value of exactly 11 digits is
			// accepted and saved together with the IMSI.
			if(num!=null && num.matches("\\d{11}$")){
				//保存IMSI和电话号
				osp.setIMSI(imsi);
				osp.setPhone(num);
				result=REQUEST_AUTH_SUCCESS;
			}else{
				result=REQUEST_AUTH_FAIL;
			}
		}
		//预留logo时间
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Message msg = new Message();
		msg.what = 4;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	
}
