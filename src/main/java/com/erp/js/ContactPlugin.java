/*
 * Exposes methods to a WebView's JavaScript that open native screens, share a referral message
 * through ShareSDK platforms, or request an SMS verification code and then show a code-entry
 * dialog. Every share method picks one of two texts by whether state is "1", and appends the
 * AES-encrypted phone from osp plus, in the second case, the sequence. receive and gowebOrder each
 * start an AsyncTask that checks the network, calls OrderDao.sendSms off the UI thread, and
 * returns a message string. If that message contains the success marker, the task opens
 * LscSubBoxDialog preloaded with phone, pid and codes; otherwise it shows the message.
 */
package com.erp.js;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.erp.AddThreeGFlowActivity;
import com.erp.SortActivity;
import com.erp.Sort_DirFlowActivity;
import com.erp.Sort_NFlowActivity;
import com.erp.Sort_PFlowActivity;
import com.erp.Sort_TLimitFlowActivity;
import com.erp.WebActivity;
import com.erp.net.AccountDao;
import com.erp.net.OrderDao;
import com.erp.storage.OwnSharePreference;
import com.erp.util.AES;
import com.erp.util.Network;
import com.erp.util.UIController;
import com.erp.view.LscMsgDialog;
import com.erp.view.LscSubBoxDialog;
import com.erp.view.widget.LscToast;
import com.erp.vo.OrderFrom;
import com.rd.llbld.R;

