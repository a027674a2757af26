/*
 * Logs in on a background thread using the device IMSI from PhoneState, and always returns null.
 * If the IMSI matches the saved one and the saved phone is not -2, the saved number is used.
 * Otherwise the number is looked up from the IMSI, and login runs only if the result is non-empty
 * and not error. An IMSI of -1 skips login entirely.
 */
package com.erp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.erp.net.AccountDao;
import com.erp.storage.OwnSharePreference;
import com.erp.util.PhoneState;

/**
 * 登录
 */
public class LoginTask extends AsyncTask<String,String,String>{

	
	private Context context; 
	private String num;
	private AccountDao accountDao;
	private OwnSharePreference osp ;
	public LoginTask(Context context) {
		this.context = context;
		accountDao = new AccountDao();
		osp = new OwnSharePreference(context);
		
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		
		String phonenum = osp.getPhone();
		String realimsi = PhoneState.getIMSI(context);
				//获得手机当前的IMSI
		
		if (!realimsi.equals("-1")) {
			if(realimsi.equals(osp.getIMSI())&&!osp.getPhone().equals("-2")){
				num = osp.getPhone();
				accountDao.login(phonenum, realimsi,context);
			}else {
				
				//根据imsi去uid找手机号
				num = accountDao.getPhoneNumByUDB(realimsi);
				//验证是否取到了手机号
				if(!TextUtils.isEmpty(num)&&!num.equalsIgnoreCase("error")){
					accountDao.login(num, realimsi,context);
				}
			}
			
		}
		
		return null;
	}

}
