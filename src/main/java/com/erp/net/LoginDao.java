/*
 * Covers phone-number login: getCaptcha asks the service to send a code for a number, and login
 * posts the number, that code, the IMSI, the device id, the app version name and the device model.
 * Both return the service's raw reply for the caller to interpret.
 */
package com.erp.net;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.erp.util.MainfestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description：登录接口
 * */
public class LoginDao extends HttpUtils{

	public String getCaptcha(String phonenum){
		String url="http://203.0.113.2:9002/fcs/account?action=fs";
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonenum", phonenum));
		return sendPost(mPost, params);
	}
	
	public String login(String phonenum,String captcha,String imsi,Context context){
		String url="http://203.0.113.2:9002/fcs/account?action=vl";
		// getDeviceId needs the READ_PHONE_STATE permission; without it Android throws a
		// SecurityException instead of returning a value.
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String meid=telephonyManager.getDeviceId();
		MainfestUtil mainfestUtil=new MainfestUtil(context);
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonenum", phonenum));
		params.add(new BasicNameValuePair("meid",meid));
		params.add(new BasicNameValuePair("code",captcha ));
		params.add(new BasicNameValuePair("imsi",imsi ));
		params.add(new BasicNameValuePair("version",mainfestUtil.getVersionName()));
		params.add(new BasicNameValuePair("model",Build.MODEL));
		String result=sendPost(mPost, params);
		System.out.println("login==="+result);
		return result;
	}
	
}
