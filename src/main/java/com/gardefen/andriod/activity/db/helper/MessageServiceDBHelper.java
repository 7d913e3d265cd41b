/*
 * Keeps push-message rows in a four-column table named after the helper, created as soon as the
 * helper is built. sava inserts a row only when no identical row exists, and delete removes all of
 * one user's rows of one type. sava closes the database when it finishes; delete leaves it open.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.SystemUtil;

/**
 * 推送消息表
 * One row per unread push for a user: type "1" card news (with its uvid and vid, which the card
 * list joins on to mark a card as new), "14" a friend request.
 */
public class MessageServiceDBHelper extends DBHelper {

	public MessageServiceDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// setTbName must come before onCreate, which reads the name through getTbName().
		setTbName(name);
		// IF NOT EXISTS in onCreate makes this call harmless when the table already exists.
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName() + " (name VARCHAR, type VARCHAR, uvid VARCHAR, vid VARCHAR)");
	}

	/**
	 * 保存消息; the same message is kept only once.
	 */
	public boolean sava(String name, String type, String uvid, String vid) {
		Cursor cu = null;
		try {
			cu = db.rawQuery("select * from " + getTbName() + " where name = ? and type = ? and uvid = ? and vid = ?",
					new String[] { name, type, uvid, vid });
			// All four columns must match for a row to count as a duplicate, so a second card push
			// with another vid is stored as a new row.
			if (cu.getCount() > 0) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("type", type);
			values.put("uvid", uvid);
			values.put("vid", vid);
			db.insert(getTbName(), null, values);
			return true;
		} catch (Exception e) {
			SystemUtil.Log("MessageServiceDBHelper.sava", e.getMessage(), "e");
		} finally {
			if (cu != null) {
				cu.close();
			}
			closeDB();
		}
		return false;
	}

	/**
	 * 删除用户某类型的消息
	 */
	public boolean delete(String name, String type) {
		try {
			db.delete(getTbName(), "name = ? and type = ?", new String[] { name, type });
			// Returns true even when no row matched; only an exception gives false.
			return true;
		} catch (Exception e) {
			SystemUtil.Log("MessageServiceDBHelper.delete", e.getMessage(), "e");
		}
		return false;
	}
}
