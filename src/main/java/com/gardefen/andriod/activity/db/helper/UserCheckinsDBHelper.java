/*
 * Keeps a local SQLite table of check-in notices, one table per helper, named by the constructor's
 * name argument. Each save method flattens a Notice into a row and tags it with either a numeric
 * uid or a user name, leaving the other tag empty. The matching loadAll overload reads rows back
 * by that same tag into maps, and the matching refresh overload deletes them. All SQL runs on the
 * db field inherited from DBHelper. The two loadAll overloads call closeDB when they finish.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.Notice;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DB操作类
 *
 */
public class UserCheckinsDBHelper extends DBHelper{

	/**
	 * The same name goes to super and to setTbName, so it serves as both the helper's name and the
	 * table name; onCreate must run after setTbName because the CREATE statement reads getTbName.
	 */
	public UserCheckinsDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.setTbName(name);
		this.onCreate(db);
	}

	/**
	 * 保存信息
	 * @param uid 
	 */
	public boolean save(Notice userCheckins,int uid){
		// Rows saved here carry the uid and an empty username, so only loadAll(list, int) and
		// refresh(int) find them again.
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("latitude", userCheckins.getLatitude());
			contentValues.put("longitude", userCheckins.getLongitude());
			contentValues.put("addressname",userCheckins.getSource());
			contentValues.put("user_usercheckins_avatar",userCheckins.getUsername());
			contentValues.put("user_usercheckins_notice",userCheckins.getContent());
			// Derived from the notice's username, source and type; see getCheckinssAddress.
			contentValues.put("user_usercheckins_address",getCheckinssAddress(userCheckins));
			contentValues.put("user_usercheckins_create",SystemUtil.dateToDateTime(userCheckins.getCreated(), context));
			contentValues.put("uid", uid);
			contentValues.put("username", "");
			db.insert(getTbName(), null, contentValues);
		}catch (Exception e) {
			// Any exception while building or inserting the row becomes a false result; the
			// exception itself is dropped.
			return false;
		}
		return true;
	}
	/**
	 * 保存信息
	 * @param userName 
	 */
	public boolean save(Notice userCheckins,String userName){
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("latitude", userCheckins.getLatitude());
			contentValues.put("longitude", userCheckins.getLongitude());
			contentValues.put("addressname", userCheckins.getSource());
			contentValues.put("user_usercheckins_avatar",userCheckins.getUsername());
			contentValues.put("user_usercheckins_notice",userCheckins.getContent());
			contentValues.put("user_usercheckins_address",getCheckinssAddress(userCheckins));
			contentValues.put("user_usercheckins_create",SystemUtil.dateToDateTime(userCheckins.getCreated(), context));
			// The mirror of the uid overload: the uid stays empty and the name is stored, so these
			// rows are found by the String overloads.
			contentValues.put("uid", "");
			contentValues.put("username", userName);
			db.insert(getTbName(), null, contentValues);
		}catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * For type 2 the result is the username, a space and the localized R.string.shout text;
	 * otherwise it is username@source, e.g. username "u1" and source "park" give "u1@park". A null
	 * type takes the second branch.
	 */
	private String getCheckinssAddress(Notice userCheckins) {
		if(userCheckins.getType() != null && userCheckins.getType() == 2){
			return userCheckins.getUsername()+" "+context.getString(R.string.shout); 
		}
		return userCheckins.getUsername()+"@"+userCheckins.getSource();
	}
	@Override
	public void onCreate(SQLiteDatabase db){
		// Every column is VARCHAR, so coordinates and uid are stored as text. loadData reads
		// columns by position, so their order here must not change.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+getTbName()+" (latitude VARCHAR,longitude VARCHAR,addressname VARCHAR, user_usercheckins_avatar VARCHAR, user_usercheckins_notice VARCHAR, user_usercheckins_address VARCHAR, user_usercheckins_create VARCHAR, uid VARCHAR,username VARCHAR)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}
	/**
	 * 加载数据
	 * @param userCheckinsMapList
	 */
	public void loadAll(ArrayList<HashMap<String,Object>> userCheckinsMapList,String userName){
		Cursor cursor = null;
		try {
			// SQLite matches column names without regard to case, so userName here selects on the
			// username column.
			cursor = db.rawQuery("select * from "+getTbName()+" where userName = ?", new String[]{String.valueOf(userName)});
			loadData(userCheckinsMapList, cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
			closeDB();
		}
	}
	/**
	 * 加载数据
	 * @param userCheckinsMapList
	 */
	public void loadAll(ArrayList<HashMap<String,Object>> userCheckinsMapList,int uid){
		Cursor cursor = null;
		try {
			// The int uid is compared as quoted text, which matches the text that save(Notice,
			// int) stores in the VARCHAR column.
			cursor = db.rawQuery("select * from "+getTbName()+" where uid = '"+uid+"'", null);
			loadData(userCheckinsMapList, cursor);
		} catch (Exception e) {
			e.printStackTrace();
		
		}finally{
			if(cursor!=null)
				cursor.close();
			closeDB();
		}
	}

	private void loadData(
			ArrayList<HashMap<String, Object>> userCheckinsMapList,
			Cursor cursor) {
		try {
			// On an empty result moveToFirst finds no row and isAfterLast is already true, so the
			// loop is skipped and the list is left unchanged.
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
        		HashMap<String,Object> map = new HashMap<String, Object>();
        		// Indexes 0–6 follow the CREATE order; uid and username (columns 7 and 8) are not
        		// copied into the map.
        		map.put("latitude",cursor.getString(0));
        		map.put("longitude",cursor.getString(1));
        		map.put("addressname", cursor.getString(2));
        		map.put("user_usercheckins_avatar",cursor.getString(3));
        		map.put("user_usercheckins_notice",cursor.getString(4));
        		map.put("user_usercheckins_address",cursor.getString(5));
        		map.put("user_usercheckins_create",cursor.getString(6));
        		userCheckinsMapList.add(map);
        		cursor.moveToNext();
        	}
		} catch (Exception e) {
			// After an exception the list keeps whatever rows were added before it.
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
			closeDB();
		}
	}
	public void refresh(String userName) {
		// Removes every row saved under this user name, leaving uid-keyed rows untouched.
		db.execSQL("delete from "+getTbName()+" where username=?", new Object[]{String.valueOf(userName)});
	}
	public void refresh(int uid) {
		// Removes every row saved under this uid, matched as text in the same way as loadAll.
		db.execSQL("delete from "+getTbName()+" where uid='"+uid+"'");
	}
}
