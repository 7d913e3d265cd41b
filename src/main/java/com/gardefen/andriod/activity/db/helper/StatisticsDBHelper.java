/*
 * Queues per-user statistics rows (uid, type, object id, count, time) as strings in a table named
 * after the database. Readers return rows as maps keyed by column name. delete removes rows by the
 * uid and time in such a map, so loadByFirst followed by delete consumes the first row the query
 * returns.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.UserStats;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class StatisticsDBHelper extends DBHelper {

	public StatisticsDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ getTbName()
					+ " (uid VARCHAR,type VARCHAR,objid VARCHAR, count VARCHAR ,time VARCHAR )");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * time comes from the caller, not from s; the result is false for a null s or when the insert
	 * throws.
	 */
	public boolean save(UserStats s, String time) {
		boolean f = false;
		if (s != null) {
			try {
				ContentValues value = new ContentValues();
				value.put("uid", s.getUid());
				value.put("type", s.getType());
				value.put("objid", s.getOid());
				value.put("count", s.getCount());
				value.put("time", time);
				db.insert(getTbName(), null, value);
				f = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return f;
	}

	/**
	 * Removes every row matching both uid and time; true means only that execSQL did not throw,
	 * even if nothing matched.
	 */
	public boolean delete(WeakHashMap<String, Object> map) {
		boolean f = false;
		try {
			db.execSQL("delete  from " + getTbName() + " where uid = ? and time = ?",
					new Object[] { map.get("uid"), map.get("time") });
			f = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return f;
	}

	/**
	 * Copies only the first row of an unordered select; an empty table or a failed query gives an
	 * empty map, never null.
	 */
	public WeakHashMap<String, Object> loadByFirst() {
		Cursor c = null;
		WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
		try {
			c = db.rawQuery("select * from " + getTbName(), null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				if (c.isFirst()) {
					map.put("uid", c.getString(0));
					map.put("type", c.getString(1));
					map.put("objid", c.getString(2));
					map.put("count", c.getString(3));
					map.put("time", c.getString(4));
					break;
				}
				c.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("StatisticsDBHelper.getStatisticsDBHelper",
					e.getMessage(), "e");
		} finally {
			if (c != null) {
				c.close();
			}
			closeDB();
		}
		return map;
	}

	/**
	 * Appends one map per row to the caller's list without clearing it, and does not call closeDB,
	 * unlike loadByFirst.
	 */
	public void loadAll(ArrayList<WeakHashMap<String, Object>> statList) {
		Cursor c = null;
		try {
			c = db.rawQuery("select * from " + getTbName(), null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
				map.put("uid", c.getString(0));
				map.put("type", c.getString(1));
				// The third column is keyed "oid" here but "objid" in loadByFirst.
				map.put("oid", c.getString(2));
				map.put("count", c.getString(3));
				map.put("time", c.getString(4));
				statList.add(map);
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

}
