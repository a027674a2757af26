package com.erp.down;

public class DownloadHelper {

    public static String getRelativePath(PlaylistEntry entry) {
        return String.format("/%s", entry.getTrack().getName());
    }

    public static String getAbsolutePath(PlaylistEntry entry, String destination) {
        return destination;
    }

}
