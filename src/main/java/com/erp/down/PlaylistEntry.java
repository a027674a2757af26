/*
 * Wraps one Track for the download queue and the download database.
 */
package com.erp.down;

/**
 * 下载队列中的一项
 */
public class PlaylistEntry {
	private final Track track;

	public PlaylistEntry(Track track) {
		this.track = track;
	}

	public Track getTrack() {
		return track;
	}
}
