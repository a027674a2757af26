/*
 * Checks for a newer app version off the main thread and turns the result into listener callbacks
 * and dialogs on the handler's thread. runUpdate starts a worker that checks the network, reads
 * the installed versionCode, fetches and parses the server's version XML through DownManager, and
 * posts one status code to UpdateHandler. The handler reports that code to UpdateListener and, for
 * a newer version, shows a dialog whose buttons start a download or close it. The parsed
 * UpdataInfo sits in a field that the worker writes and the dialog buttons later read.
 */
package com.erp.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.erp.SplashActivity;
import com.erp.util.AppDownloader;
import com.erp.util.DownManager;
import com.erp.util.Network;
import com.erp.util.PhoneState;
import com.erp.vo.UpdataInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateHelper implements Runnable {
    /**
     * Status codes carried in Message.what and passed to onUpdateReturned; each value is distinct,
     * so the handler's if-chain picks exactly one branch.
     */
    public static int NETWORK_ERROR = 0;
    public static int NO_UPDATE = 1;
    public static int NEW_UPDATE = 2;
    public static int NEW_UPDATE_MUST = 3;
    /**
     * Written by the worker thread from the parsed XML and read later, on the handler's thread, by
     * the dialog buttons for the download URL.
     */
    private UpdataInfo info;
    private String serverVersionUrl = "http://203.0.113.10:9002/fcs/version/update.xml";
    private Context context;
    private UpdateHandler handler;
    private Thread thread;
    private UpdateListener listener;

    /**
     * The handler is created here, so it binds to the Looper of the constructing thread and
     * handleMessage runs there; on a thread without a Looper the Handler constructor throws, so
     * build this on the main thread where dialogs can be shown.
     */
    public UpdateHelper(Context context) {
        this.context = context;
        this.handler = new UpdateHandler();
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Each call creates and starts a fresh worker thread; the thread field keeps only the latest
     * one.
     */
    public void runUpdate() {
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        // Without network, or when the IMSI below stays null, run posts no message at all, so the
        // listener gets no callback.
        boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
        if (isNetworkAvailable == true) {
            // 获取 imsi，为空时再取一次
            String imsi = PhoneState.getIMSI(context);
            // A second read is made when the first returns null or empty; only null after that
            // stops the check, while an empty string still proceeds.
            if (TextUtils.isEmpty(imsi)) {
                imsi = PhoneState.getIMSI(context);
            }
            if (imsi != null) {
                // Stays 0 if the package lookup fails, so any server version above 0 then counts
                // as newer.
                int version = 0;
                try {
                    version = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String path = serverVersionUrl; // 版本的url
                try {
                    URL url = new URL(path);
                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();
                    // Only the connect step is limited to 2 seconds; no read timeout is set.
                    urlConnection.setConnectTimeout(2 * 1000);
                    InputStream in = urlConnection.getInputStream();
                    info = DownManager.getUpdataInfo(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                if (info == null) {
                    message.what = NETWORK_ERROR;
                    handler.sendMessage(message);
                } else if (info.getVersion() > version) {
                    if (info.getFlag().equals("Y")) { // 强制更新
                        message.what = NEW_UPDATE_MUST;
                        Bundle data = new Bundle();
                        data.putString("feature", info.getDescription());
                        data.putString("url", info.getUrl());
                        data.putString("flag", info.getFlag());
                        message.setData(data);
                        handler.sendMessage(message);
                    } else {
                        message.what = NEW_UPDATE;
                        Bundle data = new Bundle();
                        data.putString("feature", info.getDescription());
                        data.putString("url", info.getUrl());
                        data.putString("flag", info.getFlag());
                        message.setData(data);
                        handler.sendMessage(message);
                    }
                } else {
                    message.what = NO_UPDATE;
                    handler.sendMessage(message);
                }
            }
        }

    }

    /**
     * Each message is first reported through onUpdateReturned; the two update codes then show a
     * dialog whose text is the Bundle's feature string.
     */
    class UpdateHandler extends Handler {
        private String feature;
        private String url;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NETWORK_ERROR) {
                if (listener != null)
                    listener.onUpdateReturned(NETWORK_ERROR);
            } else if (msg.what == NO_UPDATE) {
                if (listener != null)
                    listener.onUpdateReturned(NO_UPDATE);
            } else if (msg.what == NEW_UPDATE) {
                if (listener != null)
                    listener.onUpdateReturned(NEW_UPDATE);
                Bundle data = msg.getData();
                // The dialog uses only feature; the buttons below take the download URL from
                // info.getUrl(), not from this url field.
                feature = data.getString("feature");
                url = data.getString("url");
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                // setCancelable(false) keeps the back key from closing the dialog, so one of the
                // two buttons has to be chosen.
                dialog.setTitle("有新的版本")
                        .setMessage(feature)
                        // 提示消息
                        .setCancelable(false)
                        .setPositiveButton("现在更新",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int id) {
                                        // Sets SplashActivity's static isExsit flag before
                                        // downloading; AppDownloader gets no view and position 2,
                                        // so its notification id becomes 102.
                                        SplashActivity.isExsit = true;
                                        AppDownloader down = new AppDownloader(
                                                context,
                                                null,
                                                info.getUrl(),
                                                "com.rd.llbld",
                                                "流量便利店",
                                                2);
                                        down.start();
                                        // Both buttons of this optional dialog report
                                        // onUpdateCanceled, so through this callback the listener
                                        // cannot tell an accepted update from a deferred one.
                                        if (listener != null)
                                            listener.onUpdateCanceled();
                                    }
                                })
                        .setNegativeButton("下次再说",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int id) {
                                        if (listener != null)
                                            listener.onUpdateCanceled();
                                    }
                                });
                AlertDialog alert = dialog.create();
                alert.show();
            } else if (msg.what == NEW_UPDATE_MUST) {
                if (listener != null)
                    listener.onUpdateReturned(NEW_UPDATE_MUST);
                Bundle data = msg.getData();
                feature = data.getString("feature");
                url = data.getString("url");
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                // The mandatory dialog has only a positive button and cannot be cancelled, so
                // starting the update is the only way to close it.
                dialog.setTitle("有新的版本")
                        .setMessage(feature)
                        .setCancelable(false)
                        .setPositiveButton("立即更新",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int id) {
                                        // onUpdateConfirm is reported before the download begins;
                                        // ApkDownloader is handed the URL from the shared info
                                        // field.
                                        if (listener != null)
                                            listener.onUpdateConfirm();
                                        ApkDownloader down = new ApkDownloader(
                                                context, info.getUrl());
                                        down.runDownload();
                                    }
                                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }
    }
}
