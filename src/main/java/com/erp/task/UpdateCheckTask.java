/*
 * Checks the server for a newer app version and offers to download it. doInBackground fetches an
 * update XML, parses it with DownManager into an UpdataInfo, and returns true only when that
 * version exceeds the installed version code from MainfestUtil; any exception yields false. On
 * true, onPostExecute opens an LscMsgDialog whose button starts AppDownloader with the info's URL.
 * When the check was started with the hint flag, it also shows and then dismisses a progress
 * dialog and toasts the negative result.
 */
package com.erp.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import com.erp.util.AppDownloader;
import com.erp.util.DownManager;
import com.erp.util.MainfestUtil;
import com.erp.util.UIController;
import com.erp.view.LscMsgDialog;
import com.erp.vo.UpdataInfo;
import com.rd.llbld.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateCheckTask extends AsyncTask<String,Void,Boolean> {

	private Context context;

	private UpdataInfo info;

	/**
	 * When true, the check shows a progress dialog and result toasts; when false, a negative
	 * result produces no UI at all.
	 */
	private boolean isShow=false;

	private ProgressDialog progressDialog ;
	
	//服务器XML的地址
	 private String serverVersionUrl = "http://203.0.113.10:9002/fcs/version/update.xml";
	public UpdateCheckTask(Context cc,boolean ishint){
		this.context=cc;
		isShow=ishint;
	}
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		if (isShow) {
			progressDialog= new ProgressDialog(context);
			progressDialog.setMessage("正在检测中...");
			progressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try{
		  // url
		  String path = this.serverVersionUrl;
		  MainfestUtil mainfestUtil= new MainfestUtil(context);
		  int versionCode =mainfestUtil.getVersionCode();
		  
		  URL url=new URL(path);
		  HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		  //设置请求超时时间
		  conn.setConnectTimeout(2000);
		  //里边是我们请求时返回的XML文件,我们解析这个文件就可以了
		  InputStream  is = conn.getInputStream();
		   info=DownManager.getUpdataInfo(is);
		   is.close();

		   if(info.getVersion()>versionCode){
			   return true;
		   }else{
			   return false;
		   }
		  }  catch (Exception e) {
			  //异常
			  return false;
		  }



	}
	@Override
	protected void onPostExecute(Boolean result){
		super.onPostExecute(result);
		if(isShow){
			progressDialog.dismiss();
		}
		   if(!result){
			   if(isShow){
				   // info stays null when the request or parse failed before it was assigned, so a
				   // null info selects the failure message over the up-to-date one.
				   UIController.alertByToast(context, info == null ? "检测失败，请稍后重试！" : "您当前已经是最新版本了！");
			   }
		   }else{
			   LscMsgDialog dialog=new LscMsgDialog(context, "下载更新", R.style.dialog,"提示",info.getDescription());
				dialog.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						AppDownloader downloader=new AppDownloader(context, v, info.getUrl(), "com.rd.llbld", "流量便利店", 2);
						downloader.start();
					}
				});
				dialog.show();
		   }
	}
	private int getVersionCode(){
		PackageManager packageManager= context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionCode;
	}

}
