/*
 * Static helpers shared by screens: toasts from any thread, starting activities and services, the
 * in-app web page, the avatar picker, the download-progress notification and the APK installer.
 * Activity starts go through start. It adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity, which Android requires outside an activity.
 */
package com.erp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.erp.WebActivity;
import com.erp.task.ClickTask;
import com.erp.view.widget.LscToast;
import com.rd.llbld.R;

import java.io.File;

/**
 * 界面跳转、提示、通知等公共操作
 */
public final class UIController {

	private UIController() {
	}

	/**
	 * 提示，可在任何线程调用
	 */
	public static void alertByToast(final Context context, final String msg) {
		// Toasts need a Looper thread. Off the main thread the toast is posted to the main looper
		// instead of being shown directly.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new LscToast(context, msg).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					new LscToast(context, msg).show();
				}
			});
		}
	}

	/**
	 * 页面访问统计，不阻塞当前页面
	 */
	public static void pushClick(Context context, String pageName) {
		try {
			// Runs on the shared thread pool rather than the serial default executor, so it does
			// not wait behind other AsyncTasks. A failure to start it is swallowed so the page
			// carries on.
			new ClickTask(context, pageName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
		}
	}

	public static Intent getActivityIntent(Context context, Class<?> cls) {
		return new Intent(context, cls);
	}

	public static void startActivity(Context context, Class<?> cls) {
		start(context, new Intent(context, cls));
	}

	public static void startService(Context context, Class<?> cls) {
		context.startService(new Intent(context, cls));
	}

	/**
	 * 在应用内的浏览器打开网页
	 */
	public static void showWebPageInCustomer(Context context, String url, String title) {
		Intent intent = new Intent(context, WebActivity.class);
		// The address travels in the extra cur_url and the heading in title.
		intent.putExtra("cur_url", url);
		intent.putExtra("title", title);
		start(context, intent);
	}

	public static void showWebPageInCustomer(Context context, String url) {
		// Same as above with an empty title.
		showWebPageInCustomer(context, url, "");
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 更换头像：从相册选择(请求码0)或拍照(请求码1，照片存到存储卡的face.jpg)
	 */
	public static void showHeadDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("更换头像")
				.setItems(new String[] { "从相册选择", "拍照" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The cast requires the dialog's context to be an Activity. That activity
						// gets the result in onActivityResult with request code 0 (album) or 1
						// (camera).
						Activity activity = (Activity) context;
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							activity.startActivityForResult(intent, 0);
						} else {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// EXTRA_OUTPUT makes the camera write the full photo to face.jpg at
							// the external storage root, instead of returning a thumbnail.
							File face = new File(Environment.getExternalStorageDirectory(), "face.jpg");
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(face));
							activity.startActivityForResult(intent, 1);
						}
					}
				}).show();
	}

	/**
	 * 显示或更新下载进度通知
	 */
	public static void showdownload(Context context, int flags, NotificationManager nm, String appName, int percent,
			int notificationId) {
		// Builds a fresh RemoteViews on each call. Calling notify again with the same
		// notificationId replaces the earlier notification, so progress updates in place.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_download);
		views.setImageViewResource(R.id.nofi_image, R.drawable.ic_launcher);
		views.setTextViewText(R.id.nofi_down_name, appName);
		views.setTextViewText(R.id.nofi_down_persent, percent + "%");
		// The maximum is 100, so percent is expected in 0..100. For example, 37 fills 37% of the
		// bar and shows "37%".
		views.setProgressBar(R.id.pbDownload, 100, percent, false);
		Notification notification = new Notification(R.drawable.ic_launcher, appName, System.currentTimeMillis());
		notification.contentView = views;
		// Caller-chosen flags are ORed onto the default ones.
		notification.flags |= flags;
		nm.notify(notificationId, notification);
	}

	public static void closedownload(Context context, NotificationManager nm, int notificationId) {
		nm.cancel(notificationId);
	}

	/**
	 * 打开系统安装界面
	 */
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK is always set because the context may be a service or the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
