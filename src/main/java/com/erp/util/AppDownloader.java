/*
 * Downloads one APK over HTTP on its own thread into /sdcard, reports progress in a notification
 * and, when done, installs the file or shows a failure toast. The worker writes the stream to disk
 * while a volatile status field, set by start, pause and resume from other threads, decides
 * whether it reads or waits. DownloadHandler receives progress and finish messages on the
 * constructing thread's Looper, and a success flag that the worker clears on failure decides
 * between installing and the toast.
 */
package com.erp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class AppDownloader implements Runnable {
    public static final int NOT_STARTED = 0;
    public static final int RUNNING = 1;
    public static final int PAUSE = 2;
    public static final int SUCCESS = 3;
    public static HashMap<String, AppDownloader> pool = new HashMap<String, AppDownloader>();

    private long hasRead;

    private String appName;

    private String path;

    private String url;
    private Context context;
    private int appSize;
    private DownloadHandler handler = null;
    /**
     * volatile because pause and resume write it from another thread while run polls it between
     * reads.
     */
    private volatile int status;
    private Thread thread;
    private boolean isRun = false;

    /**
     * The thread is only created here and nothing runs until start(); the handler made here binds
     * to this thread's Looper. The file path is /sdcard/<name>.apk, so name "app" writes
     * /sdcard/app.apk and a later download with the same name overwrites it.
     */
    public AppDownloader(Context context, View view, String url, String name,
            String appname, int position) {
        this.url = url;
        this.context = context;
        this.appName = appname;
        thread = new Thread(this);
        path = "/sdcard/" + name + ".apk";
        handler = new DownloadHandler(path, position, view, appname);
        UIController.alertByToast(context, "开始下载");
    }

    /**
     * The thread starts before status becomes RUNNING; if run reaches the loop first it takes the
     * waiting branch, sleeps 0.5 s and checks again, using one of its 200 waits.
     */
    public void start() {
        thread.start();
        status = RUNNING;
        this.setStatus(status);
    }

    public void pause() {
        status = PAUSE;
        this.setStatus(status);
    }

    public void resume() {
        status = RUNNING;
        this.setStatus(status);
    }

    /**
     * Interrupting makes the loop leave the reading branch; in the waiting branch sleep then
     * throws at once, which marks the download failed and ends it.
     */
    public void destroy() {
        thread.interrupt();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getappName() {
        return appName;
    }

    @Override
    public void run() {
        Log.e("AppDown", "start connecting");
        URLConnection con = null;
        URL downUrl = null;
        try {
            downUrl = new URL(url); // 下载连接设置
            con = downUrl.openConnection();
            HttpURLConnection httpcon = (HttpURLConnection) con;

            // getContentLength gives -1 when the server sends no length; percent then stays 0 and
            // the end check below counts any finished stream as complete.
            appSize = httpcon.getContentLength(); // app大小

            InputStream in = httpcon.getInputStream(); // 输入流获得
            OutputStream out = new FileOutputStream(path); // 输出流，文件地址给定

            byte[] buffer = new byte[50 * 1024];
            int len = 0;
            int countdl = 0;
            int countpause = 0;
            hasRead = 0;
            int percent = 0;

            while (true) {
                if (getStatus() == RUNNING && !thread.isInterrupted()) {
                    len = in.read(buffer); // 读文件到buffer
                    if (len != -1) { // 未读到文件尾，继续
                        out.write(buffer, 0, len); // 写入文件
                        hasRead += len; // 已下载大小
                        // hasRead is a long, so hasRead * 100 does not overflow; for example
                        // 1,024,000 of 4,096,000 bytes gives 25.
                        percent = appSize > 0 ? (int) (hasRead * 100 / appSize) : 0; // 下载百分比

                        if (percent >= 100) {
                            percent = 100;
                        }

                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putInt("percent", percent);
                        msg.setData(data);
                        msg.what = 1;
                        // Only every 100th chunk is posted, starting with the first (countdl 0,
                        // 100, 200 and so on), so with full 51,200-byte reads the notification
                        // moves about every 5 MB and 100% may never be posted.
                        if (countdl % 100 == 0) {
                            handler.sendMessage(msg);
                        }

                        ++countdl;
                        continue;
                    }

                    System.out.println("appname=" + getappName() + "complete="
                            + getStatus());
                    // The stream has ended; fewer bytes than the advertised size mark the download
                    // failed, and the finish message is still sent after the loop.
                    if (hasRead >= appSize) {
                        status = SUCCESS;
                        this.setStatus(status);
                    } else {
                        handler.Setfalse();
                    }
                } else {
                    try {
                        System.out.println("appname=" + getappName() + "status="
                                + getStatus());
                        ++countpause;
                        // countpause is never reset, so the 200 waits of 0.5 s, 100 seconds in
                        // all, are shared by every pause in one download; after that the download
                        // is abandoned as failed.
                        if (countpause <= 200) {
                            Thread.sleep(500); // 暂停时每次等待0.5秒，最多200次
                            continue;
                        }
                        status = NOT_STARTED;
                        this.setStatus(status);
                        handler.Setfalse();
                    } catch (InterruptedException e) {

                        // An interrupt while waiting, including one already pending from destroy,
                        // lands here and fails the download.
                        e.printStackTrace();
                        handler.Setfalse();
                    }
                }
                // Every path that does not continue ends the loop here; the streams are then
                // closed and message 2 lets the handler install or report failure.
                break;
            }
            in.close();
            out.close();
            Message msg = new Message();
            msg.what = 2;
            isRun = false;
            handler.sendMessage(msg);

        } catch (MalformedURLException e) {

            // A bad URL or any I/O error resets the status, marks failure and sends the same
            // finish message, so the notification is closed and the failure toast shown.
            e.printStackTrace();
            status = NOT_STARTED;
            this.setStatus(status);
            System.out.println("appname=" + getappName() + "status="
                    + getStatus());
            handler.Setfalse();
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();

            status = NOT_STARTED;
            this.setStatus(status);
            System.out.println("appname=" + getappName() + "status="
                    + getStatus());
            handler.Setfalse();
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }

    }

    /**
     * Message 1 carries a percent for the progress notification; message 2 closes the notification
     * and then installs the file at path or shows a toast, depending on success.
     */
    class DownloadHandler extends Handler {
        /**
         * Starts true and only ever moves to false through Setfalse, which the worker calls on
         * failure before it sends message 2.
         */
        private boolean success = true;
        private NotificationManager nm;
        private String path;
        private int position;
        private View viewdown;
        private String appname;

        public DownloadHandler(String path, int position, View view,
                String appname) {
            this.path = path;
            this.position = position;
            this.appname = appname;
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle data = msg.getData();
                int percent = data.getInt("percent");
                if (percent >= 100) {
                    // The notification id is position + 100, so downloads with different positions
                    // get separate notifications, and the same id is closed on finish.
                    UIController.showdownload(context, Notification.FLAG_AUTO_CANCEL, nm, appname, percent, position + 100);
                } else {
                    UIController.showdownload(context, Notification.FLAG_AUTO_CANCEL, nm, appname, percent, position + 100);
                }
            }
            if (msg.what == 2) {
                if (success) {
                    UIController.closedownload(context, nm, position + 100);
                    UIController.installApk(context, path);
                } else {
                    UIController.closedownload(context, nm, position + 100);
                    UIController.alertByToast(context, "网络出现异常，下载失败。");
                }
            }
            super.handleMessage(msg);
        }

        public void Setfalse() {
            success = false;
        }
    }
}
