package com.erp.down;

import java.util.ArrayList;

public interface DownloadInterface {

    public ArrayList<DownloadJob> getAllDownloads();

    public ArrayList<DownloadJob> getQueuedDownloads();

    public ArrayList<DownloadJob> getCompletedDownloads();

    public void addToDownloadQueue(PlaylistEntry entry);

    public String getTrackPath(PlaylistEntry entry);

}
