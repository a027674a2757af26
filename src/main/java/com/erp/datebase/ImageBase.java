/*
 * Stores image records (version, remote url, local path, switch time, click target) in a local
 * SQLite table and reads them back. Every public method builds its own helper, opens a writable
 * database, runs one operation and closes both, so nothing stays open between calls. Each call
 * reassigns the shared dbHelper and sdb fields, so calls on one instance should run one after
 * another. A record with an empty path marks an image whose file is not stored yet: getPicV()
 * finds one such record, and updatePic writes its path back by url.
 */
package com.erp.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.erp.util.LogUtils;
import com.erp.vo.PicV;

import java.util.ArrayList;
import java.util.List;

public class ImageBase {
	private static final String DB_NAME = "Image2.db";// 数据库名称
	private static final int DB_VERSION = 2;// 数据库版本
	private Context sContext = null;
	private SQLiteDatabase sdb = null;
	private SqliteHelper dbHelper = null;

	private String TAG = "ImageBase";//log
	private static final String TB_ITEMS = "img";// 表名

	/**
	 * As an integer primary key this column is the rowid that SQLite assigns on insert; no method
	 * here sets it.
	 */
	public static final String SEQID = "seqid";// 图片seqid

	public static final String VERSION = "version";// 当前版本

	public static final String LOGOURL = "logourl";// 图片路径
	
	public static final String PATH = "path"; //存储图片路径

	public static final String TIME = "time";// 切换时间
	
	public static final String CLICKURL = "clickurl";//点击跳转地址

	// 数据库建表
	private static final String CREATE_TB_ITEMS = "create table "
			+ TB_ITEMS
			+ "(" + SEQID + " integer primary key,"
			+ VERSION + " integer,"
			+ LOGOURL + " varchar,"
			+ PATH + " varchar,"
			+ TIME + " integer,"
			+ CLICKURL + " varchar"
			+ ")";

	public ImageBase(Context context) {
		sContext = context;
	}

	/**
	 * 管理数据库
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
			// Dropping and recreating the table means raising DB_VERSION discards every stored
			// image row instead of migrating it.
			db.execSQL("DROP TABLE IF EXISTS " + TB_ITEMS);
			onCreate(db);
		}
	}

	/**
	 * 插入单个图片
	 * 
	 * @param picv
	 */
	public boolean insertPic(PicV picv) {
		// 使用getWritableDatabase方法获得SQLiteDatabase对象实例，返回一个可读写的数据库对象
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		// 使用ContentValues来存储要插入的记录
		ContentValues ivalues = new ContentValues();
		ivalues.put(VERSION, picv.version);
		ivalues.put(LOGOURL, picv.url);
		ivalues.put(TIME, picv.time);
		ivalues.put(CLICKURL, picv.click);
		ivalues.put(PATH, picv.path);
		// 第一个参数是数据库的表名，第二个参数是能为空的列的列名，第三个参数是ContentValues对象
		long row = sdb.insert(TB_ITEMS, SEQID, ivalues);
		dbHelper.close();
		sdb.close();
		// insert returns -1 when the row could not be added, so true means one new row exists;
		// SEQID is given as the null-column hack only for the case of empty values.
		return row == -1 ? false : true;
	}

	/**
	 * 插入多个图片
	 */
	public void insertPic(List<PicV> picVs) {
		// 使用getWritableDatabase方法获得SQLiteDatabase对象实例，返回一个可读写的数据库对象
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		// 使用ContentValues来存储要插入的记录
		sdb.beginTransaction();
		// The transaction is marked successful before the loop, so endTransaction commits together
		// every insert that succeeded; a failing insert just returns -1 and the loop goes on.
		sdb.setTransactionSuccessful();
		int sum = picVs.size();
		for (int i = 0; i < sum; i++) {
			PicV picv = picVs.get(i);
			ContentValues ivalues = new ContentValues();
			ivalues.put(VERSION, picv.version);
			ivalues.put(LOGOURL, picv.url);
			ivalues.put(TIME, picv.time);
			ivalues.put(CLICKURL, picv.click);
			ivalues.put(PATH, picv.path);
			// 第一个参数是数据库的表名，第二个参数是能为空的列的列名，第三个参数是ContentValues对象
			sdb.insert(TB_ITEMS, SEQID, ivalues);
		}
		sdb.endTransaction();
		dbHelper.close();
		sdb.close();
	}

