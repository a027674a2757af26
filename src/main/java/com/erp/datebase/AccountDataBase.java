/*
 * Defines the SQLite schema for an account table kept in its own database file, and a private
 * helper that creates the table on first open and drops and recreates it on any version change.
 * The constructor only stores the context; it builds no helper and opens no database.
 */
package com.erp.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 登陆信息保存
 */
public class AccountDataBase {
	private Context context = null;
	private SQLiteDatabase sdb = null;
	private SqliteHelper dbHelper = null;

	private static final String DB_NAME = "fcsAcount.db";
	private static final String TB_NAME = "account";
	private static final String TID = "tid";
	private static final String PHONENUM = "phonenum";
	private static final String HEAD = "head";
	private static final String HEADURL = "headurl";
	private static final String IMSI = "imsi";
	private static final String PRE = "pre";
	private static final String USED = "used";
	private static final String LAVE = "lave";
	private static final String INTEGRAL = "integral";
	private static final String LEVEL = "level";
	private static final int DB_VERSION = 1;
	/**
	 * Column order here fixes cursor positions: tid first as the integer primary key, then
	 * phonenum, head as BLOB, headurl, imsi, level as text, and pre, used, lave and integral as
	 * integers.
	 */
	private static final String CREATE_TB_ITEMS = "create table " + TB_NAME
			+ "(" + TID + " integer primary key" + "," + PHONENUM + " varchar"
			+ "," + HEAD + " BLOB" + "," + HEADURL + " varchar" + "," + IMSI
			+ " varchar" + "," + LEVEL + " varchar" + "," + PRE + " integer"
			+ "," + USED + " integer" + "," + LAVE + " integer" + ","
			+ INTEGRAL + " integer" +

			")";

	public AccountDataBase(Context context) {
		super();
		this.context = context;
	}

	private static class SqliteHelper extends SQLiteOpenHelper {
		public SqliteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TB_ITEMS);
		}

		/**
		 * All stored rows are lost on upgrade, because the table is dropped before onCreate
		 * rebuilds it empty.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, final int oldVersion,
				final int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
			onCreate(db);
		}
	}
}
