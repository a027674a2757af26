/*
 * Exposes the process's Application object through a static field set in onCreate, so getInstance
 * returns null before then. getDownloadInterface creates a DownloadManagerImpl on first use, and
 * the method is synchronized so that concurrent first calls share one manager.
 */
package com.erp.down;

import android.app.Application;

/**
 * 应用对象，持有全局的下载管理
 */
public class JamendoApplication extends Application {
	private static JamendoApplication instance;
	private DownloadInterface downloadInterface;

	public static JamendoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public synchronized DownloadInterface getDownloadInterface() {
		if (downloadInterface == null) {
			downloadInterface = new DownloadManagerImpl(this);
		}
		return downloadInterface;
	}
}
