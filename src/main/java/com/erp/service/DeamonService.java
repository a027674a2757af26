/*
 * Starts one daemon Timer per service instance, which runs LoginTimer at once and then every 30
 * minutes (1,800,000 ms). START_STICKY asks the system to restart the service after it is killed,
 * and onDestroy cancels the timer.
 */
package com.erp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.erp.task.LoginTimer;

import java.util.Timer;

/**
 * 守护服务：定时后台登录(LoginTimer)，多次启动只有一个定时器
 */
public class DeamonService extends Service {
	private static final long PERIOD = 30 * 60 * 1000;

	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer == null) {
			timer = new Timer("DeamonService", true);
			timer.schedule(new LoginTimer(this), 0, PERIOD);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
