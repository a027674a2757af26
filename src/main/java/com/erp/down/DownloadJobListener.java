package com.erp.down;

public interface DownloadJobListener {

    public void downloadStarted();

    public void downloadEnded(DownloadJob job);

}
