/*
 * Builds the member home screen: the phone number comes straight from osp, and three background
 * jobs fill in the rest. UserQueryTask posts a Member to the handler, which loads the avatar and
 * level badge. OrderTask fills the order count, and JfTask fills the points, also saving them to
 * osp. Pressing refresh reruns only the user and order queries. Activity results with request code
 * 0 (gallery) or 1 (camera) go through startPhotoZoom to a crop with request code 2, whose bitmap
 * is shown and uploaded by HeadTask.
 */
package com.erp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.erp.net.AccountDao;
import com.erp.net.OrderDao;
import com.erp.task.HeadTask;
import com.erp.task.UserQueryTask;
import com.erp.util.FormatTools;
import com.erp.util.ImageLoader;
import com.erp.util.Network;
import com.erp.util.SDcardUtil;
import com.erp.util.UIController;
import com.erp.vo.Member;
import com.rd.llbld.R;

import java.io.File;

/**
 * 我的主页面
 */
public class MineActivity extends BaseActivity{

	private TextView member_phonenum;
	private TextView memeber_orderform;
	private TextView memeber_jf;
	private ImageView member_head;
	private LinearLayout memeber_dj;
	private LinearLayout mine_dd;//订单跟踪
	private LinearLayout mine_jf;//积分查询
	private LinearLayout mine_hytq;//会员特权
	private LinearLayout mine_wddh;//兑换积分
	private LinearLayout mine_yytj;//流量赠送
	private LinearLayout mine_llxq;//流量详情
	private ImageLoader imageLoader;
	//从0-4的会员等级所对应的图片
	private int[] icons ={R.drawable.wd_hy_none,R.drawable.wd_hy_pt,R.drawable.wd_hy_yp,R.drawable.wd_hy_jp,R.drawable.wd_hy_zs};
	
