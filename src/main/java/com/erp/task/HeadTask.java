/*
 * Uploads an avatar image in the background. On the UI thread it shows the server's reply as a
 * toast and, when that reply contains 成功 (success) and the bytes are non-null, decodes them into
 * the given ImageView. Without a network the upload is skipped and a fixed message is returned
 * instead.
 */
package com.erp.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.erp.net.AccountDao;
import com.erp.util.FormatTools;
import com.erp.util.Network;
import com.erp.util.UIController;

/**
 * 上传头像的异步任务
 * 
 */
public class HeadTask extends AsyncTask<String,String,String>{

	
	private Context context; 
	private byte[] head;
	ImageView member_head;
	public HeadTask(Context context,byte[] head,ImageView member_head) {
		this.context = context;
		this.head = head;
		this.member_head=member_head;
		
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
			s="当前没有网络，头像无法保存！";
		}else{
			// Callers pass the phone number first and the IMSI second; the DAO takes them in the
			// opposite order.
			String num=params[0];
			String imsi=params[1];
			//与服务器交互并返回提示信息
			AccountDao aService = new AccountDao();
			s = aService.UploadHead(imsi,num, head);

		}
		return s;
	}
	
	

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		UIController.alertByToast(context, result);
			if(result.contains("成功")){
				if(head!=null){
				Bitmap dd=FormatTools.getInstance().Bytes2Bitmap(head);
				member_head.setImageBitmap(dd);
				}
			}
			return;	
	}
	
}
