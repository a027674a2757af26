/*
 * Stores feedback entries in the feedback table of fcsfeedback.db, each holding a phone number, a
 * question, an answer and their two time texts. The constructor creates one helper that every
 * method reuses. Each call gets the writable database from it and closes that database before
 * returning; the next call's getWritableDatabase opens it again. Lookups and deletes select rows
 * by the phonenum column.
 */
package com.erp.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.erp.vo.FeedBack;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDataBase {
	private Context context = null;
	private SQLiteDatabase sdb = null;
	private SqliteHelper dbHelper = null;

	private static final String DB_NAME = "fcsfeedback.db";
	private static final String TB_NAME = "feedback";
	private static final String TID = "tid";
	private static final String PHONENUM = "phonenum";
	private static final String ANSWER = "answer";
	private static final String ISSUE = "issue";
	private static final String ANTIME = "antime";
	private static final String ISTIME = "istime";
	private static final int DB_VERSION = 1;
	private static final String CREATE_TB_ITEMS = "create table " + TB_NAME
			+ "(" + TID + " integer primary key" + "," + PHONENUM + " varchar"
			+ "," + ANSWER + " varchar" + "," + ISSUE + " varchar" + ","
			+ ANTIME + " varchar" + "," + ISTIME + " varchar" + ")";

	public FeedbackDataBase(Context context) {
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

	public boolean insertFeedBack(FeedBack fb) {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		ContentValues ivalues = new ContentValues();
		ivalues.put(PHONENUM, fb.num);
		ivalues.put(ISSUE, fb.issue);
		ivalues.put(ANSWER, fb.answer);
		ivalues.put(ANTIME, fb.antime);
		ivalues.put(ISTIME, fb.istime);
		// The result is true unless insert reports failure with -1; tid is assigned by SQLite as
		// the integer primary key.
		long row = sdb.insert(TB_NAME, TID, ivalues);
		sdb.close();
		if (row != -1) {
			return true;
		}
		return false;
	}

	public void insertFeedBack(List<FeedBack> f) {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		// Success is set right after beginTransaction, so endTransaction commits every insert of
		// the loop at once. Failures of single inserts are not reported.
		sdb.beginTransaction();
		sdb.setTransactionSuccessful();
		for (FeedBack fb : f) {
			ContentValues ivalues = new ContentValues();
			ivalues.put(PHONENUM, fb.num);
			ivalues.put(ISSUE, fb.issue);
			ivalues.put(ANSWER, fb.answer);
			ivalues.put(ANTIME, fb.antime);
			ivalues.put(ISTIME, fb.istime);
			sdb.insert(TB_NAME, TID, ivalues);
		}
		sdb.endTransaction();
		sdb.close();
	}

	public Boolean deleteItems(String imsi) {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		// The argument is matched against phonenum, and the result is true only when at least one
		// row was deleted.
		boolean flag = sdb.delete(TB_NAME, PHONENUM + "=?",
				new String[] { imsi }) > 0;
		sdb.close();
		return flag;
	}

	public List<FeedBack> getFeedBacks(String imsi) {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		List<FeedBack> f = new ArrayList<FeedBack>();
		Cursor cursor = sdb.query(TB_NAME, null, PHONENUM + "=?",
				new String[] { imsi }, null, null, null);
		// 查询反馈信息
		if (cursor != null) {
			try {
				// The moveToFirst result is ignored. With no matching rows the first getString
				// throws, the empty catch swallows it, and an empty list is returned.
				cursor.moveToFirst();
				do {
					FeedBack fb = new FeedBack();
					// Positions follow CREATE_TB_ITEMS, not the put order in insertFeedBack: 1 is
					// phonenum into num, 2 is answer, 3 is issue, 4 is antime and 5 is istime.
					fb.num = cursor.getString(1);
					fb.answer = cursor.getString(2);
					fb.issue = cursor.getString(3);
					fb.antime = cursor.getString(4);
					fb.istime = cursor.getString(5);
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
}
