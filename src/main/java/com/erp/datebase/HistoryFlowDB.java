/*
 * Records one float value per addtime text in historyflowdb and reads back a short history ordered
 * by addtime. insert and the two delete methods work on single rows or the whole table. getList
 * builds its cutoff from getUpMouth and turns each row into a HistoryFlow with the year and month
 * split out. The helper is made once in the constructor, and each method closes the database it
 * opened.
 */
package com.erp.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.erp.vo.HistoryFlow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryFlowDB {
	private Context context = null;
	private SqliteHelper dbHelper = null;

	private static final String DB_NAME = "historyflowdb.db";
	private static final String TB_NAME = "historyflowdb";
	private static final String ID = "id";
	private static final String LEFT = "left";
	private static final String ADDTIME = "addtime";
	private static final int DB_VERSION = 1;
	private static final String CREATE_TB_ITEMS = "create table " + TB_NAME
			+ "(" + ID + " integer primary key" + "," + LEFT + " float" + ","
			+ ADDTIME + " date" + ")";

	public HistoryFlowDB(Context context) {
		super();
		this.context = context;
		dbHelper = new SqliteHelper(this.context);
	}

	private static class SqliteHelper extends SQLiteOpenHelper {
		public SqliteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TB_ITEMS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, final int oldVersion,
				final int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
			onCreate(db);
		}
	}

	public boolean insert(float f, String addtime) {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		ContentValues ivalues = new ContentValues();
		ivalues.put(LEFT, f);
		ivalues.put(ADDTIME, addtime);
		long row = sdb.insert(TB_NAME, ID, ivalues);
		sdb.close();
		if (row != -1) {
			return true;
		}
		return false;
	}

	/**
	 * 返回当前月份加上 i 个月后的年月（yyyy-MM）
	 * 
	 * @param i
	 * @return
	 */
	public String getUpMouth(int i) {
		String time = "";
		// 取得一个日历对象，其初始化的时间为当前的时间
		Calendar c = Calendar.getInstance();

		c.add(Calendar.MONTH, i);// 在月份上加 i 个月
		// The pattern gives a seven-character text, a four-digit year, a dash and a two-digit
		// month, which is the shape getList splits.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		time = format.format(c.getTime());
		return time;
	}

	public List<HistoryFlow> getList() {
		// The cutoff is the month eight months before now, in yyyy-MM form. Rows with a greater
		// addtime are returned in ascending addtime order.
		String dd = getUpMouth(-8);
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		List<HistoryFlow> f = new ArrayList<HistoryFlow>();
		Cursor cursor = sdb.query(TB_NAME, null, ADDTIME + ">?",
				new String[] { dd }, null, null, ADDTIME + " asc");
		String tmp = "";
		if (cursor != null) {
			try {
				cursor.moveToFirst();

				do {
					// At most six entries are kept, which are the six earliest after the cutoff.
					if(f.size()==6){
						break;
					}
					HistoryFlow fb = new HistoryFlow();
					fb.left = cursor.getFloat(1);
					String date = cursor.getString(2);
					// For seven-character text such as yyyy-MM, date gets the two month digits.
					// refDate is set to the year only when it equals the previous row's year held
					// in tmp, so the first row never gets one.
					if (date != null & date.length() == 7) {
						String ddd = date.substring(0, 4);
						if (ddd.equals(tmp)) {
							fb.refDate = ddd;
						}
						tmp = ddd;
						fb.date = date.substring(5, 7);
					}
					try {
						// Text containing the dash does not parse as an integer, so for yyyy-MM
						// values intdate keeps its default and the exception is ignored.
						fb.intdate = Integer.valueOf(date);
					} catch (Exception e) {

					}
					f.add(fb);
				} while (cursor.moveToNext());
			} catch (Exception e) {
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		sdb.close();

		return f;
	}

	public Boolean delete(String addtime) {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		// Removes rows whose addtime equals the text exactly; the result is true only when at
		// least one row was deleted.
		boolean flag = sdb.delete(TB_NAME, ADDTIME + "=?",
				new String[] { addtime }) > 0;
		sdb.close();
		return flag;
	}

	public Boolean delete() {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		// Empties the table; the result is false when it already had no rows.
		boolean flag = sdb.delete(TB_NAME, null, null) > 0;
		sdb.close();
		return flag;
	}
}
