/*
 * Stores the prizes of a lucky wheel per mcid and builds the wheel's item list. save inserts one
 * prize with a resolved image URL, and refresh deletes an mcid's prizes. loadAll returns the
 * prizes with a fixed thank-you item placed first whenever the mcid has any prize. getName looks
 * up a prize name by pid.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.Prize;

import java.util.ArrayList;
import java.util.HashMap;

public class LuckWheelDBHelper extends DBHelper {

	public LuckWheelDBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		this.onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName()
				+ " (mcid VARCHAR,pid VARCHAR,img VARCHAR,name VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean save(Prize prize, String mcid) {
		boolean status = false;
		try {
			ContentValues values = new ContentValues();			
			values.put("mcid", mcid);
			values.put("pid", prize.getPid());
			values.put("img", getImageSrc(prize.getImagesrc()));
			values.put("name", SystemUtil.isStrNull(prize.getName()));
			db.insert(getTbName(), null, values);
			status = true;
		} catch (Exception e) {
		}
		return status;
	}

	/**
	 * Stores the same placeholder that loadAll adds, with img holding the R.drawable.gift resource
	 * id as a number. If this row exists, loadAll lists the placeholder twice.
	 */
	public void setAdd(String mcid) {
		try {
		ContentValues values = new ContentValues();
		values.put("mcid", mcid);
		values.put("pid", -1);
		values.put("img", R.drawable.gift);
		values.put("name", "感谢参与，再来一次吧");
		db.insert(getTbName(), null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps values starting with "http" and prefixes DWConstants.STATUSNET_HOST to the rest; a url
	 * of one to three characters makes substring throw.
	 */
	public static String getImageSrc(String url) {
		String rs;
		if (url == null || "".equals(url)) {
			rs = "";
		} else if ("http".equals(SystemUtil.isStrNull(url.substring(0, 4)))) {
			rs = url;
		} else {
			rs = DWConstants.STATUSNET_HOST + url;
		}
		return rs;
	}
	
	public void loadAll(ArrayList<HashMap<String, Object>> menuMapList, String mcid) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + getTbName() + " where mcid = ?", new String[] { String.valueOf(mcid) });
			// 有奖品时先加入一项“感谢参与”
			if (cursor.moveToFirst()) {
				// The placeholder's pid and img are Integers, while the rows read below hold
				// Strings; three stored prizes give four items. On an empty result the loop below
				// does not run.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("mcid", mcid);
				map.put("pid", -1);
				map.put("img", R.drawable.gift);
				map.put("name", "感谢参与，再来一次吧");
				menuMapList.add(map);
			}
			while (!cursor.isAfterLast()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("mcid", cursor.getString(0));
				map.put("pid", cursor.getString(1));
				map.put("img", cursor.getString(2));
				map.put("name", cursor.getString(3));
				menuMapList.add(map);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("FoodMenuDBHelper.save", e.getMessage(), "e");
		} finally {
			if (null != cursor)
				cursor.close();
		}
	}

	/**
	 * Searches across all mcids and returns the last matching row's name, or "" when the pid is
	 * absent.
	 */
	public String getName(String pid) {

		String name="";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select name from " + getTbName()
					+ " where pid = ?", new String[] { String.valueOf(pid) });
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				name = cursor.getString(0);

				cursor.moveToNext();
			}

		} catch (Exception e) {
			SystemUtil.Log("LuckwheelDBHelper.save", e.getMessage(), "e");
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}
	
	/**
	 * Unlike the other methods, exceptions from this delete are not caught and reach the caller.
	 */
	public void refresh(String mcid) {
		db.execSQL("delete from " + getTbName() + " where mcid=?", new Object[] { String.valueOf(mcid) });
	}
	
}
