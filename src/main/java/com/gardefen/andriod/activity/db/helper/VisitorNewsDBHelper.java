/*
 * Stores visitor messages in one SQLite table created at construction, tagging each row with
 * latitude, longitude, a location text and an SSID. loadAll and refresh both select rows by the
 * same three values: latitude, longitude and the SSID kept in addressname. A place is therefore
 * read and cleared as one group. Errors in save and loadAll are logged and swallowed.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.Notice;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 访客消息数据库帮助类
 */
public class VisitorNewsDBHelper extends DBHelper{

	public VisitorNewsDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.setTbName(name);
		this.onCreate(db);
	}

	/**
	 * Returns true once the insert call is reached without an exception; the ssid argument is
	 * stored in the addressname column.
	 */
	public boolean save(Notice notice, String latitude, String longitude, String ssid, String location){
		boolean flag = false;
		try{
			ContentValues cv = new ContentValues();
			cv.put("user_id", notice.getUid());// 用户ID
			cv.put("user_avatar", notice.getUsername());// 用户头像IMG
			cv.put("user_name", notice.getUsername());// 用户名称
			cv.put("user_notice", notice.getContent());// 用户消息
			// The created date is stored as formatted text, not as a number.
			cv.put("user_create", SystemUtil.dateToDateTime(notice.getCreated(), context));// 创建时间

			cv.put("latitude", latitude);// La
			cv.put("longitude", longitude);// Lo
			cv.put("location", location);// l
			cv.put("addressname", ssid);// SSID地点

			/**把访客消息放入数据库*/
			db.insert(getTbName(), null, cv);

			flag = true;
		}catch(Exception e){
			SystemUtil.Log("VisitorNewsDBHelper.save", e.getMessage(), "e");
		}
		return flag;
	}

	/**
	 * 加载该地点的全部访客消息
	 * @param visitorList
	 */
	public void loadAll(ArrayList<HashMap<String, Object>> visitorList, String latitude, String longitude, String ssid){
		Cursor cursor = null;
		try{
			String sql = "select * from " + getTbName() + " where latitude = ? and longitude = ? and addressname = ?";
			// String.valueOf turns a null argument into the text "null", which never equals a null
			// that save stored, so such rows are not found.
			cursor = db.rawQuery(sql, new String[]{String.valueOf(latitude), String.valueOf(longitude), String.valueOf(ssid)});
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				HashMap<String, Object> visitorMap = new HashMap<String, Object>();
				visitorMap.put("user_id", cursor.getString(0));
				visitorMap.put("user_avatar", cursor.getString(1));
				visitorMap.put("user_name", cursor.getString(2));
				visitorMap.put("user_notice", cursor.getString(3));
				visitorMap.put("user_create", cursor.getString(4));
				visitorList.add(visitorMap);
				cursor.moveToNext();
			}
		}catch(Exception e){
			SystemUtil.Log("VisitorNewsDBHelper.loadAll", e.getMessage(), "e");
		}finally{
			// The cursor is closed and closeDB is called even when the query or a read fails.
			if(cursor != null){
				cursor.close();
			}
			this.closeDB();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName() + " (user_id VARCHAR,user_avatar VARCHAR,user_name VARCHAR, " +
				"user_notice VARCHAR, user_create VARCHAR, latitude VARCHAR, longitude VARCHAR, location VARCHAR, addressname VARCHAR )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Deletes by the same three-value key that loadAll reads, so a refresh followed by loadAll for
	 * that place returns nothing until new messages are saved.
	 */
	public void refresh(String latitude, String longitude, String ssid){
		db.execSQL("delete from " + getTbName() + " where latitude = ? and longitude = ? and addressname = ?",
				new Object[]{String.valueOf(latitude), String.valueOf(longitude), String.valueOf(ssid)});
	}

}
