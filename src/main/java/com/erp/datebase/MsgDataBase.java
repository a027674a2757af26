/*
 * Keeps messages (title, content, url, read state, added time) in a local SQLite table. One helper
 * is made in the constructor and kept; each method opens a writable database from it, runs one
 * statement and closes the database before returning. The state is stored as text: rows with "0"
 * are counted by getUnReadMsg, and updateMsgInfo writes "1" to one message chosen by id.
 */
package com.erp.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.erp.vo.MsgInfo;

import java.util.ArrayList;
import java.util.List;

public class MsgDataBase {

	private Context context = null;
	private SqliteHelper dbHelper = null;
	private static final String DB_NAME = "msg2.db";// 数据库名称
	private static final int DB_VERSION = 1;// 数据库版本
	private static final String TB_NAME = "msg2"; // 数据库表名
	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String CONTENT = "content";
	private static final String URL = "url";
	private static final String STATE = "state";
	private static final String ADDTIME = "addtime";

	private static final String CREATE_TB_ITEMS = "create table " + TB_NAME
			+ "(" + ID + " integer primary key," + TITLE + " varchar,"
			+ CONTENT + " varchar," + URL + " varchar," + STATE + " varchar,"
			+ ADDTIME + " varchar" + ")";

	public MsgDataBase(Context context) {
		this.context = context;
		dbHelper = new SqliteHelper(this.context);
	}

	/**
	 * 管理(创建，更新)数据库
	 */
	private static class SqliteHelper extends SQLiteOpenHelper {

		public SqliteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TB_ITEMS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
			onCreate(db);
		}
	}

	/**
	 * 插入单个信息
	 * 
	 * @param msgInfo
	 * @return true 成功 false失败
	 */
	public boolean insertMsgInfo(MsgInfo msgInfo) {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		ContentValues ivalues = new ContentValues();
		ivalues.put(TITLE, msgInfo.title);
		ivalues.put(CONTENT, msgInfo.content);
		ivalues.put(URL, msgInfo.url);
		ivalues.put(STATE, msgInfo.state);
		ivalues.put(ADDTIME, msgInfo.time);
		// id is an integer primary key, so SQLite assigns it; insert returns -1 when the row could
		// not be added.
		long rowId = sdb.insert(TB_NAME, ID, ivalues);
		sdb.close();
		return rowId == -1 ? false : true;
	}

	/**
	 * 删除一条信息
	 * 
	 * @param id
	 * @return true 成功 false失败
	 */
	public Boolean deleteItems(int id) {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		// 删除行数>0则删除成功，否则删除失败
		boolean tmp = sdb.delete(TB_NAME, ID + "=?", new String[] { id + "" }) > 0;
		sdb.close();
		return tmp;
	}

	/**
	 * 获取所有信息数据
	 * 
	 * @return
	 */
	public List<MsgInfo> getMsgInfos() {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		// addtime is a varchar, so the descending order is by text: with times "9" and "10", "9"
		// comes first.
		List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
		// 第一个参数String：表名
		// 第二个参数String[]:要查询的列名
		// 第三个参数String：查询条件
		// 第四个参数String[]：查询条件的参数
		// 第五个参数String:对查询的结果进行分组
		// 第六个参数String：对分组的结果进行限制
		// 第七个参数String：对查询的结果进行排序
		Cursor cursor = sdb.query(TB_NAME, null, null, null, null, null,
				" addtime desc");
		if (cursor != null) {
			try {
				// The result of moveToFirst is ignored; on an empty table the first getInt throws
				// and the empty catch leaves an empty list.
				cursor.moveToFirst();
				do {
					MsgInfo msgInfo = new MsgInfo();
					msgInfo.id = cursor.getInt(0);
					msgInfo.title = cursor.getString(1);
					msgInfo.content = cursor.getString(2);
					msgInfo.url = cursor.getString(3);
					msgInfo.state = cursor.getString(4);
					msgInfo.time = cursor.getString(5);
					msgInfos.add(msgInfo);
				} while (cursor.moveToNext());
			} catch (Exception e) {

			}
		}

		if (cursor != null) {
			cursor.close();
		}
		sdb.close();
		return msgInfos;
	}

	/**
	 * Counts rows whose state text is "0" by adding one object per row and returning the list
	 * size; with no such row the first read throws, the catch swallows it and 0 is returned.
	 */
	public int getUnReadMsg() {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
		// 第一个参数String：表名
		// 第二个参数String[]:要查询的列名
		// 第三个参数String：查询条件
		// 第四个参数String[]：查询条件的参数
		// 第五个参数String:对查询的结果进行分组
		// 第六个参数String：对分组的结果进行限制
		// 第七个参数String：对查询的结果进行排序
		Cursor cursor = sdb.query(TB_NAME, null, STATE + "=?",
				new String[] { 0 + "" }, null, null, null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				do {
					MsgInfo msgInfo = new MsgInfo();
					msgInfo.id = cursor.getInt(0);
					msgInfos.add(msgInfo);
				} while (cursor.moveToNext());
			} catch (Exception e) {

			}
		}

		if (cursor != null) {
			cursor.close();
		}
		sdb.close();
		return msgInfos.size();
	}
	
	public boolean updateMsgInfo(int id) {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();

		// 第一个参数要更改的表名
		// 第二个参数是一个ContentValues对象
		// 第三个参数是where子句
		ContentValues ivalues = new ContentValues();
		// Written as the text "1", which the "0" comparison in getUnReadMsg no longer matches, so
		// this message stops counting as unread.
		ivalues.put(STATE, 1+"");
		int tmp = sdb.update(TB_NAME, ivalues, ID + "=?",
				new String[] { id + "" });
		// Later calls still work after the helper is closed here, because getWritableDatabase
		// opens the database again on next use.
		dbHelper.close();
		sdb.close();
		return tmp > 0;
	}
}
