/*
 * Runs the home screen of a data-usage app: it sets up usage statistics and JPush tags, binds the
 * views, and starts the background work that fills them. Plain threads fetch the carousel pictures
 * and the banner message, then post message codes 2 and 1 to the main-thread handler. AccountTask
 * and RefreshTask fetch a FlowTotal off the main thread, then show the used, remaining and extra
 * amounts and rotate a gauge needle. Both tasks write flowTotal, used, total, left, total_dx and
 * pendingStr in doInBackground and read them in onPostExecute. Two broadcast receivers, registered
 * in onCreate and unregistered in onDestroy, re-run those tasks or reload the message count.
 */
package com.erp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.erp.adapter.GunPictureAdapter;
import com.erp.datebase.AdBase;
import com.erp.net.AccountDao;
import com.erp.net.ActDao;
import com.erp.net.WelcomeDao;
import com.erp.service.AndroidLogcatScannerService;
import com.erp.service.DeamonService;
import com.erp.service.DownPicService;
import com.erp.task.ApkDownloader;
import com.erp.task.QianDaoTask;
import com.erp.task.UpdateHelper;
import com.erp.task.UpdateListener;
import com.erp.util.AES;
import com.erp.util.ActivityManager;
import com.erp.util.MainfestUtil;
import com.erp.util.Network;
import com.erp.util.PhoneState;
import com.erp.util.UIController;
import com.erp.view.GalleryFlow;
import com.erp.view.PageControlView;
import com.erp.view.widget.LcsFocusedtrue4TV;
import com.erp.view.widget.LscToast;
import com.erp.vo.ActPic;
import com.erp.vo.Ad;
import com.erp.vo.FlowTotal;
import com.rd.llbld.R;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Carousel taps arrive through onItemClick; clicks on every other view go through onClick, which
 * first passes them to the base class.
 */
