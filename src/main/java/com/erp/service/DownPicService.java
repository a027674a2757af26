/*
 * Runs update once on a background thread and then stops itself; the running flag keeps later
 * start requests from starting a second thread.
 */
package com.erp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.erp.datebase.ImageBase;
import com.erp.net.WelcomeDao;
import com.erp.storage.OwnSharePreference;
import com.erp.util.ImageLoader;
import com.erp.util.MD5;
import com.erp.vo.PicV;

import java.io.File;
import java.util.List;

/**
 * 启动图片缓存：取服务器的启动图片，版本变了才替换本地记录，把每张图片下载到本地并记下路径，完成后停止
 */
public class DownPicService extends Service {
	private boolean running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					update();
					stopSelf();
				}
			}).start();
		}
		return START_NOT_STICKY;
	}

	private void update() {
		ImageBase imageBase = new ImageBase(this);
		OwnSharePreference osp = new OwnSharePreference(this);
		List<PicV> picVs = new WelcomeDao().getPicvs();
		// An empty result keeps the stored pictures. The first picture's version stands for the
		// whole set and is compared with the stored version.
		if (!picVs.isEmpty()) {
			int version = picVs.get(0).version;
			if (version != osp.getV() || imageBase.getList().isEmpty()) {
				imageBase.clear();
				imageBase.insertPic(picVs);
				osp.setV(version);
			}
		}
		File dir = new File(getFilesDir(), "splash");
		dir.mkdirs();
		PicV picV;
		// The loop ends only when getPicV returns null or a download fails, so updatePic must keep
		// the same picture from coming back; after a failure the rest wait for the next run.
		while ((picV = imageBase.getPicV()) != null) {
			// Each file is named by the MD5 of its URL, so the same URL always maps to the same
			// file.
			File file = new File(dir, MD5.encode(picV.url));
			if (!ImageLoader.download(picV.url, file)) {
				break;
			}
			picV.path = file.getPath();
			imageBase.updatePic(picV);
		}
	}
}
