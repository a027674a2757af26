/*
 * Shows network images in ImageView widgets without blocking the main thread. displayImage first
 * tries the in-memory map; on a miss it shows the placeholder and hands load to a three-thread
 * pool. load tries a disk file named by the MD5 of the URL, downloads it if needed, and stores the
 * decoded bitmap in memory. The result is posted back to the main thread and applied only if views
 * still maps that widget to the same URL. memoryCache and pool are static and shared by every
 * instance; views and the placeholder belong to one instance.
 */
package com.erp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片异步加载：内存缓存、磁盘缓存(缓存目录下的escache)，后台线程下载，加载中和失败时显示占位图
 */
public class ImageLoader {

	private static final int MEMORY_CACHE_SIZE = 40;

	/**
	 * Access-ordered map (third argument true): get moves an entry to the end, and
	 * removeEldestEntry drops the least recently used entry once more than 40 are held. It is
	 * synchronized because pool threads put while the main thread reads.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > MEMORY_CACHE_SIZE;
				}
			});

	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	/** 每个ImageView最后一次要显示的地址，列表复用控件时旧的下载结果不再显示 */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final File cacheDir;

	/**
	 * Placeholder drawable id; 0 means none, and the view keeps its old image while loading.
	 */
	private int stub_id;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), Constants.CACHE_DIR);
		cacheDir.mkdirs();
	}

	public void setStub_id(int stub_id) {
		this.stub_id = stub_id;
	}

	public void displayImage(String url, ImageView imageView) {
		displayImage(url, imageView, false);
	}

	/**
	 * @param fresh 为true时不用缓存，重新下载（如头像，更换后地址不变）
	 */
	public void displayImage(final String url, final ImageView imageView, final boolean fresh) {
		// Recorded before any early return, so a pending download for this view's earlier URL no
		// longer matches. A null URL is stored as "".
		views.put(imageView, url == null ? "" : url);
		// fresh skips the memory lookup; an empty URL has nothing to look up.
		Bitmap cached = fresh || TextUtils.isEmpty(url) ? null : memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (stub_id != 0) {
			imageView.setImageResource(stub_id);
		}
		// With no URL only the placeholder is shown, and nothing is queued.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, fresh);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread and drops the bitmap if loading failed or the
						// view has since been given another URL.
						if (bitmap != null && url.equals(views.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url, boolean fresh) {
		// The MD5 hex of the URL gives a fixed 32-character file name for any address.
		File file = new File(cacheDir, MD5.encode(url));
		Bitmap bitmap = null;
		// With fresh set, the disk copy is ignored and the download overwrites it.
		if (!fresh && file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}
		// A cached file that fails to decode also falls through to a new download.
		if (bitmap == null && download(url, file)) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * 把网络文件下载到本地文件，成功时返回true
	 */
	public static boolean download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 returns false without touching the file, so an older
			// cached copy stays.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			// Removes a partly written file, so a later load does not decode a truncated image.
			file.delete();
			return false;
		}
	}
}
