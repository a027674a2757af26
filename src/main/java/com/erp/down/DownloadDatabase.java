/*
 * Declares the download store: add an entry, check a track, delete by name, set status.
 */
package com.erp.down;

public interface DownloadDatabase {

	public boolean addToLibrary(PlaylistEntry entry);

	public boolean trackAvailable(Track track);

	public boolean delItem(String name);

	public void setStatus(PlaylistEntry entry, boolean status);
	
}
