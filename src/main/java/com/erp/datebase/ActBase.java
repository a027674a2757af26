/*
 * Stores home-page image entries in the img table of act.db, one row per image with version, image
 * address, local path, type, title and click address. Each public method builds a new helper,
 * opens a writable database, runs one insert, query, update or delete, and closes both. The sdb
 * and dbHelper fields therefore only hold the latest call's objects. Readers take cursor columns
 * by position, so they depend on the column order in CREATE_TB_ITEMS.
 */
package com.erp.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.erp.util.LogUtils;
import com.erp.vo.ActPic;
import com.erp.vo.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于保存新首页的数据
 * 
 */
public class ActBase {
	private Context sContext = null;
	private SQLiteDatabase sdb = null;
	private SqliteHelper dbHelper = null;
	/**
	 * 逻辑主键
	 */
	public static final String SEQID = "seqid";
	/**
	 * logo的URL地址
	 */
	public static final String LOGOURL = "logourl";
	/**
	 * 图片本地保存地址
	 */
	public static final String PATH = "path";
	/**
	 * 图片对应URL地址
	 */
	public static final String CLICKURL = "clickurl";
	/**
	 * LOGO 的标题
	 */
	public static final String TITLE = "title";
	/**
	 * 类型
	 */
	public static final String TYPE = "type";
	/**
	 * 版本号
	 */
	public static final String VERSION = "version";
	/**
	 * 数据库名字
	 */
	private static final String DB_NAME = "act.db";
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
			+ "," + LOGOURL + " varchar" + "," + PATH + " varchar" + "," + TYPE
			+ " integer" + "," + TITLE + " varchar" + "," + CLICKURL
			+ " varchar" + ")";
	// 日志打印需要
	private String TAG = "ImageBase";

	public ActBase(Context sContext) {
		super();
		this.sContext = sContext;
	}

