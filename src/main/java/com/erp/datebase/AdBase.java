/*
 * Stores message entries in the img table of its own ad.db file, each row holding a version, a
 * message and a message address. Every public method opens a fresh helper and writable database,
 * does one insert, query or delete, and closes both.
 */
package com.erp.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.erp.vo.Ad;

public class AdBase {
	private Context sContext = null;
	private SQLiteDatabase sdb = null;
	private SqliteHelper dbHelper = null;
	/**
	 * 逻辑主键
	 */
	public static final String SEQID = "seqid";
	/**
	 * 消息对应URL地址
	 */
	public static final String MSGURL = "msgurl";
	/**
	 * 消息内容
	 */
	public static final String MSG = "msg";
	/**
	 * 版本号
	 */
	public static final String VERSION = "version";
	/**
	 * 数据库名字
	 */
	private static final String DB_NAME = "ad.db";
	/**
	 * 数据库表名字
	 */
	private static final String TB_ITEMS = "img";
	/**
	 * 数据库版本号，需要升级数据库时此处加1，并更改CREATE_TB_ITEMS
	 */
	private static final int DB_VERSION = 2;
	/**
	 * 创建数据表信息字段 数据库表字段
	 */
	private static final String CREATE_TB_ITEMS = "create table " + TB_ITEMS
			+ "(" + SEQID + " integer primary key" + "," + VERSION + " integer"
			+ "," + MSG + " varchar" + "," + MSGURL + " varchar" + ")";
	// 日志打印需要
	private String TAG = "AdBase";

	public AdBase(Context sContext) {
		super();
		this.sContext = sContext;
	}

	public boolean insertPic(Ad ad) {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		ContentValues ivalues = new ContentValues();
		ivalues.put(VERSION, ad.version);
		ivalues.put(MSG, ad.msg);
		ivalues.put(MSGURL, ad.msgurl);
		// The result is true unless insert returns -1; seqid is filled by SQLite as the integer
		// primary key.
		long row = sdb.insert(TB_ITEMS, SEQID, ivalues);
		dbHelper.close();
		sdb.close();
		if (row != -1) {
			return true;
		}
		return false;
	}

	public Ad getAd() {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		Ad ad = null;
		Cursor cursor = sdb.query(TB_ITEMS, null, null, null, null, null, null);
		// Only the first row in query order is read, with position 1 as version, 2 as msg and 3 as
		// msgurl. An empty table yields null.
		if (cursor.moveToFirst()) {
			ad = new Ad();
			ad.version = cursor.getInt(1);
			ad.msg = cursor.getString(2);
			ad.msgurl = cursor.getString(3);
		}
		cursor.close();
		dbHelper.close();
		sdb.close();
		return ad;
	}

	public Boolean clear() {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		// The result is true only when at least one row was removed.
		boolean flag = sdb.delete(TB_ITEMS, null, null) > 0;
		dbHelper.close();
		sdb.close();
		return flag;
	}

	private static class SqliteHelper extends SQLiteOpenHelper {
		public SqliteHelper(final Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			db.execSQL(CREATE_TB_ITEMS);
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
				final int newVersion) {
			// Any change of DB_VERSION drops the table, so all stored messages are lost before it
			// is recreated empty.
			db.execSQL("DROP TABLE IF EXISTS " + TB_ITEMS);
			onCreate(db);
		}
	}
}
