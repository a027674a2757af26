/*
 * Downloads a file over HTTP to a local path on a background thread, while a horizontal progress
 * dialog that cannot be cancelled shows the percentage, and then hands the file to
 * UIController.installApk. Nothing starts until runDownload is called, and it shows the dialog
 * only when external storage is mounted. The worker thread reports through UpdateHandler with
 * progress messages and then one finished message that carries no data. The shared success flag
 * tells the handler whether to install the file or show an error toast.
 */
package com.erp.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.erp.util.UIController;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
public class ApkDownloader {
	private ProgressDialog pDialog = null;
	private String url= null; // 网络文件地址
	private String path = null; // 保存到本地的文件的路径
	private Context context = null;
	/**
	 * Written by the worker thread from Content-Length. It stays -1 when the server omits that
	 * header, which makes every reported percentage 0.
	 */
	private int fileSize = 0; // 文件总大小
	private int hasRead = 0; // 当前已下载
	private boolean success = true; // 下载是否成功
	private UpdateHandler updateHandler =null; // 负责更新UI
	// 更新事件标识
	private final static int DOWNLOADING_UPDATE = 1; // 更新
	private final static int DOWNLOADING_FINISHED = 2; // 更新结束
	
	public ApkDownloader(Context context, String url, String path) {
		this.context = context;
		this.url = url;
		this.pDialog = new ProgressDialog(context);
		this.pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.pDialog.setTitle("文件下载中...");
		this.pDialog.setMax(100);
		this.pDialog.setCancelable(false);
		// A Handler created without arguments binds to the constructing thread's looper, so the
		// object must be built on the UI thread for the dialog updates to run there.
		this.updateHandler = new UpdateHandler(); // 更新进度条事件
		
		// 保存路径由第三个参数指定
		this.path = path;
	}

	public ApkDownloader(Context context, String url) {
       // The default target is a fixed file name in the root of external storage.
       this(context, url, Environment.getExternalStorageDirectory()+"/com.rd.llbld.apk");
		
	}

	public void runDownload() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
			this.pDialog.show();
			download();
		} else {
			UIController.alertByToast(context, "抱歉，没有找到SD(TF)卡，无法下载文件。");
		}
	}

	private boolean download() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL downUrl = new URL(url);
					//返回一个 URLConnection 对象，它表示到 URL 所引用的远程对象的连接。
					HttpURLConnection connection = (HttpURLConnection)downUrl.openConnection();
					// Asking for identity encoding keeps the body uncompressed, so Content-Length
					// matches the bytes read and the percentage can reach 100.
					connection.setRequestProperty("Accept-Encoding", "identity");//请求自身代码，无需压缩
					//返回content-length header字段的值.如果该字段不存在,则返回-1.
					fileSize = connection.getContentLength();
					//从此打开的连接读取的输入流。
					InputStream inputStream = connection.getInputStream();
					OutputStream outputStream = new FileOutputStream(path);
					byte[] buffer = new byte[256];
					int len;
					while((len = inputStream.read(buffer)) != -1){
						//将指定 byte 数组中从偏移量 off 开始的 len 个字节写入此文件输出流。
						outputStream.write(buffer, 0, len);
						hasRead += len;
						//正在下载的进度
						int percent = fileSize > 0 ? (int) ((long) hasRead * 100 / fileSize) : 0;
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("percent",percent);
						message.setData(bundle);
						message.what = DOWNLOADING_UPDATE;
						updateHandler.sendMessage(message);
					}
					inputStream.close();
					outputStream.close();
					//结束下载
					Message message = new Message();
					message.what = DOWNLOADING_FINISHED;
					updateHandler.sendMessage(message);
				} catch (Exception e) {
					// success is set before the finished message is sent, so the handler sees
					// false when it processes that message.
					success = false;
					e.printStackTrace();
					// 通知界面下载失败
					Message message = new Message();
					message.what = DOWNLOADING_FINISHED;
					updateHandler.sendMessage(message);
				}

			}
		}).start();
		return success;
	}

    //用于更新UI的Handler
	class UpdateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == DOWNLOADING_UPDATE) {
				int percent = msg.getData().getInt("percent");
				pDialog.setProgress(percent);
				// At 100 percent the dialog is closed early with a toast; the later finished
				// message dismisses it again and starts the install.
				if(percent >= 100){
					pDialog.dismiss();
					UIController.alertByToast(context, "下载完成，准备安装...");
				}
			}
			
			if(msg.what == DOWNLOADING_FINISHED) {
				if(success) {
					pDialog.dismiss();
					UIController.installApk(context, path);
				} else {
					pDialog.dismiss();
					UIController.alertByToast(context, "网络出现异常，下载失败。");
				}
			}
			super.handleMessage(msg);
		}
	}
}
