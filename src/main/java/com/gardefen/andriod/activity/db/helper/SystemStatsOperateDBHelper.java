/*
 * Buffers user operation records (type, vid, username, merchant ID, other ID, creation time) in a
 * table named after the database and hands them off in batches. Each save inserts a row and then
 * counts the table. From the 21st stored row on, save sends message 0 to a new SystemStatsHandler
 * built with the saved context. getData returns rows only above that same threshold of 20, and
 * deleteData empties the table.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.handler.SystemStatsHandler;
import com.gardefen.andriod.model.SystemStatsOperate;
import com.gardefen.andriod.util.SystemUtil;

import java.util.ArrayList;
import java.util.Date;

public class SystemStatsOperateDBHelper extends DBHelper {
	
	/**
	 * Kept from the constructor only to build the handler in save.
	 */
	Context context  = null;

	public SystemStatsOperateDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
		setTbName(name);
		onCreate(db);
	}

	
	/**
	 * Stores an operation record and triggers an upload once more than 20 records are stored.
	 */
	public void save(String type,String vid,String username,String merchantID, String otrherid){
		try {
			ContentValues value = new ContentValues();
			value.put("type", type);
			value.put("vid", vid);
			value.put("username", username);
			value.put("merchantID", merchantID);
			value.put("otherid", otrherid);
			value.put("createtime", SystemUtil.getDateString(new Date()));
			db.insert(getTbName(), null, value);
		} catch (Exception e) {
			
		}
		// The check runs even when the insert failed, since the count covers every row already
		// stored.
		if (isHaveToUpload()) {
			SystemStatsHandler systemStatsHandler = new SystemStatsHandler(this.context);
			systemStatsHandler.sendEmptyMessage(0);
		}
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "+getTbName()+" (type VARCHAR,vid VARCHAR,username VARCHAR, merchantID VARCHAR, otherid VARCHAR, createtime VARCHAR)");
	}
	
	public void getData(ArrayList<SystemStatsOperate> map){
		Cursor c = null;
		try {
			c = db.rawQuery("select * from "+getTbName(), null);
			// The list is cleared first, so with 20 or fewer rows the caller gets an empty list;
			// indexes 0 to 5 follow the column order in onCreate.
			map.clear();
			if (c.getCount() > 20) {
				c.moveToFirst();
				while(!c.isAfterLast()){
					SystemStatsOperate obj = new SystemStatsOperate();
					obj.setType(c.getString(0));
					obj.setVid(c.getString(1));
					obj.setUsername(c.getString(2));
					obj.setMerchantID(c.getString(3));
					obj.setOtherid(c.getString(4));
					obj.setCreatetime(c.getString(5));
					map.add(obj);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
	}
	
	
	
	public boolean isHaveToUpload(){
		boolean isHave = false;
		Cursor c = null;
		try {
			c = db.rawQuery("select * from "+getTbName(), null);
			if (c.getCount() > 20) {
				isHave = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
		return isHave;
	}
	
	
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Removes every row with no condition, resetting the count that isHaveToUpload compares with
	 * 20.
	 */
	public void deleteData(){
		try {
			db.execSQL("delete  from "+getTbName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
