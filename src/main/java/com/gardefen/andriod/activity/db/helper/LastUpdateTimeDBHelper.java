/*
 * Records a time string per mcid in a two-column table. Callers check getName for an existing row,
 * then call addLastUpdate to insert or lastUpdate to overwrite. selectTime reads the value back.
 * The read methods end with closeDB.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

/**
 * 按mcid记录最后更新时间
 * 
 */

public class LastUpdateTimeDBHelper extends DBHelper {

	public LastUpdateTimeDBHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		this.onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName()
				+ " (time VARCHAR,mcid VARCHAR)");
	}
	


	/**
	 * Inserts without checking for an existing mcid, so repeated calls leave several rows for it.
	 */
	public boolean addLastUpdate(String time, String moduleName) {
		boolean status = false;
		try {
			ContentValues values = new ContentValues();

			values.put("time", time);
			values.put("mcid", moduleName);
			db.insert(getTbName(), null, values);

			status = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Walks every matching row and keeps the last one's time; returns "" when the mcid has no row.
	 */
	public String selectTime(String mcid) {
		String time = "";
		Cursor cursor=null;
		try {
			cursor = db.rawQuery("select * from " + getTbName()
					+ "  where mcid = ?", new String[] { String.valueOf(mcid) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				time = cursor.getString(0);
				
				cursor.moveToNext();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (null!=cursor) cursor.close();
			closeDB();
		}
		return time;
	}

	/**
	 * Returns true even when no row has this mcid, since the updated-row count is not checked.
	 */
	public boolean lastUpdate(String time, String moduleName) {
		boolean status = true;
		try {
			ContentValues values = new ContentValues();
			values.put("time", time);
			String[] strwhere = { moduleName };
			db.update(getTbName(), values, "mcid=?", strwhere);

		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}

		return status;
	}


	/**
	 *  判断是否存在此mcid的记录
	 */
	
	public boolean getName(String mcid) {
		
		boolean is=false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + getTbName()
					+ "  where mcid = ?", new String[] { String.valueOf(mcid) });
			cursor.moveToFirst();
			
			if (!cursor.isAfterLast()) {
				
					String mcids = cursor.getString(1);
					// Column 1 is mcid. A null argument is bound as the text "null"; if such a row
					// exists, equals throws and the catch leaves the result false.
					if (mcid.equals(mcids)) {
						is =true;
					}
			}
		
		} catch (Exception e) {
			  e.printStackTrace();
		}
		finally{
			if (null != cursor) {
				cursor.close();
			}
			
			closeDB();
		}
		return is;
	}

}
