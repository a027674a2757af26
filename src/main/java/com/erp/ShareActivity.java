/*
 * Offers a grid of nine share targets and sends a fixed promotional title and text through
 * ShareSDK to the one tapped. onCreate starts the SDK and prepares a JPEG on disk on a background
 * thread for image shares. It builds the grid from the parallel icons and names arrays, and
 * onItemClick maps the tapped position to one share method. Each share method fills a
 * Platform.ShareParams, registers this activity as the result listener and calls share. onDestroy
 * stops the SDK that onCreate started.
 */
package com.erp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.erp.adapter.ShareAdapter;
import com.erp.util.UIController;
import com.erp.vo.MoreItem;
import com.rd.llbld.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PlatformActionListener, Handler.Callback {
	private GridView share_gv;
	/**
	 * icons and names are read by the same index into each MoreItem, so they must keep the same
	 * length and the same order as the cases in onItemClick.
	 */
	private int icons[] = { R.drawable.share_icon_wx,
			R.drawable.share_icon_pyq, R.drawable.share_icon_yx,
			R.drawable.share_icon_yxpyq, R.drawable.share_icon_qq,
			R.drawable.share_icon_qqkj, R.drawable.share_icon_sinawb,
			R.drawable.share_icon_txwb, R.drawable.share_icon_xx };
	private String names[] = { "微信", "微信朋友圈", "易信", "易信朋友圈", "QQ", "QQ空间",
			"新浪微博", "腾讯微博", "信息" };
	private ShareAdapter moreAdapter;
	private List<MoreItem> items;
	private String share_title = "流量便利店";
	private String share_text = "随时随地查询套餐剩余流量！每周六、周日晚8点，0元秒杀全场任一流量包！流量组合包，低至8.5折！流量便利店，省心更省薪！一起下载体验吧：http://t.cn/8s5my1Y";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
		// 初始化ShareSDK
		ShareSDK.initSDK(context);
		// Created on the main thread inside onCreate, so it is bound to the main looper; the
		// background thread only uses it to send a delayed empty message.
		final Handler handler = new Handler();
		// initImagePath may decode a bitmap and write a file, so it runs off the main thread.
		// Until it finishes, TEST_IMAGE still holds its initial value.
		new Thread() {
			@Override
			public void run() {
				initImagePath();
				handler.sendEmptyMessageDelayed(1, 100);

			}
		}.start();
		items = new ArrayList<MoreItem>();
		MoreItem item = null;
		for (int i = 0; i < names.length; i++) {
			item = new MoreItem();
			item.icon = icons[i];
			item.name = names[i];
			item.backGround = -1;
			items.add(item);
		}
		share_gv.setOnItemClickListener(this);
		moreAdapter = new ShareAdapter(context, items);
		share_gv.setAdapter(moreAdapter);
		 UIController.pushClick(context, "分享页面");
	}

	@Override
	protected void initView() {
		super.initView();
		goGONE();
		share_gv = (GridView) findViewById(R.id.share_gv);
		top_title.setText("分享");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the initSDK call in onCreate.
		ShareSDK.stopSDK(context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Cases follow the order of the icons and names arrays. Reordering those arrays without
		// reordering these cases sends a tap to the wrong platform, and positions above 8 do
		// nothing.
		switch (position) {
		case 0:// 微信
			share_Wx();
			break;
		case 1:// 微信朋友圈
			share_WxFriend();
			break;
		case 2:// 易信
			share_Yx();
			break;
		case 3:// 易信朋友圈
			share_YxFriend();
			break;
		case 4:// qq
			share_QQ();
			break;
		case 5:// qq空间
			share_Qzone();
			break;
		case 6:// 新浪微博
			sinaWeibo();
			break;
		case 7:// 腾讯微博
			share_txWeibo();
			break;
		case 8:// 信息
			sendSMS();
			break;
		}

	}

	/** 发送短信 */
	private void sendSMS() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(share_title);
		sp.setText(share_text);

		Platform sms = ShareSDK.getPlatform(context, ShortMessage.NAME);
		// 设置分享事件回调
		sms.setPlatformActionListener(this);
		// 执行分享
		sms.share(sp);
	}

	/** 微信分享 */
	private void share_Wx() {
		Platform circle = ShareSDK.getPlatform(Wechat.NAME);
		// Only the WeChat and Yixin methods check isValid and show a toast instead of sharing. The
		// QQ, QZone, weibo and SMS methods share without this check.
		if(!circle.isValid()){
			UIController.alertByToast(context, "分享失败，请先安装微信");
		}else{
		Platform.ShareParams sp = new Platform.ShareParams();
		// WeChat chat shares text only, while Moments and the other image methods attach the file
		// at TEST_IMAGE as well.
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setTitle(share_title);
		sp.setText(share_text);
		// 设置分享事件回调
		circle.setPlatformActionListener(this);
		// 执行分享
		circle.share(sp);
		}
	}

	/** 微信朋友圈 */
	private void share_WxFriend() {
		Platform circle = ShareSDK.getPlatform(WechatMoments.NAME);
		if(!circle.isValid()){
			UIController.alertByToast(context, "分享失败，请先安装微信");
		}else{
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setImagePath(TEST_IMAGE);
		// 设置分享事件回调
		circle.setPlatformActionListener(this);
		// 执行图文分享
		circle.share(sp);
		}
	}

	/** 易信分享 */
	private void share_Yx() {
		// Yixin platforms are looked up by a literal name rather than a NAME constant, so the
		// string must match the name ShareSDK registers for the platform.
		Platform circle = ShareSDK.getPlatform("Yixin");
		if(!circle.isValid())
			UIController.alertByToast(this, "分享失败，请先安装易信");
		else{
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setImagePath(TEST_IMAGE);

		// 设置分享事件回调
		circle.setPlatformActionListener(this);
		// 执行图文分享
		circle.share(sp);
		}
	}

	/** 易信朋友圈 */
	private void share_YxFriend() {
		Platform plat = ShareSDK.getPlatform("YixinMoments");
		if(!plat.isValid())
			UIController.alertByToast(this, "分享失败，请先安装易信");
		else{
		// 分享图片
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setImagePath(TEST_IMAGE);
		// 设置分享事件回调
		plat.setPlatformActionListener(this);
		// 执行分享
		plat.share(sp);
		}
	}

	private void share_Qzone() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setImagePath(TEST_IMAGE);
		// QQ and QZone also receive a title link, the same short link that ends share_text.
		sp.setTitleUrl("http://t.cn/8s5my1Y");
		Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);

		// 设置分享事件回调
		qzone.setPlatformActionListener(this);
		// 执行图文分享
		qzone.share(sp);
	}

	private void share_QQ() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setTitleUrl("http://t.cn/8s5my1Y");
		sp.setImagePath(TEST_IMAGE);
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		// 设置分享事件回调
		qq.setPlatformActionListener(this);
		// 执行图文分享
		qq.share(sp);
	}

	private void sinaWeibo() {

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText("测试分享的文本");
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setImagePath(TEST_IMAGE);

		Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		// 设置分享事件回调
		weibo.setPlatformActionListener(this);
		// 执行图文分享
		weibo.share(sp);
	}

	/** 腾讯微博分享的接口 */
	private void share_txWeibo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setImagePath(TEST_IMAGE);
		Platform weibo = ShareSDK.getPlatform(context, TencentWeibo.NAME);
		// 设置分享事件回调
		weibo.setPlatformActionListener(this);
		// 执行图文分享
		weibo.share(sp);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Returning false marks every message as not handled here.
		return false;
	}

	/**
	 * Share results are not acted on: cancel, completion and error all return without doing
	 * anything.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}

	/**
	 * The leading slash lets the name be appended directly to a directory's absolute path.
	 */
	private static final String FILE_NAME = "/share4.jpg";
	/**
	 * Static, so every instance shares the path. initImagePath sets it on a background thread;
	 * volatile, so the main thread sees the newest value.
	 */
	public static volatile String TEST_IMAGE = "";

	/** 初始化图片资源路径 */
	private void initImagePath() {
		try {
			// External storage is used only when it is mounted and its root directory exists;
			// otherwise the image goes into the app's internal files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			// The image is written only when the file is absent or empty. An existing file at this
			// path is reused as is, even if share_pic has changed.
			if (file.length() == 0) {
				// When the file already exists with zero length, this returns false without error,
				// and the stream below overwrites the file anyway.
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.share_pic);
				FileOutputStream fos = new FileOutputStream(file);
				// Quality 100 is the highest JPEG setting. Flush and close are reached only on
				// success, because any exception jumps straight to the catch.
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure, such as a storage or write error, leaves TEST_IMAGE null, and the
			// image-share methods then pass a null path.
			TEST_IMAGE = null;
		}
	}
}