public class ContactPlugin {
	private String imsi;
	private Context context;
	private String giveFrom;
	/**
	 * Phone number read from osp by receive, with "fcs" removed, then read by SmsTask both in the
	 * background request and in the dialog text.
	 */
	private String num;
	private String realnum="";
	private AccountDao aService;
	private String pendingStr = "您未登录帐号";
	/**
	 * Comma-separated codes that SmsTask sends as the second sendSms argument and hands to the
	 * dialog as its codes.
	 */
	private String id = "300509023817,300509023818,300509023819";
	/**
	 * Stored-account source, built once in the constructor; every share text and receive read the
	 * phone from it.
	 */
	private OwnSharePreference osp;
	private String share_title="流量便利店";
	public ContactPlugin(Context context) {
		this.context = context;
		osp=new OwnSharePreference(context);
	}
	@JavascriptInterface
	public void receive2() { 
		// Extra "is" set to true is passed to AddThreeGFlowActivity; receive3 sets the same extra
		// for its fallback SortActivity.
		Intent intent = new Intent(context, AddThreeGFlowActivity.class);
		intent.putExtra("is", true);
		context.startActivity(intent);
	}
	   @JavascriptInterface
		public void goWeb(String url,String title) {  
			// Both values go to WebActivity unchanged as extras "cur_url" and "title".
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("cur_url",url);
			intent.putExtra("title",title);
			context.startActivity(intent);
		}
	@JavascriptInterface
	public void gowebOrder(String phone,String isjc,String code,String hb){
		System.out.println("phone"+phone+"||code"+code);
		final String pho=phone;
		 // Handler is bound to the Looper of the thread calling gowebOrder, so the task is created
		 // and executed when that looper runs the posted Runnable.
		 Handler handler=new Handler();
		 handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Unlike receive, the JS-supplied code (not the id field) is the second sendSms
				// argument, and hb is carried through to the dialog.
				SendSmsTask sendSmsTask = new SendSmsTask(context,pho,code,isjc,hb);
				sendSmsTask.execute();
			}
		});
	}
	@JavascriptInterface//js短信分享
	public void sendSMS(String state,String seq) {
		System.out.println("sendSms...."+state);
		ShareParams sp=new ShareParams();
		sp.setTitle(share_title);
		// Only the exact string "1" selects the download-link text; any other value selects the
		// update-link text carrying seq. A null state throws NullPointerException here.
		if(state.equals("1")){
			sp.setText("小伙伴们，红包来袭！下载流量便利店客户端就有机会拿流量现金红包啦！多攒几个，流量免费享哦！http://203.0.113.10:9002/doubleEle/shareDown?puck=init&phoneFrom="+AES.Encrypt(osp.getPhone()));
		}else{
			sp.setText("人品大爆发，您的好友向您派发了神秘数额流量现金红包，特邀您体验流量现金红包优惠购流量，快来领取吧！http://203.0.113.10:9002/doubleEle/shareupdate?puck=init&sequence="+seq+"&phoneFrom="+AES.Encrypt(osp.getPhone()));
		}
		// SMS share needs no validity check, unlike the WeChat and Yixin paths.
		Platform sms = ShareSDK.getPlatform (context, ShortMessage.NAME);
		sms.share(sp);
	}
	
	@JavascriptInterface
	public void share_Wx(String state,String seq){
		Platform circle= ShareSDK.getPlatform(Wechat.NAME);
		// When the platform is not valid, only a toast is shown and nothing is shared.
		if(!circle.isValid()){
			UIController.alertByToast(context, "分享失败，请先安装微信");
		}else{
			ShareParams sp=new ShareParams();
			// Plain text share; the link travels inside the text itself.
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setTitle(share_title);
			if(state.equals("1")){
				sp.setText("小伙伴们，红包来袭！下载流量便利店客户端就有机会拿流量现金红包啦！多攒几个，流量免费享哦！http://203.0.113.10:9002/doubleEle/shareDown?puck=init&phoneFrom="+AES.Encrypt(osp.getPhone()));
			}else{
				sp.setText("人品大爆发，您的好友向您派发了神秘数额流量现金红包，特邀您体验流量现金红包优惠购流量，快来领取吧！http://203.0.113.10:9002/doubleEle/shareupdate?puck=init&sequence="+seq+"&phoneFrom="+AES.Encrypt(osp.getPhone()));
			}
			circle.share(sp);
		}
	}
	
	/**微信朋友圈
	 */
	public void share_WxFriend(String state,String seq){
		Platform circle= ShareSDK.getPlatform(WechatMoments.NAME);
		if(!circle.isValid()){
			UIController.alertByToast(context, "分享失败，请先安装微信");
		}else{
			ShareParams sp=new ShareParams();
			// Image share: the fixed image URL is attached alongside the same title and text used
			// elsewhere.
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImageUrl("http://203.0.113.10:9002/fcs/images/aa.jpg");
			sp.setTitle(share_title);
			if(state.equals("1")){
				sp.setText("小伙伴们，红包来袭！下载流量便利店客户端就有机会拿流量现金红包啦！多攒几个，流量免费享哦！http://203.0.113.10:9002/doubleEle/shareDown?puck=init&phoneFrom="+AES.Encrypt(osp.getPhone()));
			}else{
				sp.setText("人品大爆发，您的好友向您派发了神秘数额流量现金红包，特邀您体验流量现金红包优惠购流量，快来领取吧！http://203.0.113.10:9002/doubleEle/shareupdate?puck=init&sequence="+seq+"&phoneFrom="+AES.Encrypt(osp.getPhone()));
			}
			circle.share(sp);
		}
	}
	/**QQ空间分享
	 */
	public void share_Qzone(String state,String seq){
		ShareParams sp=new ShareParams();
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setTitle(share_title);
		
		if(state.equals("1")){
			sp.setText("小伙伴们，红包来袭！下载流量便利店客户端就有机会拿流量现金红包啦！多攒几个，流量免费享哦！http://203.0.113.10:9002/doubleEle/shareDown?puck=init&phoneFrom="+AES.Encrypt(osp.getPhone()));
			// The title link repeats the URL embedded in the text, so QZone gets the link both
			// ways.
			sp.setTitleUrl("http://203.0.113.10:9002/doubleEle/shareDown?puck=init&phoneFrom="+AES.Encrypt(osp.getPhone()));
		}else{
			sp.setText("人品大爆发，您的好友向您派发了神秘数额流量现金红包，特邀您体验流量现金红包优惠购流量，快来领取吧！http://203.0.113.10:9002/doubleEle/shareupdate?puck=init&sequence="+seq+"&phoneFrom="+AES.Encrypt(osp.getPhone()));
			sp.setTitleUrl("http://203.0.113.10:9002/doubleEle/shareupdate?puck=init&sequence=" +seq+"&phoneFrom="+AES.Encrypt(osp.getPhone()));
		}
		Platform qzone= ShareSDK.getPlatform(context,QZone.NAME);
		qzone.share(sp);
		
	}
	/**
	 * 易信好友
	 */
	@JavascriptInterface
	public void share_Yx(String state,String seq){
		// Platform is looked up by its registered string name rather than a NAME constant.
		String name="Yixin";
		Platform circle= ShareSDK.getPlatform(name);
		if(!circle.isValid()){
			UIController.alertByToast(context, "分享失败，请先安装易信");
		}else{
			ShareParams sp=new ShareParams();
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setTitle(share_title);
			if(state.equals("1")){
				sp.setText("小伙伴们，红包来袭！下载流量便利店客户端就有机会拿流量现金红包啦！多攒几个，流量免费享哦！http://203.0.113.10:9002/doubleEle/shareDown?puck=init&phoneFrom="+AES.Encrypt(osp.getPhone()));
			}else{
				sp.setText("人品大爆发，您的好友向您派发了神秘数额流量现金红包，特邀您体验流量现金红包优惠购流量，快来领取吧！http://203.0.113.10:9002/doubleEle/shareupdate?puck=init&sequence="+seq+"&phoneFrom="+AES.Encrypt(osp.getPhone()));
			}
			circle.share(sp);
		}
	}
	/**
	 * QQ
	 */
	@JavascriptInterface
	public void share_QQ(String state,String seq){
		ShareParams sp=new ShareParams();
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setTitle(share_title);
		if(state.equals("1")){
			sp.setText("小伙伴们，红包来袭！下载流量便利店客户端就有机会拿流量现金红包啦！多攒几个，流量免费享哦！http://203.0.113.10:9002/doubleEle/shareDown?puck=init&phoneFrom="+AES.Encrypt(osp.getPhone()));
		}else{
			sp.setText("人品大爆发，您的好友向您派发了神秘数额流量现金红包，特邀您体验流量现金红包优惠购流量，快来领取吧！http://203.0.113.10:9002/doubleEle/shareupdate?puck=init&sequence="+seq+"&phoneFrom="+AES.Encrypt(osp.getPhone()));
		}
		// QQ is shared without an isValid check, unlike the WeChat and Yixin methods.
		Platform qq= ShareSDK.getPlatform(context,QQ.NAME);
		qq.share(sp);
	}

	@JavascriptInterface//JS选择套餐
	public void receive3(int sta){
		// Values 1 to 4 each open a specific sort screen; any other value, such as 0 or 5, opens
		// SortActivity with extra "is" set to true.
		if(sta == 1){
			UIController.startActivity(context, Sort_DirFlowActivity.class);
		}else if(sta == 2){
			UIController.startActivity(context, Sort_TLimitFlowActivity.class);
		}else if(sta == 3){
			UIController.startActivity(context, Sort_PFlowActivity.class);
		}else if(sta == 4){
			UIController.startActivity(context, Sort_NFlowActivity.class);
		}else{
			Intent intent = new Intent(context, SortActivity.class);
			intent.putExtra("is", true);
			context.startActivity(intent);
		}
	}
	@JavascriptInterface
	public void receive() {
		num=osp.getPhone();
		// Empty or null stored phone means not logged in, so a toast is shown and no request is
		// made.
		if (TextUtils.isEmpty(num)) {
			LscToast lscToast = new LscToast(context, "您还没有登录帐号，请先登录！");
			lscToast.show();
		} else {
			// Every occurrence of "fcs" is stripped, for example "fcs123" becomes "123".
			num=num.replaceAll("fcs", "");
			SmsTask smsTask = new SmsTask(context);
			smsTask.execute();
		}

	}

	/**
	 * Background request for a verification code to num using the id codes; the result message
	 * decides between a code-entry dialog and a toast.
	 */
	class SmsTask extends AsyncTask<String, String, String> {
		private Context context;
		private OrderFrom orderFrom;
		
		public SmsTask(Context context) {
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			boolean isNetworkAvailable = Network
					.checkNetworkAvailable(context);
			if (!isNetworkAvailable) {
				// Returning a message string instead of throwing lets onPostExecute treat every
				// outcome the same way.
				return "当前没有网络！";
			} else {
				
				OrderDao orderDao = new OrderDao();
				// orderFrom is kept in a field so onPostExecute can read its pid; it stays null
				// when there is no network or the request fails.
				orderFrom = orderDao.sendSms(num, id);
				if (orderFrom != null) {
					return orderFrom.msg;
				} else {
					return "请求失败";
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("result:"+result);
			if (result != null) {
				// Success is detected only by the substring "成功" in the message. Such a message
				// can only come from a non-null orderFrom, so reading pid below is reached only
				// after a reply.
				if (result.contains("成功")) {
					LscSubBoxDialog lscSubBoxDialog = new LscSubBoxDialog(
							context, "确认", R.style.dialog, "提示",
							"亲爱的用户" + num + "，为了确认是你本人领取，请输入您收到的短信验证码校验");
					// Not cancelable, so the user must act on the dialog to dismiss it.
					lscSubBoxDialog.setCancelable(false);
					lscSubBoxDialog.setNum(num);
					lscSubBoxDialog.setPid(orderFrom.pid);
					lscSubBoxDialog.setCodes(id);
					lscSubBoxDialog.show();
				} else {
					UIController.alertByToast(context, result);
				}
			}
		}

	}

	/**
	 * Same request flow as SmsTask, but for the phone and code supplied by JavaScript; hb is
	 * forwarded to the dialog.
	 */
	class SendSmsTask extends AsyncTask<String, String, String> {
		private Context context;
		private OrderFrom orderFrom;
		private String phone;
		private String code;
		private String isjc;
		private String hb;
		public SendSmsTask(Context context,String phone,String code, String isjc,String hb) {
			this.context = context;
			this.phone=phone;
			this.code=code;
			this.isjc = isjc;
			this.hb=hb;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
			if (!isNetworkAvailable) {
				return "当前没有网络！";
			} else {
				OrderDao orderDao = new OrderDao();
				// Second argument is the JS-supplied code, which is also what the dialog receives
				// as its codes.
				orderFrom = orderDao.sendSms(phone,code);
				if (orderFrom != null) {
					return orderFrom.msg;
				} else {
					return "请求失败";
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.contains("成功")) {
					LscSubBoxDialog lscSubBoxDialog = new LscSubBoxDialog(
							context, "确认", R.style.dialog, "提示",
							"亲爱的用户您好，短信验证码已经发送你手机上,输入验证码确定即立刻订购。");
					lscSubBoxDialog.setCancelable(false);
					lscSubBoxDialog.setNum(phone);
					lscSubBoxDialog.setPid(orderFrom.pid);
					// hb reaches the dialog only on this path; SmsTask never sets it.
					lscSubBoxDialog.setHb(hb);
					lscSubBoxDialog.setCodes(code);
					lscSubBoxDialog.show();
				}  else {
					// Failure is shown in a modal LscMsgDialog here, whereas SmsTask uses a toast.
					LscMsgDialog lscMsgDialog = new LscMsgDialog(context,
							R.style.dialog, "提示", result);
					lscMsgDialog.show();
				}
			}
		}

		
	}
}
