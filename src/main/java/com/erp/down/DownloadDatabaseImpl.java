package com.erp.down;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.erp.vo.MsgInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadDatabaseImpl implements DownloadDatabase {

    private static final String TABLE_LIBRARY = "library";
    private String mPath;

    public DownloadDatabaseImpl(String path) {
        this.mPath = path;
        SQLiteDatabase db = getDb();
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS library ("
                    + "track_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "downloaded INTEGER, track_name VARCHAR,  track_url VARCHAR"
                    + ");");
            db.close();
        }

    }

    private SQLiteDatabase getDb() {
    	File requiredPath = new File("/sdcard/file");
		//如果文件夹不存在则创建
		requiredPath.mkdirs();
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openDatabase(mPath, null,
                    SQLiteDatabase.CREATE_IF_NECESSARY);
        } catch (SQLException e) {
        }
        return database;
    }

    @Override
    public boolean addToLibrary(PlaylistEntry playlistEntry) {
        boolean back = true;
        SQLiteDatabase db = getDb();
        if (db == null)
            return false;
        // The insert equation
        ContentValues eq = new ContentValues();
        eq.put("downloaded", 0);
        TrackDatabaseBuilder databaseBuilder = new TrackDatabaseBuilder();
        eq.putAll(databaseBuilder.deconstruct(playlistEntry.getTrack()));
        // The query used for verifying the existance of the track in our
        // database
        String checkWhereQuery = "track_name=?";
        String[] whereQueryValue = { playlistEntry.getTrack()
                .getName() + "" };
        // Update/Insert
        int row_count = db.update(TABLE_LIBRARY, eq, checkWhereQuery,
                whereQueryValue);
        if (row_count == 0) {
            db.insert(TABLE_LIBRARY, null, eq);
        }
        db.close();

        // false when the track was newly inserted
        if (row_count == 0)
            back = false;

        return back;
    }

    @Override
    public void setStatus(PlaylistEntry playlistEntry, boolean status) {
        SQLiteDatabase db = getDb();
        if (db == null)
            return;
        ContentValues query = new ContentValues();
        query.put("downloaded", status ? 1 : 0);
        String where = "track_name=?";
        String[] whereValues = { playlistEntry.getTrack()
                .getName() + "" };
        db.update(TABLE_LIBRARY, query, where, whereValues);
        db.close();
    }
    
    public List<MsgInfo> getMsgInfos() {
    	SQLiteDatabase db = getDb();
    	List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
    	if (db == null)
    		return msgInfos;
    	Cursor cursor = db.query(TABLE_LIBRARY, null, "downloaded>0", null, null, null, null);
    	if (cursor != null) {
    		try {
    			cursor.moveToFirst();
    			do {
    				MsgInfo msgInfo = new MsgInfo();
    				msgInfo.title = cursor.getString(2);
    				msgInfo.state = cursor.getString(1);
    				msgInfo.url = cursor.getString(3);
    				msgInfos.add(msgInfo);
    			} while (cursor.moveToNext());
    		} catch (Exception e) {
			}
    	}
    	if (cursor != null) {
    		cursor.close();
    	}
    	db.close();
    	return msgInfos;
    }

    @Override
    public boolean trackAvailable(Track track) {
        SQLiteDatabase db = getDb();
        boolean ok = false;
        if (db != null) {
            String checkWhereQuery = "track_name=? and downloaded>0";
            String[] whereQueryValue = { track.getName() + "" };
            Cursor cursor = db.query(TABLE_LIBRARY, null, checkWhereQuery,
                    whereQueryValue, null, null, null);
            ok = (cursor.getCount() > 0);
            cursor.close();
            db.close();
        }

        return ok;
    }

    @Override
    public boolean delItem(String name) {
        SQLiteDatabase db = getDb();
        boolean ok = false;
        if (db != null) {
            String checkWhereQuery = "track_name=?";
            String[] whereQueryValue = { name + "" };
            int back = db.delete(TABLE_LIBRARY, checkWhereQuery,
                    whereQueryValue);
            if (back > 0)
                ok = true;
            db.close();
        }

        return ok;
    }

    public boolean clear() {
        SQLiteDatabase db = getDb();
        if (db == null)
            return false;

        boolean ok = false;
        String checkWhereQuery = "downloaded=0";
        String[] whereQueryValue = null;
        int back = db.delete(TABLE_LIBRARY, checkWhereQuery, whereQueryValue);
        if (back > 0)
            ok = true;
        db.close();
        return ok;
    }

}
