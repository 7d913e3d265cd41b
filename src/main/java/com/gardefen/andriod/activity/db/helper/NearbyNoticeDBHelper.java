/*
 * Creates, when missing, a five-column notice table named after the helper; deleteTable removes
 * every row with a plain DELETE and keeps the table.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 附近签到缓存表
 * deleteTable empties this helper's table.
 */
public class NearbyNoticeDBHelper extends DBHelper {

	public NearbyNoticeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName()
				+ " (nid VARCHAR, uid VARCHAR, username VARCHAR, notice VARCHAR, createtime VARCHAR)");
	}

	@Override
	public void deleteTable() {
		try {
			db.execSQL("delete from " + getTbName());
		} catch (Exception e) {
			// Errors are only printed, so the caller cannot tell that rows remain.
			e.printStackTrace();
		}
	}
}
