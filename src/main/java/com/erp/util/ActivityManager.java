/*
 * A process-wide singleton holding a weak reference to one activity: add replaces it, close clears
 * it, and has is true only while that activity is still reachable and not finishing.
 */
package com.erp.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录主界面(MainTabActivity)是否还在
 */
public class ActivityManager {

	private static final ActivityManager instance = new ActivityManager();

	private WeakReference<Activity> main;

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		return instance;
	}

	public synchronized void add(Activity activity) {
		main = new WeakReference<Activity>(activity);
	}

	/**
	 * 主界面是否还在
	 */
	public synchronized boolean has() {
		Activity activity = main == null ? null : main.get();
		return activity != null && !activity.isFinishing();
	}

	public synchronized void close() {
		main = null;
	}
}