public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private AccountDao aService;
	private ImageView index;
	private TextView phonenum;
	private LcsFocusedtrue4TV home_msg;
	private LinearLayout day_pec;
	private LinearLayout give_flow;
	private LinearLayout add_flow;
	
	private TextView the_month_used;
	private TextView the_month_lave;
	private TextView integral;
	private TextView home_pre;
	
	/**
	 * Only RefreshTask shows this on phonenum; both tasks overwrite it with a greeting plus the
	 * number before that.
	 */
	private String pendingStr= "您未登录帐号";
	/**
	 * Largest needle rotation in degrees: the needle turns angle times the used ratio, so 50%
	 * usage gives 145 degrees.
	 */
	private int angle =290;
	
	/**
	 * Copied from flowTotal by CalculationFlow and kept at 0.0 until a fetch succeeds; delFloat
	 * reads them as K units.
	 */
	private double used = 0.0;
	private double  total = 0.0;
	private double  left = 0.0;
	private double total_dx= 0.0;
	private Button mine_flow_btn;
	private GalleryFlow gallery;
	private PageControlView galleryPv;
	private LinearLayout bottom;
	private RelativeLayout llxq;
	/**
	 * One decimal place with at least one integer digit, e.g. 1536/1024 = 1.5 gives "1.5".
	 */
	DecimalFormat fnum = new DecimalFormat("##0.0");	
	
	ImageView  jz;
	/**
	 * Written by the loadActPic worker thread, then read on the main thread by handler case 2 and
	 * by onItemClick.
	 */
	List<ActPic> actPics;
	/**
	 * Read in onCreate after initView; used for the push tags, the greeting and the flow queries.
	 */
	private String num;
	
	/**
	 * Starts as the locally stored ad from initView; loadAd replaces it when the server holds a
	 * newer version.
	 */
	Ad ad;
	//广播
	MyBroadcastReciver myBroadcastReciver;
	MyBroadcastReciver2 myBroadcastReciver2;
	
	private FlowTotal flowTotal;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		//初始化统计
		StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
		StatService.setAppChannel(this,"Google", true);
		StatService.setOn(this, 1);
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
		StatService.setDebugOn(true);
		
		aService = new AccountDao();
		initView();
		// setStyleCustom reads num, so it must run after this line.
		num=osp.getPhone();
		setStyleCustom();
		loadAd();
		//接收同步数据的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.erp.broadcast")  ;
		myBroadcastReciver = new MyBroadcastReciver();
		registerReceiver(myBroadcastReciver, intentFilter);
		//接收msg的广播
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("com.erp.homemsg")  ;
		myBroadcastReciver2= new MyBroadcastReciver2();
		registerReceiver(myBroadcastReciver2, intentFilter2);
		
		// The first load uses the cached fetch, getFlowByFloat_Cache; a manual refresh uses the
		// uncached one.
		AccountTask accountTask = new AccountTask(context);
		accountTask.execute();
		
		//启动日志扫描服务
		UIController.startService(context, AndroidLogcatScannerService.class);
		//启动图片缓存服务
		UIController.startService(context, DownPicService.class);
		
		// When the activity is started with a "url" extra, it opens that page and reports the
		// click.
		String url =getIntent().getStringExtra("url");
		if(!TextUtils.isEmpty(url))
		{
			UIController.showWebPageInCustomer(context,url,"");
			click(url);
		}
		phonenum.setText("您好" + num);
		UIController.pushClick(context, "首页");
	}


	/**
	 * Reports the url together with the SIM's IMSI from a separate thread, because the network
	 * call cannot run on the main thread.
	 */
	private void click(final String url)
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				WelcomeDao welcomeDao = new WelcomeDao();
				String realimsi = PhoneState.getIMSI(context);
				welcomeDao.click(realimsi,url);
			}
		});
		thread.start();
		
	}


	/**
	 * Tags are added only for an 11-digit number: the first seven digits, the full number, and the
	 * version name with dots turned to underscores, so "1.2.3" becomes "1_2_3". The custom
	 * notification layout is registered under builder id 2.
	 */
	private void setStyleCustom()
	{
		// 自定义推送通知样式
		JPushInterface.init(getApplicationContext());
		//添加标签
		if(num!=null&& num.length()==11)
		{
			MainfestUtil mainfestUtil = new MainfestUtil(context);
	        String versioname = mainfestUtil.getVersionName();
	        Set<String> tags = new HashSet<String>();
	        // For example, "12345678901" gives the tag "1234567".
	        tags.add(num.substring(0, 7));
	        tags.add(num);
	        tags.add(versioname.replace(".", "_"));
			JPushInterface.setTags(context, tags, new TagAliasCallback()
			{
				public void gotResult(int arg0, String arg1, Set<String> arg2)
				{
				}
			});
		}
		
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context,
				R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		builder.developerArg0 = "developerArg2";
		JPushInterface.setPushNotificationBuilder(2, builder);
	}

	@Override
	protected void initView()
	{
		super.initView();
		top_refresh.setVisibility(View.VISIBLE);
		index = (ImageView) findViewById(R.id.index);
		phonenum = (TextView) findViewById(R.id.phonenum);
		home_msg = (LcsFocusedtrue4TV) findViewById(R.id.home_msg);
		day_pec = (LinearLayout) findViewById(R.id.day_pec);// 天天低价
		give_flow = (LinearLayout) findViewById(R.id.give_flow);// 赠送流量
		add_flow = (LinearLayout) findViewById(R.id.add_flow);// 加流量
		jz= (ImageView) findViewById(R.id.jz);
		bottom=(LinearLayout) findViewById(R.id.bottom);
		day_pec.setOnClickListener(this);
		give_flow.setOnClickListener(this);
		add_flow.setOnClickListener(this);
		findViewById(R.id.home_msg_bg).setOnClickListener(this);
		
		//广告初始化
		AdBase adBase = new AdBase(context);
		// The ad is read from local storage on the main thread, so the banner has text before
		// loadAd finishes.
		ad = adBase.getAd();
		if(ad!=null)
		{
			home_msg.setText(ad.msg);
		}
		else
		{
			home_msg.setText("活动敬请期待！");
		}
		
		the_month_used = (TextView) findViewById(R.id.the_month_used);
		the_month_lave = (TextView) findViewById(R.id.the_month_lave);
		integral = (TextView) findViewById(R.id.integral);

	
		home_pre = (TextView) findViewById(R.id.home_pre);

		mine_flow_btn = (Button) findViewById(R.id.mine_flow_btn);
		llxq= (RelativeLayout) findViewById(R.id.llxq);
		gallery = (GalleryFlow) findViewById(R.id.gy);
		galleryPv = (PageControlView) findViewById(R.id.galleryPv);
		gallery.setOnItemClickListener(this);
		// bottom and jz are already bound above, so handler case 2 can use them when the pictures
		// arrive.
		loadActPic();
		
		//标题栏
		top_title.setText("首页");
		mine_flow_btn.setOnClickListener(this);
		llxq.setOnClickListener(this);
		top_refresh.setOnClickListener(this);
		
		// 检查是否需要更新
		checkUpdate();
		
		//弹出框提示
		AlertDialog.Builder tanchuang = new AlertDialog.Builder(context);
		// The dialog cannot be cancelled and has a single button, so it closes only when that
		// button is pressed, which also starts the download.
		tanchuang.setTitle("温馨提示").setMessage("更多流量优惠活动请下载备胎客户端体验").setCancelable(false)
				.setPositiveButton("立即体验", new DialogInterface.OnClickListener()
				{
					//点击后下载客户端
					public void onClick(DialogInterface dialog, int id)
					{
						ApkDownloader downloader = new ApkDownloader(context,
								"http://203.0.113.10/share_jiangsu/files/download_78845");
						downloader.runDownload();
					}
				});
		AlertDialog alert = tanchuang.create();
		alert.show();
		
	}
	
	/**
	 * Runs only while a network is available; the listener callbacks are empty, so UpdateHelper
	 * handles the whole flow itself.
	 */
	private void checkUpdate()
	{
		// 检查是否有网络
		boolean isNetworkAvailable = Network.checkNetworkAvailable(this);
		if (isNetworkAvailable)
		{
			UpdateHelper helper = new UpdateHelper(this);
			helper.setUpdateListener(new UpdateListener()
			{
				public void onUpdateReturned(int updateStatus)
				{
				}

				public void onUpdateConfirm()
				{
				}

				public void onUpdateCanceled()
				{
				}
			});
			helper.runUpdate();
		}
	}
	
	
	/**
	 * Queries by the 7-digit number prefix, or by an empty string when the number is missing or
	 * not 11 digits. The result goes into actPics, and message 2 renders it on the main thread.
	 */
	private void loadActPic()
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				String phonenum=osp.getPhone();
				String tmp="";
				if(phonenum!=null&&phonenum.length()==11)
				{
				    tmp=phonenum.substring(0, 7);
				}
				ActDao actDao = new ActDao();
				actPics = actDao.getActPic(tmp);
				handler.sendEmptyMessage(2);
			}
		});
		thread.start();
	}


	/**
	 * The web pages get the AES-encrypted phone number appended to their query string.
	 */
	public void onClick(View v)
	{
		super.onClick(v);
		int id = v.getId();
		switch (id)
		{
		case R.id.day_pec:
			UIController.showWebPageInCustomer(context,"http://203.0.113.20:9002/provide/?phone="+AES.Encrypt(osp.getPhone()),"天天低价");
			break;
		// The button stays disabled until RefreshTask's onPostExecute turns it back on, so
		// refreshes cannot overlap; the carousel and the ad reload too.
		case R.id.top_refresh :
			top_refresh.setClickable(false);
			top_refresh.setFocusable(false);
			UIController.alertByToast(context, "当前页面正在刷新...");
			RefreshTask refreshTask = new RefreshTask(context);
			refreshTask.execute();
			loadActPic();//轮播图片也要刷新
			loadAd();//刷新广告
			break;
        //--加流量
		case R.id.add_flow:
			UIController.showWebPageInCustomer(context, "http://flow.provider.example/app/index.jsp?id=003&aPhone="+AES.Encrypt(osp.getPhone()),"加流量");
			
			break;
		//----套餐信息查询
		case R.id.llxq:
			UIController.startActivity(context, Mine_FlowActivity.class);
			break;
		//----剩余流量
		case R.id.mine_flow_btn:
			UIController.startActivity(context, Mine_FlowActivity.class);
			break;
		//--流量赠送
		case R.id.give_flow:
			UIController.startActivity(context, TabeGiveFlowActivity.class);
			break;
		case R.id.home_msg_bg:
			// Opens only when an ad is loaded and its msgurl is non-empty.
			if(ad!=null&&!TextUtils.isEmpty(ad.msgurl))
			{
				UIController.showWebPageInCustomer(context, ad.msgurl);
			}
	
			break;
		}
	}

	
	@Override
	protected void onDestroy()
	{
		// Unregisters both receivers registered in onCreate, then cancels any running sign-in task
		// without interrupting it.
		super.onDestroy();
		//注销广播
		unregisterReceiver(myBroadcastReciver);
		unregisterReceiver(myBroadcastReciver2);
		ActivityManager activityManager = ActivityManager.getInstance();
		activityManager.close();
		
		// The reference is cleared only when the task was not already cancelled.
		if(qianDaoTask!=null)
		{
			if(!qianDaoTask.isCancelled())
			{
				qianDaoTask.cancel(false);
				qianDaoTask=null;
			}
		}
		
	}
	
	
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so worker threads
	 * can post view updates through it: 1 means the ad changed and 2 means the pictures loaded.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					if(ad!=null)
					{
						home_msg.setText(ad.msg);
					}
					break;
				case 2:
					// A null or empty list hides the carousel area and shows the jz image in its
					// place.
					if(actPics!=null&&actPics.size()!=0)
					{
					    bottom.setVisibility(View.VISIBLE);
					    jz.setVisibility(View.GONE);
						GunPictureAdapter adapter = new GunPictureAdapter(context, actPics);
						gallery.setAdapter(adapter);
						gallery.setSelection(0);
						// The page indicator is given the picture count, one dot per page.
						galleryPv.bindScrollLayout(gallery, actPics.size());
					}else
					{
					    bottom.setVisibility(View.GONE);
	                    jz.setVisibility(View.VISIBLE);
					}
					
					break;
			}
		};
	};
	
	
	/**
	 * The server ad replaces the stored one and the field only when nothing is stored or the
	 * server version is higher. An equal or lower version, or a null server result, leaves
	 * everything as it is.
	 */
	private void loadAd()
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				ActDao actDao = new ActDao();
				AdBase adBase = new AdBase(context);
				Ad tmp = adBase.getAd();
				Ad tmpad = actDao.getAd();
				if(tmpad!=null)
				{
					if(tmp==null)
					{
						adBase.clear();
						adBase.insertPic(tmpad);
						HomeActivity.this.ad=tmpad;
						handler.sendEmptyMessage(1);
					}else if(tmp.version<tmpad.version)
					{
						adBase.clear();
						adBase.insertPic(tmpad);
						HomeActivity.this.ad=tmpad;
						handler.sendEmptyMessage(1);
					}
				}
			}
		});
		thread.start();
	}


	/**
	 * 计算流量
	 */
	private void CalculationFlow()
	{
		// Does nothing when the fetch returned null, so the values already on screen stay.
		if(flowTotal!= null)
		{
			used   = flowTotal.used;
			total  = flowTotal.total;
			left   = flowTotal.left;
			total_dx  = flowTotal.total_dx;
		}
	}
	
	/**
	 * Input is in K. Values above 999 become M and values above 1048576-25600 = 1022976 become G.
	 * For example, 500 gives "500.0K", 2048 gives "2.0M" and 1040000 gives "1.0G".
	 */
	private String delFloat(double f)
	{
		String str = f+"K";
		if(f>999)
		{
			str = fnum.format(f/1024)+"M";
		}
		if(f>1048576-25600)
		{
			str =fnum.format(f/(1024*1024))+"G";
		}  
		return str;
	}

	/**
	 * Returns an error text or null. onPostExecute still starts the daemon service and shows the
	 * current values in either case, and leaves the greeting line untouched.
	 */
	class AccountTask extends AsyncTask<String, String, String>
	{
		private Context context;

		public AccountTask(Context context)
		{
			this.context = context;
		}

		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		protected String doInBackground(String... params)
		{
			boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
			if (!isNetworkAvailable)
			{
				return "当前没有网络！";
			} else
			{
					// pendingStr is set here but not shown by this task.
					pendingStr = "您好" + num;
					flowTotal = aService.getFlowByFloat_Cache(num,context);
					CalculationFlow();
			}
			return null;
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result))
			{
				LscToast lscToast = new LscToast(context, result);
				lscToast.show();
			} 
			//启动守护服务
			UIController.startService(context, DeamonService.class);
			String userd = delFloat(used);
			String lave  = delFloat(left);
			the_month_used.setText(userd);
			the_month_lave.setText(lave);
			integral.setText(delFloat(total_dx));
			// For example, used 512, total 2048 and total_dx 1024 give a ratio of 0.5, "50.0%" and
			// a 145-degree rotation.
			double ratio = total-total_dx>0 ? used/(total-total_dx) : 0;
			if(total-total_dx>0)
			{	
				String percent = fnum.format((100*used)/(total-total_dx));
				home_pre.setText(percent+"%");
			}else
			{
				// When total does not exceed total_dx, the display shows 0.0% and the needle does
				// not move.
				home_pre.setText("0.0%");
			}
			// 动画
			float todegress = (float) (angle * ratio);
			Animation animation = new RotateAnimation(0f,todegress, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setDuration(2000);// 设置动画持续时间
			// fillAfter keeps the needle at its final angle; each run starts again from 0 degrees.
			animation.setFillAfter(true);
			index.startAnimation(animation);
			
			
			
			// Starts a sign-in task when IsNeedQd is false; the reference is kept so onDestroy can
			// cancel it.
			if(!osp.IsNeedQd())
			{
				qianDaoTask=new QianDaoTask(context);
				qianDaoTask.execute();
			}
		}
	}
	
	//广播接收同步流量数据
	private class MyBroadcastReciver extends BroadcastReceiver
	{
		/**
		 * With an empty "state" extra it re-runs the cached AccountTask, otherwise it runs the
		 * uncached RefreshTask. The "com.erp.msg" branch updates the unread badge.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			String state =  intent.getStringExtra("state");
			if(action.equals("com.erp.broadcast"))
			{
				if(TextUtils.isEmpty(state))
				{
					AccountTask accountTask = new AccountTask(context);
					accountTask.execute();
				}else
				{
					RefreshTask refreshTask = new RefreshTask(context);
					refreshTask.execute();
				}
			}else if(action.equals("com.erp.msg"))
			{
				// The badge shows only for a positive count and is hidden otherwise.
				if(osp.getNewMsg()>0)
				{
					top_msg_num.setVisibility(View.VISIBLE);
					top_msg_num.setText(osp.getNewMsg()+"");
					
				}else 
				{
					top_msg_num.setVisibility(View.GONE);
				}
			}
			
		}
	}
	
	
	//广播接收同步消息数
		private class MyBroadcastReciver2 extends BroadcastReceiver
		{
			/**
			 * Reloads the message count through loadMsgNum whenever "com.erp.homemsg" arrives.
			 */
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();
				if(action.equals("com.erp.homemsg"))
				{
					loadMsgNum();
				}
				
			}
		
		}
	
	
	

	/**
	 * Fetches fresh data and, unlike AccountTask, also updates the greeting line.
	 */
	class RefreshTask extends AsyncTask<String, String, String>
	{
		private Context context;
		public RefreshTask(Context context)
		{
			this.context = context;
		}
		protected void onPreExecute()
		{
			 super.onPreExecute();

		}
		protected String doInBackground(String... params)
		{
			boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
			if (!isNetworkAvailable)
			{
				return "当前没有网络！";
			}else 
			{
				// An empty number, or "error" in any letter case, counts as no number, and the
				// task returns the failure text.
				if(!TextUtils.isEmpty(num)&&!num.equalsIgnoreCase("error"))
				{
					pendingStr = "您好" + num;
					flowTotal = aService.getFlowByFloat(num,context);
					CalculationFlow();
				}else
				{
					return "获取手机号失败，请检查是否为江苏电信卡！";
				}
			}
			return null;
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Turns the refresh button back on whatever the result, undoing the step in onClick.
			top_refresh.setClickable(true);
			top_refresh.setFocusable(true);
			if (!TextUtils.isEmpty(result))
			{
				LscToast lscToast = new LscToast(context, result);
				lscToast.show();
			}
			phonenum.setText(pendingStr);
			String userd = delFloat(used);
			String lave  = delFloat(left);
			the_month_used.setText(userd);
			the_month_lave.setText(lave);
			integral.setText(delFloat(total_dx));
			// Unlike AccountTask, this leaves home_pre unchanged when the total does not exceed
			// total_dx.
			float ratio = total-total_dx>0 ? (float) (used / (total-total_dx)) : 0;
			if(total-total_dx>0)
			{	
				String percent = fnum.format((100*used)/(total-total_dx));
				home_pre.setText(percent+"%");
			}
			// 动画
			float todegress = angle * ratio;
			Animation animation = new RotateAnimation(0f,todegress, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setDuration(2000);// 设置动画持续时间
			animation.setFillAfter(true);
			index.startAnimation(animation);
			//签到
			if(!osp.IsNeedQd())
			{
				qianDaoTask=new QianDaoTask(context);
				qianDaoTask.execute();
			}
		}
	}
	QianDaoTask qianDaoTask;

/**
 * Appends the encrypted phone number directly to the picture's url and skips entries that have no
 * url.
 */
@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id)
{
		//点击轮播的图片
		ActPic actPic = actPics.get(position);
		if(actPic!=null&&actPic.url!=null)
		{
			String jm = AES.Encrypt(osp.getPhone());
			UIController.showWebPageInCustomer(context, actPic.url+jm, actPic.title);
		}
}




}
