/*
 * Runs a background thread that periodically fetches data-usage figures and the state of a 24-hour
 * package through AccountDao and posts usage notifications with a progress bar. onCreate starts
 * MessageThread, whose loop calls getMessage. getMessage calls get24PKG and getServerMessage,
 * which both resolve the phone number with getEffectiveNum and store results in the flow,
 * flowTotal, used, total and left fields that the two notification builders then read.
 * OwnSharePreference holds the number, the IMSI, the switches and date-keyed flags that mark each
 * reminder as given for its day or month.
 */
package com.erp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.erp.Mine_FlowActivity;
import com.erp.net.AccountDao;
import com.erp.storage.OwnSharePreference;
import com.erp.util.APNUtil;
import com.erp.util.PhoneState;
import com.erp.vo.Flow;
import com.erp.vo.FlowTotal;
import com.rd.llbld.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageService extends Service{
	private MessageThread messageThread = null;
	public static Notification notification;
	public static Notification notification2;
    public static NotificationManager notificationManager ;
    public static NotificationManager notificationManager2 ;
    int MAIN_NOTIFICATIONID = 1;
    private AccountDao aService ;
    /**
     * Seconds slept between polls; run multiplies it by 1000, so 300 gives a five-minute wait
     * after the 30-second lead sleep.
     */
    int Times=300;
	private FlowTotal flowTotal;
	private String num;
	/**
	 * Usage figures in kilobytes, copied from flowTotal by CalculationFlow; they keep the last
	 * successful values when a later fetch fails.
	 */
	private double used=0,total=0,left=0;
	protected OwnSharePreference osp;
	DecimalFormat fnum = new DecimalFormat("##0.0"); 
	SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM");
	SimpleDateFormat simpleDateFormat2 =new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat simpleDateFormat3 =new SimpleDateFormat("HHmm");
	/**
	 * Latest 24-hour package data from get24PKG; systemNotification24h dereferences it, so its
	 * callers first check that it is non-null.
	 */
	Flow flow=null;
@Override
public IBinder onBind(Intent intent) {
	return null;
	};
	public void onDestroy() {
		// The interrupt ends the thread's current sleep, so it sees the flag at once.
		messageThread.isRunning =false;
		messageThread.interrupt();
		super.onDestroy();
	}
	@Override
	public void onCreate() {
		// The thread starts before aService and osp are assigned; its first getMessage call comes
		// only after the 30-second sleep in run.
		messageThread = new MessageThread();
		messageThread.isRunning =true;
		messageThread.start();
		aService = new AccountDao();
		osp = new OwnSharePreference(this);
		super.onCreate();
	}
	/**
	 * Builds notification ID 1 from total, used and left; each call replaces whatever is already
	 * shown under that ID.
	 */
	public void systemNotification(String msg,Intent intent) {     
		String appName = this.getString(R.string.app_name);
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.ic_launcher, appName,
                System.currentTimeMillis());
        
        notification.contentView = new RemoteViews(this.getPackageName(),
                R.layout.layout_notification);
        notification.contentView.setTextViewText(R.id.text_title, msg);
        // The bar's maximum is total and its progress is used, both truncated to whole kilobytes.
        notification.contentView.setProgressBar(R.id.bar_progressbar, (int)total,
        		(int)used, false);
       
        	// Units step from K to M above 1023 and to G above 1024*1023; the G test runs last, so
        	// it overrides M. Used 1536 gives "1.5M"; used 2097152 gives "2.0G".
        	String t_used=used+"K";
        	String t_left=left+"K";
        	if(used>1023){
        		t_used=fnum.format(used/1024)+"M";
        	}
        	if(left>1023){
        		t_left=fnum.format(left/1024)+"M";
        		
        	}
        	if(used>(1024*1023)){
        		t_used=fnum.format(used/(1024*1024))+"G";
            }
            if(left>(1024*1023)){
            	t_left=fnum.format(left/(1024*1024))+"G";
            }
            String tmp="使用"+t_used+",剩余"+t_left;
        	notification.contentView.setTextViewText(R.id.text_usedd,tmp);
      
       
        // A tap reorders an existing instance of the target activity to the front, and
        // FLAG_AUTO_CANCEL removes the notification once tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent, 0);
        notification.contentIntent = pi;
        notificationManager.notify(MAIN_NOTIFICATIONID, notification);
    }
	/**
	 * Same layout and unit rules as systemNotification, but it reads the cumulation values from
	 * flow and posts under ID 2, so it does not replace the ID 1 notice.
	 */
	public void systemNotification24h(String msg,Intent intent) {     
		String appName = this.getString(R.string.app_name);
        notificationManager2 = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification2 = new Notification(R.drawable.ic_launcher, appName,
                System.currentTimeMillis());
        
        notification2.contentView = new RemoteViews(this.getPackageName(),
                R.layout.layout_notification);
    
        notification2.contentView.setTextViewText(R.id.text_title, msg);
        notification2.contentView.setProgressBar(R.id.bar_progressbar, (int)flow.cumulationTotal,
        		(int)flow.cumulationAlready, false);
       
        	String t_used=flow.cumulationAlready+"K";
        	String t_left=flow.cumulationLeft+"K";
        	if(flow.cumulationAlready>1023){
        		t_used=fnum.format(flow.cumulationAlready/1024)+"M";
        	}
        	if(flow.cumulationLeft>1023){
        		t_left=fnum.format(flow.cumulationLeft/1024)+"M";
        		
        	}
        	if(flow.cumulationAlready>(1024*1023)){
        		t_used=fnum.format(flow.cumulationAlready/(1024*1024))+"G";
            }
            if(flow.cumulationLeft>(1024*1023)){
            	t_left=fnum.format(flow.cumulationLeft/(1024*1024))+"G";
            }
            String tmp="使用"+t_used+",剩余"+t_left;
        	notification2.contentView.setTextViewText(R.id.text_usedd,tmp);
      
       
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        notification2.defaults = Notification.DEFAULT_SOUND;
        notification2.flags = Notification.FLAG_AUTO_CANCEL;
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent, 0);
        notification2.contentIntent = pi;
        notificationManager2.notify(2, notification2);
    }
	/**
	 * onDestroy sets isRunning to false. An InterruptedException only cuts short the current
	 * sleep, and the loop then re-checks the flag.
	 */
	class MessageThread extends Thread {
		public boolean isRunning = true;
		public void run() {
			while (isRunning) {
				try {
					Thread.sleep(30000); // 线程暂停30秒，单位毫秒
					getMessage();
					// An interrupt during the first sleep skips both getMessage and this sleep for
					// that turn.
					Thread.sleep(1000*Times);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
/**
 * Each branch runs only when its fetch returned "ok", and each reminder is guarded by a flag in
 * osp under a date-based key.
 */
private void getMessage() {
		String serverMessage = getServerMessage();
		String pkg25 = get24PKG();
		if(pkg25!=null && pkg25.equals("ok"))
		{
			Intent intent = new Intent();
			// The "24sw" and "24xw" suffixes keep these keys apart from the monthly branch's "sw"
			// and "xw" keys for the same date.
			String namesw =simpleDateFormat2.format(new Date())+"24sw";
			String namexw =simpleDateFormat2.format(new Date())+"24xw";
			if(!osp.getNT(namesw)){
				int sw=0;
				try {
		        // HHmm is parsed as a number, so 10:30 becomes 1030; if parsing fails, sw stays 0,
		        // which lies outside every window.
		        sw=Integer.parseInt(simpleDateFormat3.format(new Date()));
				} catch (Exception e) {}
				// Morning window is 09:02 to 11:59, while the monthly branch below starts at
				// 09:01.
				if(sw>901&&sw<1200){
					String msg="尊敬的用户，您24小时包剩余流量";
					intent = new Intent( this,Mine_FlowActivity.class);
					intent.putExtra("tz", true);
					// The flag is written only when the notice is posted, so while getKG is false
					// the check repeats on every poll.
					if((osp.getKG())&&(flow!=null))
					{
					osp.setNT(true, namesw);
					systemNotification24h(msg, intent);
					
					
					}
				}
				}
			if(!osp.getNT(namexw)){
				int xw=0;
				try {
		        xw=Integer.parseInt(simpleDateFormat3.format(new Date()));
				} catch (Exception e) {}
				// Afternoon window is 15:01 to 16:59.
				if(xw>1500&&xw<1700){
					String msg="尊敬的用户，您24小时包剩余流量";
					intent = new Intent( this,Mine_FlowActivity.class);
					intent.putExtra("tz", true);
					if((osp.getKG())&&(flow!=null))
					{
					osp.setNT(true, namexw);
					systemNotification24h(msg, intent);
					}
				}
				}	
		}
		if(serverMessage!=null && serverMessage.equals("ok"))
		{
			// Whole percent, truncated; used 700 of total 1024 gives 68. Without a total it is 0.
			int percent = total>0 ? (int) (used*100/total) : 0;
			Intent intent = new Intent();
			// getll_traffSet must hold an integer percentage, since parseInt throws otherwise.
			int setTraff =Integer.parseInt(osp.getll_traffSet());
			// The custom key has its own marker, so a setTraff of 50 does not share the 50% flag.
			String name50 =simpleDateFormat.format(new Date())+50;
			String nameTraff =simpleDateFormat.format(new Date())+"traff"+setTraff;
			String namesw =simpleDateFormat2.format(new Date())+"sw";
			String namexw =simpleDateFormat2.format(new Date())+"xw";
			if(!osp.getNT(namesw)){
				int sw=0;
				try {
		        sw=Integer.parseInt(simpleDateFormat3.format(new Date()));
				} catch (Exception e) {}
				if(sw>900&&sw<1200){
					String msg="流量便利店正在关心您的流量";
					intent = new Intent( this,Mine_FlowActivity.class);
					intent.putExtra("tz", true);
					if((osp.getKG())&&(total>0))
					{
					osp.setNT(true, namesw);
					systemNotification(msg, intent);
					}
				}
			}
			
			if(!osp.getNT(name50))
			{
				if(percent>=50)
				{
					// The flag is set before the getKG check, so a 50% crossing seen while getKG
					// is false counts as done for the month and is not reported later.
					osp.setNT(true, name50);
					String msg="不好！流量用了辣么多，赶紧去加油吧！";
					intent = new Intent( this,Mine_FlowActivity.class);
					intent.putExtra("tz", true);
					if((osp.getKG())&&(total>0))
					{
					systemNotification(msg, intent);
					}
				 }
			
			}
			
			if(!osp.getNT(nameTraff))
			{
				// With setTraff 80, used 850 of total 1000 gives percent 85, which passes.
				if(percent>=setTraff)
				{
					osp.setNT(true, nameTraff);
					String msg="尊敬的用户，您设定的流量提醒区间为"+setTraff+"%，现已达标，请您关闭手机上网数据开关。";
					// With getKG3g on, mobile data is turned off only when getKG3gSuccess is
					// already true; the first crossing only sets that flag to true.
					if(osp.getKG3g()){
					if(osp.getKG3gSuccess()){
					APNUtil.setMobileDataStatus(this, false);
					}
					osp.setKG3gSuccess(true);
					}
					// This notice opens the airplane-mode settings screen instead of
					// Mine_FlowActivity.
					intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
					if(!msg.equals("")&&(osp.getKG())&&(total>0))
					{
					systemNotification(msg, intent);
					}
				 }
			
			}
			
			
		}
		
}
/**
 * Returns "ok" only when a FlowTotal came back. A null result or any exception gives "error", and
 * the exception is discarded.
 */
public String getServerMessage() {
		
		String s = "error";
		try {
			num = getEffectiveNum();
			flowTotal = aService.getFlowByFloat_Cache(num,this);
			if (flowTotal != null) {
				CalculationFlow();
				s = "ok";
			} else {
				s = "error";
			}
		} catch (Exception e) {
			
		}
		return s;
	}
/**
 * A null result gives "error1" and an exception gives "error2" plus its message; getMessage tests
 * only for "ok". If the call throws, flow keeps its previous value.
 */
public String get24PKG() {
	
	String s;
	try {	
		num = getEffectiveNum();
		flow=aService.getFlow24HPKG(num,this);
		if (flow != null)
		{
			s = "ok";
		} else {
			s = "error1";
		}
	} catch (Exception e) {
		s = "error2"+e.getMessage();
	}
	return s;
}
private void CalculationFlow() {


	if (flowTotal != null) {
		used = flowTotal.used;
		total = flowTotal.total;
		left = flowTotal.left;
	}

}
/**
 * A stored phone that starts with "fcs" is used with every "fcs" removed. Otherwise the stored
 * number is kept while the SIM's IMSI matches the stored one, but "-2" triggers a lookup by IMSI.
 * A different IMSI calls osp.clear() and then looks the number up. A looked-up number is saved
 * with the IMSI only when it is non-empty, so the result can be empty or null.
 */
private String getEffectiveNum() {

	String ef_num = osp.getPhone();
	String ef_imsi = PhoneState.getIMSI(this);	
	String phonenum;
	if(ef_num.startsWith("fcs"))
	{
	 phonenum = ef_num.replace("fcs", "");
	}
	else{
		if(ef_imsi.equals(osp.getIMSI())){
		phonenum = osp.getPhone();
		if(phonenum.equals("-2")){
		phonenum = aService.getPhoneNumByUDB(ef_imsi);
		if(!TextUtils.isEmpty(phonenum)){
		osp.setPhone(phonenum);
		osp.setIMSI(ef_imsi);
		}
		}
		}else{
			osp.clear();
			phonenum = aService.getPhoneNumByUDB(ef_imsi);	
		if(!TextUtils.isEmpty(phonenum)){
		osp.setPhone(phonenum);
		osp.setIMSI(ef_imsi);
		}
		}
	
	}

	return phonenum;
}

}
