/*
 * Stores contact phone numbers per user, with the account id behind each number. sava upserts on
 * the pair of uid and phone. countcid looks a number up within one user's list, and loadAllucid
 * looks it up across all users. Both go through queryCuid, which reads the first row's cuid as an
 * int. Each of these methods closes the database when done.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.SystemUtil;

/**
 * 通讯录好友表
 * For each user (uid), the phone numbers of contacts that have an account, with that account's
 * uid (cuid).
 */
public class UserPhoneBookDBHelper extends DBHelper {

	public UserPhoneBookDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName() + " (uid VARCHAR, phone VARCHAR, cuid VARCHAR)");
	}

	/**
	 * 保存; a number already stored for the user gets the new cuid.
	 */
	public boolean sava(String uid, String phone, String cuid) {
		Cursor cu = null;
		try {
			cu = db.rawQuery("select * from " + getTbName() + " where uid = ? and phone = ?", new String[] { uid, phone });
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("phone", phone);
			values.put("cuid", cuid);
			// An existing pair is updated in place rather than duplicated, so this method never
			// adds a second row for the same uid and phone.
			if (cu.getCount() > 0) {
				db.update(getTbName(), values, "uid = ? and phone = ?", new String[] { uid, phone });
			} else {
				db.insert(getTbName(), null, values);
			}
			return true;
		} catch (Exception e) {
			SystemUtil.Log("UserPhoneBookDBHelper.sava", e.getMessage(), "e");
		} finally {
			if (cu != null) {
				cu.close();
			}
			closeDB();
		}
		return false;
	}

	/**
	 * @return the account uid (cuid) of the contact with this number in the user's list, 0 when
	 *         it has none
	 */
	public int countcid(String uid, String number) {
		return queryCuid("select cuid from " + getTbName() + " where uid = ? and phone = ?", new String[] { uid, number });
	}

	/**
	 * @return the account uid (cuid) stored for this number, 0 when there is none
	 */
	public Integer loadAllucid(String number) {
		// Matches the number under any user; when several rows hold it, whichever row SQLite
		// returns first wins.
		return Integer.valueOf(queryCuid("select cuid from " + getTbName() + " where phone = ?", new String[] { number }));
	}

	private int queryCuid(String sql, String[] args) {
		Cursor cu = null;
		int cuid = 0;
		try {
			cu = db.rawQuery(sql, args);
			if (cu.moveToFirst()) {
				// A cuid that is not an integer string makes parseInt throw; the catch below logs
				// it and the result stays 0. For example, "1024" gives 1024 and "abc" gives 0.
				cuid = Integer.parseInt(SystemUtil.isStrNull(cu.getString(0)));
			}
		} catch (Exception e) {
			SystemUtil.Log("UserPhoneBookDBHelper.queryCuid", e.getMessage(), "e");
		} finally {
			if (cu != null) {
				cu.close();
			}
			closeDB();
		}
		return cuid;
	}
}