		/**
		 * Runs on the main thread and reacts only to what == 1, the user query reply. A null obj
		 * still re-shows the refresh button, so a failed query can be retried.
		 */
		private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj!=null) {
					Member m = (Member) msg.obj;
					String url = m.headurl;
					if (!TextUtils.isEmpty(url)) {
						imageLoader.displayImage(url, member_head,true);
					}
					// Keeps level a valid index into the five icons; a level of -1 or 5 leaves the
					// badge unchanged instead of throwing.
					if (m.level>=0&&m.level<5) {
						memeber_dj.setBackgroundResource(icons[m.level]);
					}
				}
				// The refresh button is hidden in initView and on each refresh press, and this is
				// the only place that shows it again.
				top_refresh.setVisibility(View.VISIBLE);
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine2);
		initView();
		// The handler uses imageLoader, so it is created before UserQueryTask is started below.
		imageLoader = new ImageLoader(context);
		imageLoader.setStub_id(R.drawable.head);
		member_phonenum.setText(osp.getPhone());
		// The three tasks run in the background independently and may finish in any order; the
		// points task is started only here, not on refresh.
		UserQueryTask task = new UserQueryTask(context, handler);
		task.execute(osp.getPhone());
		OrderTask orderTask = new OrderTask(context);
		orderTask.execute();
		
		JfTask jfTask = new JfTask(context);
		jfTask.execute();
		UIController.pushClick(context, "我的");
	}

	@Override
	protected void initView() {
		super.initView();
		goGONEAll();
		// Hidden until the first user query reply reaches the handler.
		top_refresh.setVisibility(View.GONE);
		member_phonenum = (TextView) findViewById(R.id.member_phonenum);
		memeber_orderform = (TextView) findViewById(R.id.memeber_orderform);
		memeber_jf = (TextView) findViewById(R.id.memeber_jf);
		member_head = (ImageView) findViewById(R.id.member_head);
		member_head.setOnClickListener(this);
		memeber_dj = (LinearLayout) findViewById(R.id.memeber_dj);
		mine_dd = (LinearLayout) findViewById(R.id.mine_dd);
		mine_jf = (LinearLayout) findViewById(R.id.mine_jf);
		mine_hytq = (LinearLayout) findViewById(R.id.mine_hytq);
		mine_wddh = (LinearLayout) findViewById(R.id.mine_wddh);
		mine_yytj = (LinearLayout) findViewById(R.id.mine_yytj);
		mine_llxq = (LinearLayout) findViewById(R.id.mine_llxq);
		
		mine_dd.setOnClickListener(this);
		mine_jf.setOnClickListener(this);
		mine_hytq.setOnClickListener(this);
		mine_wddh.setOnClickListener(this);
		mine_yytj.setOnClickListener(this);
		mine_llxq.setOnClickListener(this);
		
		top_refresh.setOnClickListener(this);
		top_title.setText(R.string.m_mine_detail);
	}


	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.member_head://更换头像

			UIController.showHeadDialog(context);
			
			break;
		case R.id.top_refresh:

			// Points are not re-queried here, so the points field keeps its last value.
			UIController.alertByToast(context, "正在刷新中...");
			top_refresh.setVisibility(View.GONE);
			UserQueryTask task = new UserQueryTask(context, handler);
			task.execute(osp.getPhone());
			OrderTask orderTask = new OrderTask(context);
			orderTask.execute();
			break;
		case R.id.mine_dd://订单跟踪
			UIController.startActivity(context, OrderTrackingActivity.class);
			break;
		case R.id.mine_llxq://流量详情
			UIController.startActivity(context, Mine_FlowActivity.class);
			break;
		case R.id.mine_jf://积分查询
			UIController.startActivity(context, MineIntegrationActivity.class);
			break;
		case R.id.mine_hytq://会员特权
			UIController.startActivity(context, MemberPrivilegeActivity.class);
			break;
		case R.id.mine_wddh://兑换积分
			Toast t = Toast.makeText(context, "此功能暂未开启，正在玩命开发中~",Toast.LENGTH_LONG);
			t.show();
			break;
		case R.id.mine_yytj://流量赠送
			UIController.startActivity(context, TabeGiveFlowActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds the bytes of the last cropped avatar; it is set only in setImageToView.
	 */
	private byte[] head = null;
	/**
	 * Cancelled results are ignored. Gallery and camera results are both routed into the crop with
	 * request code 2, so setImageToView handles every source the same way.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("=====================================");
		System.out.println("照片开始："+data);
		System.out.println("=====================================");
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 0:// 从相册中选择
				// 得到图片的Uri
				startPhotoZoom(data.getData());
				System.out.println("=====================================");
				System.out.println("照片："+data.getData());
				System.out.println("=====================================");
				break;
			case 1:// 拍照修改头像

				if (SDcardUtil.isSDCardAvailable()) {
					// The camera case does not read the intent; it expects the photo at face.jpg
					// in the root of external storage.
					File tempFile = new File(Environment.getExternalStorageDirectory() + "/face.jpg");
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					UIController.alertByToast(context, "未找到存储卡，无法存储照片！");
				}
	
				break;
			case 2:// 结果
				if (data != null) {
					setImageToView(data);// 显示裁剪后的头像并上传
				}
				System.out.println("=====================================");
				System.out.println("照片data："+data);
				System.out.println("=====================================");
				
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * Reads the bitmap under the "data" extra, which the crop returns because return-data is true.
	 * The view shows the new image before the upload starts, and HeadTask then sends the bytes
	 * along with the phone number and IMSI.
	 */
	private void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");// 取得裁剪后的图片
			member_head.setImageBitmap(photo);// 把图片显示在view上
			head = FormatTools.getInstance().Bitmap2Bytes(photo);//得到图片的字节流
			if (head!=null) {
				HeadTask hTask = new HeadTask(context, head, member_head);
				hTask.execute(osp.getPhone(),osp.getIMSI());
			}
		}
	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// A 2:2 ratio gives a square crop scaled to 100x100. Request code 2 brings the result back
		// to onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * Fetches the order count off the main thread using the phone from osp and ignores params.
	 * When offline it returns "", which onPostExecute shows as 0.
	 */
	class OrderTask extends AsyncTask<String,String,String>{
		private Context context;
		public OrderTask(Context context) {
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
			if (!isNetworkAvailable) {
				return "";
			}
			String num = osp.getPhone();
			OrderDao dao = new OrderDao();
			result = dao.getOrderFromsCount(num, "1");
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply writes 0, so the counter is never left blank once the task
			// ends.
			if (result!=null&&!result.equals("")) {
				memeber_orderform.setText(result);
			}else{
				memeber_orderform.setText("0");
			}
			
		}
	}
	
	/**
	 * Fetches the points total. Unlike OrderTask, it returns null when offline, so the points
	 * field keeps its current text.
	 */
	class JfTask extends AsyncTask<String,String,String>{
		private Context context;
		public JfTask(Context context) {
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
			if (!isNetworkAvailable) {
				return null;
			}
			AccountDao dao = new AccountDao();
			result = dao.getIntegrat(osp.getPhone());
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A reply containing the retry word is treated as an error message, not a number. For
			// a reply of "120", the field shows 120 and osp stores "120". Non-numeric text throws
			// inside the try and is dropped, leaving both the field and osp unchanged.
			if (result!=null&&result.length()!=0&&!result.contains("重试")) {
				try {
					int jf = Integer.valueOf(result);
					memeber_jf.setText(jf+"");
					// Saves the value that MineIntegrationActivity shows when it opens.
					osp.setJf(jf+"");
				} catch (Exception e) {
				}
				
			}
		}
	}

	
	
	
	
}
