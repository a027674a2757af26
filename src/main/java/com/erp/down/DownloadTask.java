package com.erp.down;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 內部綑綁一個DownloadJob，實現AsyncTask來啟動和控制一個下載工作
 * 
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    DownloadJob mJob;
    Context mContext;

    public DownloadTask(DownloadJob job, Context content) {
        this.mJob = job;
        this.mContext = content;
    }

    @Override
    public void onPreExecute() {
        mJob.notifyDownloadStarted();
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Void... params) {
        Boolean result;
        try {
            result = downloadFile(mJob);
        } catch (IOException e) {
            result = false;

        }

        return result;
    }

    @Override
    public void onPostExecute(Boolean result) {
        mJob.notifyDownloadEnded();
        super.onPostExecute(result);
    }

    public Boolean downloadFile(DownloadJob job) throws IOException {

        PlaylistEntry mPlaylistEntry = job.getPlaylistEntry();
        String mDestination = job.getDestination();

        URL url = new URL(mPlaylistEntry.getTrack()
                .getUrl());
        URLConnection ucon = url.openConnection();
        ucon.connect();
        
        job.setTotalSize(ucon.getContentLength());
        
        String mPath = DownloadHelper.getAbsolutePath(mPlaylistEntry,
                mDestination);
        
        String name = mPlaylistEntry.getTrack().getUrl()
        		.substring(mPlaylistEntry.getTrack().getUrl().lastIndexOf("/") + 1);

        try {
            File dir = new File(mPath);
            dir.mkdirs();

        } catch (Exception e) {
        	return false;
        }
        
        
        FileOutputStream out = new FileOutputStream(new File(mPath, name));
        
        
        InputStream input = ucon.getInputStream();
        byte data[] = new byte[1024];
        int lenght = 0;
        while ((lenght = input.read(data)) > 0) {
            out.write(data, 0, lenght);
            job.setDownloadedSize(job.getDownloadedSize() + lenght);
        }
        
        out.close();
        input.close();
        
        return true;
    }

}
