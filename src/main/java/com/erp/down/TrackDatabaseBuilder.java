/*
 * Maps a Track to and from the track_name and track_url columns; build and deconstruct must use
 * the same column names so that a stored track reads back unchanged.
 */
package com.erp.down;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Track与下载库(library表)的track_name、track_url两列互转
 */
public class TrackDatabaseBuilder extends DatabaseBuilder<Track> {

	@Override
	public Track build(Cursor cursor) {
		Track track = new Track();
		track.setName(cursor.getString(cursor.getColumnIndex("track_name")));
		track.setUrl(cursor.getString(cursor.getColumnIndex("track_url")));
		return track;
	}

	@Override
	public ContentValues deconstruct(Track track) {
		ContentValues values = new ContentValues();
		values.put("track_name", track.getName());
		values.put("track_url", track.getUrl());
		return values;
	}
}
