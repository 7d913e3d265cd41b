/*
 * Stores prize descriptions in a one-column table. save adds one row per prize, and loadAll
 * appends every stored description to the caller's list as a map under "prizedesc".
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.UserPrize;

import java.util.ArrayList;
import java.util.HashMap;

public class LotteryInfoDBHelper extends DBHelper {

	public LotteryInfoDBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		this.onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName() + " (prizedesc VARCHAR)");
	}
	
	/**
	 * Each call inserts a new row, so saving the same prize twice stores it twice; errors are only
	 * printed.
	 */
	public void save(UserPrize userPrize) {
		try {
			ContentValues values = new ContentValues();
			values.put("prizedesc", SystemUtil.isStrNull(userPrize.getPrizedesc()));
			db.insert(getTbName(), null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends without clearing the list, in the table's row order; only the cursor is closed, and
	 * closeDB is not called here.
	 */
	public void loadAll(ArrayList<HashMap<String, Object>> merchantPrizeMapList) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + getTbName(), null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("prizedesc", cursor.getString(0));
				merchantPrizeMapList.add(map);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor)
				cursor.close();
		}
	}
	
}
