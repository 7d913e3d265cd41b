/*
 * Keeps one process-wide handle on the "dwcache" database in a static field, opened the first time
 * any helper is constructed. Subclasses run their SQL through that shared handle rather than
 * through SQLiteOpenHelper's own database, whose onCreate and onUpgrade hooks are empty here. The
 * helper methods clear a fixed list of tables, add columns, rebuild a table through a temporary
 * copy, and check whether a table exists by querying sqlite_master.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Static, so every instance and subclass shares this one handle; only getSQLiteData assigns
	 * it.
	 */
	public static SQLiteDatabase db;
	private static final String DATABASE_NAME = "dwcache";
	private String tbName = "";
	/**
	 * Tables emptied by deleteTable; a name with no matching table is skipped.
	 */
	String tables[] = new String[]{"merchanstVipDBHelper","hotMerchantVipDBHelper",
			"merchantVipBitDBHelper","hotMerchantVipColloctionDBHelper",
			"lotteryInfoDBHelper","merchantCategoryDBHelper"};
	protected Context context;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
		getSQLiteData(context);
	}
	
	/**
	 * Synchronized and static so that concurrent first callers open only one handle; once db is
	 * set, later calls return it unchanged.
	 */
	synchronized private static SQLiteDatabase getSQLiteData(Context context) {
		if (db == null) {
			try {
				db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			} catch (Exception e) {
				e.printStackTrace();
				if (db != null && db.isOpen()) {
					db.releaseReference();
					SQLiteDatabase.releaseMemory();
					db.close();
				}
			}
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Deletes rows only, so the table schemas stay. An exception ends the loop at that table and
	 * is only printed.
	 */
	public void deleteTable(){
		try {
			for(int i=0;i<tables.length;i++){
			if(tabIsExist(tables[i])){
			db.execSQL("delete from "+tables[i]);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * update后的数据表修改
	 * @param tbname		数据库的表名
	 * @param fieldName		修改的字段表
	 * @param fieldType		字段的类型
	 */
	public void updateAlterTable(String tbname,String fieldName,String fieldType){
		try {
			// If the column already exists, SQLite raises an error, which is caught here, so
			// repeated calls leave the table unchanged.
			db.execSQL("ALTER TABLE "+tbname+" ADD "+fieldName+" "+fieldType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改主键
	 * @param tbname		数据库的表名
	 * @param fieldName		修改的字段表
	 * @param fieldType		字段的类型
	 */
	public void updateAlterPrimaryTable(String tbname,String fieldName,String fieldType){
		try {
			// fieldType is the whole column-definition list, e.g. "id INTEGER PRIMARY KEY, name
			// VARCHAR". Rows are copied to the backup table, the table is dropped and recreated,
			// then the rows are copied back; SELECT * requires the new layout to have the old
			// column count.
			db.execSQL("CREATE TEMPORARY TABLE "+tbname+"_backup ("+fieldType+") ");
			db.execSQL("INSERT INTO "+tbname+"_backup SELECT * FROM "+tbname);
			db.execSQL("DROP TABLE "+tbname);
			db.execSQL("CREATE TABLE "+tbname+" ("+fieldType+")");
			db.execSQL("INSERT INTO "+tbname+" SELECT * FROM "+tbname+"_backup");
		} catch (Exception e) {
		} finally {		
			// Runs even after a failed step, so the next call can create the backup table again.
			db.execSQL("DROP TABLE IF EXISTS "+tbname+"_backup");
		}
	}
	
	public boolean tabIsExist(String tabName){
		boolean result = false;
		SQLiteDatabase dbInfo = null;
		// A separate handle on the same file, closed in finally, so the existence check does not
		// touch the shared static handle.
		dbInfo = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		if(tabName == null){
			return false;
		}
		Cursor cursor = null;
		try {
			// count(*) yields exactly one row; a count above zero means a table with that name
			// exists.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			cursor = dbInfo.rawQuery(sql, new String[]{tabName.trim()});
			if(cursor.moveToNext()){
				int count = cursor.getInt(0);
				if(count>0){
					result = true;
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null){
					cursor.close();
				}
				dbInfo.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void close() {
			// Closes the shared handle for every helper, but db stays non-null, so getSQLiteData
			// will not reopen it.
			db.close();
	}
	
	public SQLiteDatabase getDb() {
		return db;
	}

	public String getTbName() {
		// A null or empty name falls back to "temp", so the SQL built by subclasses always names a
		// table.
		if (tbName == null || tbName.equals("")) {
			return "temp";
		}
		return tbName;
	}

	public void setTbName(String tbName) {
		this.tbName = tbName;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Subclasses call this after each query; it does nothing, so the shared handle stays open.
	 */
	protected void closeDB() {
	}

}
