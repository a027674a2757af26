/*
 * Starts one background thread per service instance, which runs logcat filtered to ActivityManager
 * info lines and passes its output to scan. scan reads line by line until it sees the uninstaller
 * screen for this package, reports the stored phone number once through AccountDao, and returns.
 * The thread then destroys the logcat process and stops the service.
 */
package com.erp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.erp.net.AccountDao;
import com.erp.storage.OwnSharePreference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 日志扫描：读手机日志，发现本应用被卸载(打开了卸载界面)时向服务器报告一次
 */
public class AndroidLogcatScannerService extends Service {
	private Thread thread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		if (thread == null) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Process process = Runtime.getRuntime()
								.exec(new String[] { "logcat", "-v", "brief", "ActivityManager:I", "*:S" });
						scan(new BufferedReader(new InputStreamReader(process.getInputStream())));
						process.destroy();
					} catch (IOException e) {
					}
					stopSelf();
				}
			});
			thread.start();
		}
		// START_NOT_STICKY: the system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	/**
	 * 读日志直到看到本应用的卸载界面，然后报告卸载
	 */
	void scan(BufferedReader log) throws IOException {
		String line;
		while ((line = log.readLine()) != null) {
			if (line.contains("UninstallerActivity") && line.contains("package:" + getPackageName())) {
				new AccountDao().Uninstall(new OwnSharePreference(this).getPhone());
				return;
			}
		}
	}
}
