/*
 * Keeps the queued and completed DownloadJob lists under this object's lock, starts a job for each
 * new entry, and moves the job to completed when it reports its end. Each added entry is first
 * written to the download database, which later also records how the download ended. A successful
 * download is handed to the installer at the path from getTrackPath.
 */
package com.erp.down;

import android.content.Context;
import android.os.Environment;

import com.erp.util.UIController;

import java.io.File;
import java.util.ArrayList;

/**
 * 应用的下载管理：排队下载，记录到下载库，下载完成后打开系统安装界面
 */
public class DownloadManagerImpl implements DownloadInterface, DownloadJobListener {
	private final Context context;
	private final DownloadDatabaseImpl database;
	private final ArrayList<DownloadJob> queued = new ArrayList<DownloadJob>();
	private final ArrayList<DownloadJob> completed = new ArrayList<DownloadJob>();

	public DownloadManagerImpl(Context context) {
		this.context = context;
		File db = context.getDatabasePath("download.db");
		// Creates the database directory, which may not exist before the app opens any database.
		db.getParentFile().mkdirs();
		database = new DownloadDatabaseImpl(db.getPath());
	}

	private String getDestination() {
		return new File(Environment.getExternalStorageDirectory(), "file").getPath();
	}

	@Override
	public synchronized ArrayList<DownloadJob> getAllDownloads() {
		// The getters return copies, so callers can iterate while jobs move between the lists.
		ArrayList<DownloadJob> all = new ArrayList<DownloadJob>(queued);
		all.addAll(completed);
		return all;
	}

	@Override
	public synchronized ArrayList<DownloadJob> getQueuedDownloads() {
		return new ArrayList<DownloadJob>(queued);
	}

	@Override
	public synchronized ArrayList<DownloadJob> getCompletedDownloads() {
		return new ArrayList<DownloadJob>(completed);
	}

	/**
	 * 同一地址正在下载时不再重复加入
	 */
	@Override
	public synchronized void addToDownloadQueue(PlaylistEntry entry) {
		// Only queued jobs are checked, so a URL that has already finished can be queued again.
		for (DownloadJob job : queued) {
			if (job.getPlaylistEntry().getTrack().getUrl().equals(entry.getTrack().getUrl())) {
				return;
			}
		}
		database.addToLibrary(entry);
		DownloadJob job = new DownloadJob(entry, getDestination(), context);
		job.setListener(this);
		queued.add(job);
		job.start();
	}

	@Override
	public String getTrackPath(PlaylistEntry entry) {
		String url = entry.getTrack().getUrl();
		// Uses the text after the last slash: a URL ending in /app.apk gives <external
		// storage>/file/app.apk, and a URL with no slash uses the whole URL.
		return new File(getDestination(), url.substring(url.lastIndexOf("/") + 1)).getPath();
	}

	@Override
	public void downloadStarted() {
	}

	@Override
	public void downloadEnded(DownloadJob job) {
		synchronized (this) {
			queued.remove(job);
			completed.add(job);
		}
		// The database and install work run after the lock is released, so the getters are not
		// held up.
		database.setStatus(job.getPlaylistEntry(), job.isSuccessful());
		if (job.isSuccessful()) {
			UIController.installApk(context, getTrackPath(job.getPlaylistEntry()));
		}
	}
}