	/**
	 * This is version 2 of act.db; raising DB_VERSION makes onUpgrade drop img and recreate it
	 * empty, discarding every stored entry.
	 */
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
			db.execSQL("DROP TABLE IF EXISTS " + TB_ITEMS);
			onCreate(db);
		}
	}

	public boolean insertPic(ActPic picv, int type) {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		ContentValues ivalues = new ContentValues();
		ivalues.put(VERSION, picv.version);
		ivalues.put(LOGOURL, picv.pic);
		ivalues.put(TYPE, type);
		ivalues.put(CLICKURL, picv.url);
		ivalues.put(PATH, picv.path);
		ivalues.put(TITLE, picv.title);
		// The result is true unless SQLiteDatabase.insert reports failure with -1. seqid is passed
		// as the null-column hack and is otherwise filled by SQLite as the integer primary key.
		long row = sdb.insert(TB_ITEMS, SEQID, ivalues);
		dbHelper.close();
		sdb.close();
		if (row != -1) {
			return true;
		}
		return false;
	}

	public boolean insertAd(Ad picv, int type) {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		ContentValues ivalues = new ContentValues();
		// Only version and type are written; logourl, path, title and clickurl stay null in the
		// new row.
		ivalues.put(VERSION, picv.version);
		ivalues.put(TYPE, type);
		long row = sdb.insert(TB_ITEMS, SEQID, ivalues);
		dbHelper.close();
		sdb.close();
		if (row != -1) {
			return true;
		}
		return false;
	}

	public void insertPic(List<ActPic> picVs, int type) {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		// The transaction is marked successful before the loop, so endTransaction commits every
		// insert that ran, all in one commit. An insert that fails returns -1 here and is not
		// reported.
		sdb.beginTransaction();
		sdb.setTransactionSuccessful();
		int sum = picVs.size();
		for (int i = 0; i < sum; i++) {
			ActPic picv = picVs.get(i);
			ContentValues ivalues = new ContentValues();
			ivalues.put(VERSION, picv.version);
			ivalues.put(LOGOURL, picv.pic);
			ivalues.put(TYPE, type);
			ivalues.put(CLICKURL, picv.url);
			ivalues.put(PATH, picv.path);
			ivalues.put(TITLE, picv.title);
			sdb.insert(TB_ITEMS, SEQID, ivalues);
		}
		sdb.endTransaction();
		dbHelper.close();
		sdb.close();
	}

	public ArrayList<ActPic> getList() {
		LogUtils.write2(TAG, "进行查询。。。", true);
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		ArrayList<ActPic> picVs = new ArrayList<ActPic>();
		ActPic picV = null;
		Cursor cursor = sdb
				.query(TB_ITEMS, null, null, null, null, null, null);
		// The moveToFirst result is only logged. On an empty table the do block still runs, the
		// first getInt throws on the cursor with no row, and the catch logs it, so an empty list
		// is returned.
		boolean is = cursor.moveToFirst();
		LogUtils.write2(TAG, "进行查询状态：" + is, true);
		try {
			do {
				picV = new ActPic();
				// Positions follow CREATE_TB_ITEMS: 1 is version, 2 is logourl into pic, 3 is
				// path, 5 is title and 6 is clickurl into url. type at position 4 is not read
				// back.
				picV.version = cursor.getInt(1);
				picV.pic = cursor.getString(2);
				picV.path = cursor.getString(3);
				picV.title = cursor.getString(5);
				picV.url = cursor.getString(6);
				picVs.add(picV);
			} while (cursor.moveToNext());
		} catch (Exception e) {
			LogUtils.write2(TAG, e.toString(), true);
		}
		cursor.close();
		dbHelper.close();
		sdb.close();
		return picVs;
	}

	/**
	 * 首页logo获取这个类
	 * 
	 * @param url
	 * @return
	 */
	public ActPic getActPic(String url) {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		ActPic picV = null;
		Cursor cursor = sdb.query(TB_ITEMS, null, LOGOURL + "=?",
				new String[] { url }, null, null, null);
		// Returns the first row whose logourl equals url, or null when no row matches.
		if (cursor.moveToFirst()) {
			picV = new ActPic();
			picV.version = cursor.getInt(1);
			picV.pic = cursor.getString(2);
			picV.path = cursor.getString(3);
			picV.title = cursor.getString(5);
			picV.url = cursor.getString(6);
		}
		cursor.close();
		dbHelper.close();
		sdb.close();
		return picV;
	}

	/**
	 * 按url更新图片的版本号和本地保存地址
	 * 
	 * @param picv
	 * @return
	 */
	public boolean updatePic(ActPic picv) {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		ContentValues ivalues = new ContentValues();
		// Only version, logourl and path are written. logourl receives the same value that selects
		// the row, so it stays as it was, and title, clickurl and type are untouched.
		ivalues.put(VERSION, picv.version);
		ivalues.put(LOGOURL, picv.pic);
		ivalues.put(PATH, picv.path);
		// Rows are chosen by logourl equal to picv.pic, the image address insertPic stores there.
		// The result is true only when at least one row changed.
		int tmp = sdb.update(TB_ITEMS, ivalues, LOGOURL + "=?",
				new String[] { picv.pic });
		dbHelper.close();
		sdb.close();
		return (tmp > 0);
	}

	public ActPic getActPic() {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		ActPic picV = null;
		LogUtils.write2(TAG, "开始获取未下载好的图片:getActPic()", true);
		Cursor cursor = sdb.query(TB_ITEMS, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				String path = cursor.getString(3);
				// TextUtils.isEmpty treats null and "" alike. The method returns the first row in
				// query order that has no local path, and null when every row has a path or the
				// table is empty.
				if (TextUtils.isEmpty(path)) {
					picV = new ActPic();
					picV.version = cursor.getInt(1);
					picV.pic = cursor.getString(2);
					picV.path = path;
					picV.title = cursor.getString(5);
					picV.url = cursor.getString(6);
					break;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbHelper.close();
		sdb.close();
		return picV;
	}

	public Boolean clear() {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		// The result is true only when at least one row was deleted, so clearing an already empty
		// table gives false.
		boolean flag = sdb.delete(TB_ITEMS, null, null) > 0;
		dbHelper.close();
		sdb.close();
		return flag;
	}

	/**
	 * 查找与这个版本号相关的数据
	 * 
	 * @param picv
	 * @return
	 */
	public boolean hasPic2(ActPic picv) {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		Boolean is = false;
		// The version is sent as its decimal text; for example, 3 becomes "3". The result is true
		// when any row matches.
		Cursor cursor = sdb.query(TB_ITEMS, null, VERSION + "=?",
				new String[] { picv.version + "" }, null, null, null);
		is = cursor.moveToFirst();
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.close();
		sdb.close();
		return is;
	}

	/**
	 * 查找与这个url相关的数据
	 * 
	 * @param picv
	 * @return
	 */
	public boolean hasPic(ActPic picv) {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		Boolean is = false;
		// A null pic becomes the string "null" and matches only a logourl that is literally
		// "null".
		Cursor cursor = sdb.query(TB_ITEMS, null, LOGOURL + "=?",
				new String[] { picv.pic + "" }, null, null, null);
		is = cursor.moveToFirst();
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.close();
		sdb.close();
		return is;
	}
}
