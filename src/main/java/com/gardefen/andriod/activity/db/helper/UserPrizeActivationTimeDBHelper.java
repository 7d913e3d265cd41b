/*
 * Keeps one activation time per username and upid. save replaces the pair's row by deleting it and
 * then inserting, and loadAll reads the time back as text. loadAll closes the database afterwards;
 * save leaves it open.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.SystemUtil;

/**
 * 奖品激活时间表
 * The time (yyyy-MM-dd HH:mm:ss) a user activated a prize, one row per user and upid.
 */
public class UserPrizeActivationTimeDBHelper extends DBHelper {

	public UserPrizeActivationTimeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName() + " (username VARCHAR, upid VARCHAR, time VARCHAR)");
	}

	public boolean save(String username, String upid, String time) {
		try {
			// Removing the old row first keeps a second activation of the same prize from adding a
			// duplicate row.
			db.delete(getTbName(), "username = ? and upid = ?", new String[] { username, upid });
			ContentValues values = new ContentValues();
			values.put("username", username);
			values.put("upid", upid);
			values.put("time", time);
			db.insert(getTbName(), null, values);
			return true;
		} catch (Exception e) {
			SystemUtil.Log("UserPrizeActivationTimeDBHelper.save", e.getMessage(), "e");
		}
		return false;
	}

	/**
	 * @return the activation time, "" when the prize was not activated
	 */
	public String loadAll(String username, String upid) {
		Cursor cu = null;
		String time = "";
		try {
			cu = db.rawQuery("select time from " + getTbName() + " where username = ? and upid = ?", new String[] { username, upid });
			if (cu.moveToFirst()) {
				// Only the first matching row is read. A query error is logged and gives the same
				// empty result as a prize that was never activated.
				time = SystemUtil.isStrNull(cu.getString(0));
			}
		} catch (Exception e) {
			SystemUtil.Log("UserPrizeActivationTimeDBHelper.loadAll", e.getMessage(), "e");
		} finally {
			if (cu != null) {
				cu.close();
			}
			closeDB();
		}
		return time;
	}
}
