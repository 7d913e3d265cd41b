/*
 * Keeps a user's application details, such as name, contacts, ID number and address, in a SQLite
 * table of thirteen text columns created by the constructor under the given name. save inserts a
 * row from a map without looking for an existing one, and update rewrites the rows whose username
 * matches. loadByName reports whether such a row exists, and loadByUserInfo reads it back into a
 * map. Every value written goes through isStrNull.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * 登陆用户认证申请信息。
 * 
 */
public class UserVipApplyInfoDBHelper extends DBHelper {

	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs execSQL on db with no null check. The constructor calls it right after setTbName,
		// so the table name is already set.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ getTbName()
				+ " (username VARCHAR,name VARCHAR,mobile VARCHAR, telephone VARCHAR ,idcard VARCHAR , address VARCHAR ,email VARCHAR,  zipcode VARCHAR, professional VARCHAR,age VARCHAR,others VARCHAR, sex VARCHAR,birthday VARCHAR)");
	}

	public UserVipApplyInfoDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		onCreate(db);

	}

	/**
	 * @param userName  登陆的是谁
	 * @return 返回用户保存的认证信息。
	 */
	public HashMap<String, String> loadByUserInfo(String userName) {
			// With no matching row this empty map is returned; with several, each row replaces the
			// map and the last one wins.
			HashMap<String, String> map = new HashMap<String, String>();
		Cursor cursor = null;
		try {
		
			cursor = db.rawQuery("select * from " + getTbName()
					+ " where username = ?", new String[] { String.valueOf(userName) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				map = new HashMap<String, String>();

				// Indexes 0 to 12 follow the CREATE TABLE column order under select *.
				map.put("username", cursor.getString(0));
				map.put("name", cursor.getString(1));
				map.put("mobile", cursor.getString(2));
				map.put("telephone", cursor.getString(3));
				map.put("idcard", cursor.getString(4));
				map.put("address", cursor.getString(5));// address
				map.put("email", cursor.getString(6));// email
				map.put("zipcode", cursor.getString(7));// zipcode
				map.put("professional", cursor.getString(8));// professional
				map.put("age", cursor.getString(9));// age
				map.put("others", cursor.getString(10));// others
				map.put("sex", cursor.getString(11));// sex
				map.put("birthday", cursor.getString(12));// birthday
				cursor.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return map;
	}

	/**
	 * 保存登陆用户相应的认证信息。
	 * @param gMap
	 * @param user_name
	 * @return
	 */
	public boolean save(WeakHashMap<String, String> gMap,String user_name) {
		boolean result = false;
		
		if (null != gMap) {
			try {

				ContentValues values = new ContentValues();
				// isStrNull calls toString(), so a key missing from gMap throws here; the catch
				// then leaves result false and nothing is inserted.
				values.put("username", isStrNull(user_name));
				values.put("name", isStrNull(gMap.get("name")));
				values.put("mobile", isStrNull(gMap.get("mobile")));
				values.put("telephone", isStrNull(gMap.get("telephone")));
				values.put("idcard", isStrNull(gMap.get("idcard")));
				values.put("address", isStrNull(gMap.get("address")));// address
				values.put("email", isStrNull(gMap.get("email")));// email
				values.put("zipcode", isStrNull(gMap.get("zipcode")));// zipcode
				values.put("professional",
						isStrNull(gMap.get("professional")));// professional
				values.put("age", isStrNull(gMap.get("age")));// age
				values.put("others", isStrNull(gMap.get("others")));// others
				values.put("sex", isStrNull(gMap.get("sex")));// sex
				values.put("birthday", isStrNull(gMap.get("birthday")));// birthday
				db.insert(getTbName(), null, values);

				// A second call for the same user_name adds a second row, and loadByUserInfo then
				// returns the last one read.
				result = true;

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 更新认证信息
	 * @param gMap
	 * @param userName
	 * @return
	 */
	public boolean update(HashMap<String, String> gMap,String  userName) {
		boolean ok = true;
		if (null != gMap) {
			try {

				ContentValues values = new ContentValues();
				values.put("name", isStrNull(gMap.get("name")));
				values.put("mobile", isStrNull(gMap.get("mobile")));
				values.put("telephone", isStrNull(gMap.get("telephone")));
				values.put("idcard", isStrNull(gMap.get("idcard")));
				values.put("address", isStrNull(gMap.get("address")));// address
				values.put("email", isStrNull(gMap.get("email")));// email
				values.put("zipcode", isStrNull(gMap.get("zipcode")));// zipcode
				values.put("professional",isStrNull(gMap.get("professional")));// professional
				values.put("age", isStrNull(gMap.get("age")));// age
				values.put("others", isStrNull(gMap.get("others")));// others
				values.put("sex", isStrNull(gMap.get("sex")));// sex
				values.put("birthday", isStrNull(gMap.get("birthday")));// birthday
				String[] qid = new String[] { userName };//根据username  UPDATE
				// username is left out of values, so the key column keeps its value. ok reflects
				// only whether an exception was thrown, because the row count from update is not
				// checked, so a username with no row still gives true.
				db.update(getTbName(), values, "username=?", qid);

				ok = true;
			} catch (Exception e) {

				ok = false;
				e.printStackTrace();
			}
		} else {
			ok = false;
		}

		return ok;

	}

	/**
	 * @param value   为 "flase" 时返回空串
	 * @return
	 */
	public static String isStrNull(Object value) {
		// Returns "" only for the exact text "flase". Any other value is returned through
		// toString(), and a null value throws NullPointerException, which save and update catch.
		return "flase".equals(value) ? "" : value.toString();

	}
	
	/**
	 * 根据username 是不是有这个用户
	 * 
	 * @param userName  登陆的是谁?
	 * @return
	 */
	public boolean loadByName(String userName) {

		Cursor cursor = null;
		boolean lu = false;

		try {

			cursor = db.rawQuery("select * from " + getTbName()
					+ " where username = ?", new String[] { String.valueOf(userName) });
			cursor.moveToFirst();

			// The WHERE clause already restricts username, so this is true when at least one row
			// exists. A null userName queries the text "null" and then either finds no row or
			// throws on equals, and both give false.
			if (!cursor.isAfterLast() && userName.equals(cursor.getString(0))) {
				lu = true;

			} else {
				lu = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null)
				cursor.close();

		}

		return lu;

	}


}
