/*
 * Holds one download's progress, which other threads read, for example during the list refresh.
 * start runs DownloadTask on AsyncTask's thread pool so several jobs can run at once.
 * notifyDownloadEnded marks the job ended before it tells the listener.
 */
package com.erp.down;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 一个下载任务：下载到destination目录，记录大小和进度，开始和结束时通知监听者
 */
public class DownloadJob {
	private final PlaylistEntry entry;
	private final String destination;
	private final Context context;
	private DownloadJobListener listener;
	/**
	 * -1 means the size is unknown; the volatile fields let readers on other threads see the
	 * latest values.
	 */
	private volatile int totalSize = -1;
	private volatile int downloadedSize;
	private volatile boolean ended;

	public DownloadJob(PlaylistEntry entry, String destination, Context context) {
		this.entry = entry;
		this.destination = destination;
		this.context = context;
	}

	public void setListener(DownloadJobListener listener) {
		this.listener = listener;
	}

	public void start() {
		new DownloadTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public PlaylistEntry getPlaylistEntry() {
		return entry;
	}

	public String getDestination() {
		return destination;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	/**
	 * 下载进度(0-100)，不知道总大小时为0
	 */
	public int getProgress() {
		// Widened to long before multiplying, because an int times 100 overflows above 21,474,836
		// bytes; 512 of 2048 gives 25.
		return totalSize > 0 ? (int) ((long) downloadedSize * 100 / totalSize) : 0;
	}

	public boolean isEnded() {
		return ended;
	}

	/**
	 * 已结束且整个文件都下载了
	 */
	public boolean isSuccessful() {
		// While the size is still -1, any positive byte count counts as complete.
		return ended && downloadedSize > 0 && downloadedSize >= totalSize;
	}

	public void notifyDownloadStarted() {
		if (listener != null) {
			listener.downloadStarted();
		}
	}

	public void notifyDownloadEnded() {
		// Set before the callback, so the listener's isSuccessful check already sees the job as
		// ended.
		ended = true;
		if (listener != null) {
			listener.downloadEnded(this);
		}
	}
}
