/*
 * Stores and looks up saved places in a SQLite table whose name is passed in, with username,
 * latitude, longitude and addressname columns, all stored as text. The constructor runs onCreate
 * on the inherited db, so the table exists before save, loadAll or refresh run. Lookups and
 * deletes match rows on the exact latitude, longitude and name triple.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AddressManorDBHelper extends DBHelper {

	public AddressManorDBHelper(Context context, String tableName, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, tableName, factory, version);
		setTbName(tableName);
		// CREATE TABLE IF NOT EXISTS makes this harmless on every construction; it must follow
		// setTbName because onCreate builds its SQL from getTbName().
		onCreate(db);
	}

	/**
	 * 新增地址
	 * @param username
	 * @param latitude
	 * @param altitude
	 * @param addressname
	 * @return
	 */
	public boolean save(String username, String latitude, String altitude, String addressname) {
		boolean result = false;
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("username", username);
			initialValues.put("latitude", latitude);
			// The altitude argument goes into the longitude column, and loadAll and refresh match
			// it against that same column.
			initialValues.put("longitude", altitude);
			initialValues.put("addressname", addressname);
			db.insert(getTbName(), null, initialValues);
			// Set once insert returns without throwing; any exception leaves the result false.
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 查询地址
	 * @return
	 */
	public String loadAll(String latitude, String altitude, String addressname) {
		Cursor cursor = null;
		String test = "";
		try {
			// Each argument passes through String.valueOf, so a null argument matches the literal
			// text "null".
			cursor = db.rawQuery("select * from " + getTbName() + " where latitude = ? and longitude = ? and addressname = ?",
					new String[] { String.valueOf(latitude), String.valueOf(altitude), String.valueOf(addressname) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Column 0 is username in the table created below; with several matches the last
				// row read wins, and with none the result stays "".
				test = cursor.getString(0);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Runs after every lookup, even a failed one.
			closeDB();
		}
		return test;
	}

	/**
	 * 删除地址
	 * @param latitude
	 * @param altitude
	 * @param addressname
	 */
	public void refresh(String latitude, String altitude, String addressname) {
		String sql = "delete from " + getTbName() + " where latitude = ? and longitude = ? and addressname = ?";
		// Deletes every row matching the triple; unlike loadAll, it does not call closeDB.
		db.execSQL(sql, new Object[] { String.valueOf(latitude), String.valueOf(altitude), String.valueOf(addressname) });
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName() + " (username VARCHAR, latitude VARCHAR, longitude VARCHAR, addressname VARCHAR )");
	}

	/**
	 * Empty, so a version change leaves the table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
