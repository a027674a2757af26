/*
 * Launch screen that starts a SplashTask with this activity's handler and routes the user
 * according to the messages it gets back. Message 4 carries a result string. On first run the
 * navigation flag is set and NavgActivity opens. Otherwise an auth success either shows any stored
 * pictures through loadAct or opens MainTabActivity, while an auth failure or missing network
 * opens LoginActivity. loadAct's worker thread writes drawable and url, then posts message 3 to
 * display each picture and message 2 when it is done.
 */
package com.erp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.erp.datebase.ImageBase;
import com.erp.storage.ClientSharePreference;
import com.erp.task.SplashTask;
import com.erp.util.ActivityManager;
import com.erp.util.UIController;
import com.erp.vo.PicV;
import com.rd.llbld.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class SplashActivity extends Activity {

	private Context context;

	/**
	 * Written by the loadAct worker and read on the UI thread in message 3; url is the click
	 * target of the picture loaded last.
	 */
	private Drawable drawable = null;

	private String url = "";

	private ClientSharePreference csp;

	public static boolean isExsit = false;

	private ImageView welcome_image_view;

	private RelativeLayout relate;

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there; that is
	 * why the worker thread reaches the views only by sending messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				welcome_image_view.setVisibility(View.GONE);
				relate.setBackgroundDrawable(drawable);
				// The listener reads url when clicked, so the extra carries the link of the latest
				// picture the worker has loaded.
				relate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						Intent intent = new Intent(context, MainTabActivity.class);
						intent.putExtra("url", url);
						context.startActivity(intent);
					}
				});
				break;

			case 2:
				ActivityManager activityManager = ActivityManager.getInstance();
				// When ActivityManager.has() returns true, the splash neither finishes nor opens
				// the main screen here.
				if (!activityManager.has()) {
					finish();
					Intent intent = new Intent(context, MainTabActivity.class);
					context.startActivity(intent);
				}
				break;
			case 4:
				boolean isNav = csp.getNav();
				if (isNav) {
					String result = (String) msg.obj;
					ImageBase imageBase = new ImageBase(context);
					List<PicV> picVs = imageBase.getList();
					// Pictures are shown only on auth success; a result equal to none of the three
					// strings leaves the splash open.
					if (picVs != null && picVs.size() > 0 && result.equals("request_auth_success")) {
						loadAct(picVs);
					} else if (result.equals("request_auth_success")) {
						finish();
						Intent intent = new Intent(context, MainTabActivity.class);
						context.startActivity(intent);
					} else if (result.equals("request_auth_fail")) {
						finish();
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					} else if (result.equals("request_nonet")) {
						finish();
						UIController.alertByToast(context, "当前没有网络！");
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				} else {
					// A false nav flag means first launch; it is set true before leaving, so later
					// launches take the branch above.
					finish();
					csp.setNav(true);
					Intent intent = new Intent(context, NavgActivity.class);
					context.startActivity(intent);
					overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
				}
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		relate = (RelativeLayout) findViewById(R.id.relate);
		welcome_image_view = (ImageView) findViewById(R.id.welcome_image_view);
		context = this;
		csp = new ClientSharePreference(context);
		SplashTask task = new SplashTask(SplashActivity.this, handler);
		task.execute();
	}

	// Shows each locally stored picture for its duration, then moves on to the main screen
	private void loadAct(final List<PicV> picVs) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				for (PicV picV : picVs) {
					if (!TextUtils.isEmpty(picV.path)) {
						String localPicUrl = picV.path;
						if (exitsFile(localPicUrl)) {
							try {
								drawable = new BitmapDrawable(getResources(), localPicUrl);
								if (drawable != null) {
									url = picV.click;
								}

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Sent in finally, so even if building the drawable throws, the
								// message still goes out and the wait still runs, showing whatever
								// drawable last held.
								handler.sendEmptyMessage(3);
								try {
									// time is in seconds, so a time of 3 sleeps 3000 ms on the
									// worker and leaves the UI thread free; entries with an empty
									// path or a missing file are skipped with no wait.
									Thread.sleep(picV.time * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				// Sent once every entry has been handled.
				handler.sendEmptyMessage(2);
			}
		});
		t.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the static isExsit flag is false, returning early keeps the default back handling
		// from running, so back does nothing on this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isExsit) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any exception from File counts as absent and gives false.
	 */
	private boolean exitsFile(String pathString) {
		boolean flag = false;
		try {
			File imageFile = new File(pathString);
			flag = imageFile.exists();
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	protected void onPause() {
		// Lifecycle calls are forwarded to the JPush SDK.
		JPushInterface.onPause(context);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(context);
		super.onResume();
	}

	private Bitmap getDiskBitmap(String pathString) {
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
}