	/**
	 * 查询所有图片
	 * 
	 * @return
	 */
	public ArrayList<PicV> getList() {
		LogUtils.write2(TAG, "进行查询。。。", true);
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		ArrayList<PicV> picVs = new ArrayList<PicV>();
		// 第一个参数String：表名
		// 第二个参数String[]:要查询的列名
		// 第三个参数String：查询条件
		// 第四个参数String[]：查询条件的参数
		// 第五个参数String:对查询的结果进行分组
		// 第六个参数String：对分组的结果进行限制
		// 第七个参数String：对查询的结果进行排序
		Cursor cursor = sdb.query(TB_ITEMS, null, null, null, null, null, null);
		// On an empty table is is false and the first read below throws on the invalid position;
		// the catch only logs it, so an empty list is returned.
		boolean is=cursor.moveToFirst();
		LogUtils.write2(TAG, "进行查询状态："+is, true);
		try {
			do {
				PicV picV=new PicV();
				// Indexes follow the column order of the create statement: 0 seqid (not read), 1
				// version, 2 logourl, 3 path, 4 time, 5 clickurl.
				picV.version=cursor.getInt(1);
				picV.url=cursor.getString(2);
				picV.path=cursor.getString(3);
				picV.time=cursor.getInt(4);
				picV.click=cursor.getString(5);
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
	 * 根据条件查图片
	 * 
	 * @return
	 */
	public PicV getPicV(String url) {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		PicV picV = null;
		Cursor cursor = sdb.query(TB_ITEMS, null, LOGOURL + "=?",
				new String[] { url  }, null, null, null);
		// Only the first row with this url is read; null is returned when no row matches.
		if (cursor.moveToFirst()) {
			picV = new PicV();
			picV.version=cursor.getInt(1);
			picV.url=cursor.getString(2);
			picV.path=cursor.getString(3);
			picV.time=cursor.getInt(4);
			picV.click=cursor.getString(5);
		}
		cursor.close();
		dbHelper.close();
		sdb.close();
		return picV;
	}

	/**
	 * 根据条件更新图片列表
	 * @param picV
	 * @return
	 */
	public boolean updatePic(PicV picV) {
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		// 第一个参数要更改的表名
		// 第二个参数是一个ContentValues对象
		// 第三个参数是where子句
		ContentValues ivalues = new ContentValues();
		ivalues.put(VERSION, picV.version);
		ivalues.put(LOGOURL, picV.url);
		ivalues.put(TIME, picV.time);
		ivalues.put(PATH, picV.path);
		// clickurl is left out of the values, so the stored click target is kept; rows are matched
		// on picV.url, so a url not yet stored updates nothing and gives false.
		int tmp = sdb.update(TB_ITEMS, ivalues, LOGOURL + "=?", new String[] { picV.url });
		dbHelper.close();
		sdb.close();
		return tmp > 0;
	}
	
	/**
	 *获得还没有下载好的图片url
	 *@return
	 */
	public PicV getPicV(){
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		PicV picV = null;
		LogUtils.write2(TAG, "开始获取未下载好的图片:getPicV()", true);
		Cursor cursor = sdb.query(TB_ITEMS, null, null, null,  null, null, null);
		if(cursor.moveToFirst()){
			do{
				String path=cursor.getString(3);
				// TextUtils.isEmpty is true for both null and "", so a row inserted without a path
				// is picked; the loop stops at the first such row in table order, and null is
				// returned when every row has a path.
				if (TextUtils.isEmpty(path)) {
					picV = new PicV();
					picV.version=cursor.getInt(1);
					picV.url=cursor.getString(2);
					picV.path=path;
					picV.time=cursor.getInt(4);
					picV.click=cursor.getString(5);
					break;
				}
			}while(cursor.moveToNext());
		}
		cursor.close();
		dbHelper.close();
		sdb.close();
		return picV;
	}
	
	/**
	 * 清空数据表
	 * @return
	 */
	public Boolean clear(){
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		// A null where clause removes every row and delete returns their count, so clearing an
		// already empty table returns false.
		boolean tmp = sdb.delete(TB_ITEMS, null, null) > 0;
		dbHelper.close();
		sdb.close();
		return tmp;
	}
	
	/**
	 * 判断是否已存在此图片
	 */
	public boolean hasPic2(PicV picv){
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		Boolean tmp=false;
		// Only version is compared, so any stored row with the same version counts as present,
		// whatever its url.
		Cursor cursor = sdb.query(TB_ITEMS, null, VERSION + "=?",
				new String[] { picv.version + "" }, null, null, null);
		tmp=cursor.moveToFirst();
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.close();
		sdb.close();
		return tmp;
	}
	/**
	 * 判断是否已存在此图片
	 */
	public boolean hasPic(PicV picv){
		dbHelper = new SqliteHelper(sContext);
		sdb = dbHelper.getWritableDatabase();
		Boolean tmp=false;
		Cursor cursor = sdb.query(TB_ITEMS, null, LOGOURL + "=?",
				new String[] { picv.url + "" }, null, null, null);
		tmp=cursor.moveToFirst();
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.close();
		sdb.close();
		return tmp;
	}
}
