/*
 * Keeps small named settings as key-value rows: name is the key, and the time and type columns
 * hold the values. The constructor creates the two-column table, then adds type, so older tables
 * gain that column on first use. The "deviceid" entry keeps the device ID in type and a
 * "true"/"false" flag in time. updateorInsertDeviceID and updateDeviceTime write that entry, and
 * getDeviceID and getDeviceTime read it.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SystemDBHelper extends DBHelper {

	public SystemDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		setTbName(name);
		onCreate(db);
		// onUpdate must follow onCreate, because the ALTER needs the table to exist.
		onUpdate();
	}

	// Adds the type column to older tables; fails harmlessly when it already exists.
	private void onUpdate() {
		try {
			db.execSQL("ALTER TABLE "
					+ getTbName()
					+ " ADD type VARCHAR ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Empties the separate currentUserDBHelper table when it exists; the result is true also when
	 * that table is absent, and false only if an exception occurs.
	 */
	public boolean isUserClean() {
		boolean f = true;
		try {
			if (tabIsExist("currentUserDBHelper")) {
				db.execSQL("delete from currentUserDBHelper");
			}
		} catch (Exception e) {
			e.printStackTrace();
			f = false;
		}
		return f;
	}
	 /**
	  * Changes time on rows matching both name and type; returns true even when no row matched.
	  */
	 public boolean update(String time,String name,String type){
		 boolean f = false;
		 try {
			 String sql = "update "+getTbName()+" set time   = ?  where name = ? and type = ?";
			 db.execSQL(sql, new Object[]{time, name, type});
			 f= true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return f;
	 }
	public boolean insertsys(String time ,String name,String type){
		boolean f = false;
		try {
			ContentValues value = new ContentValues();
			value.put("time", time);
			value.put("name", name);
			value.put("type", type);
			db.insert(getTbName(), null, value);
			f = true;
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}
	
	/**
	 * Parses column 0 (time) of the last matching row as an int; with no match or a single row
	 * whose time is "false", the parse never succeeds and 0 is returned.
	 */
	public int selectday(String name,String type){
		Cursor c = null;
		int b =0;
		try {
			c = db.rawQuery("select * from "+getTbName()+"  where name = ? and type = ?", new String[]{name, type});
			c.moveToFirst();
			while(!c.isAfterLast()){
				b = Integer.parseInt(c.getString(0));
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
			closeDB();
		}
		return b;
		
	}
	/**
	 * The same lookup, returning the raw time string of the last match, or an empty string when
	 * nothing matches.
	 */
	public String selectValue(String name,String type){
		Cursor c = null;
		String b ="";
		try {
			c = db.rawQuery("select time from "+getTbName()+"  where name = ? and type = ?", new String[]{name, type});
			c.moveToFirst();
			while(!c.isAfterLast()){
				b = c.getString(0);
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
			closeDB();
		}
		return b;
		
	}
	public boolean getName(String s){
		Cursor c = null;
		boolean b =false;
		try {
			c = db.rawQuery("select * from "+getTbName()+"  where name = ?", new String[]{s});
			c.moveToFirst();
			// Column 1 is name, per onCreate; any exception, such as one from a null s, leaves the
			// result false.
			if(!c.isAfterLast() && s.equals(c.getString(1))){
				b= true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
			closeDB();
		}
		return b;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ getTbName()
				+ " (time VARCHAR,name VARCHAR)");
	}
	
	/**
	 * A new device entry starts with time "false", which getDeviceTime reads as false until
	 * updateDeviceTime stores "true".
	 */
	public void updateorInsertDeviceID(String deviceID){
		if(getName("deviceid")){
			updateDevice("deviceid", deviceID);
		}else{
			insertsys("false","deviceid", deviceID);
		}
	}
	
	public String getDeviceID(String name){
		Cursor c = null;
		String deviceID = "";
		try {
			c = db.rawQuery("select type from "+getTbName()+"  where name = ?", new String[]{name});
			c.moveToFirst();
			while(!c.isAfterLast()){
				deviceID = c.getString(0);
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
			closeDB();
		}
		return deviceID;
	}
	
	 public boolean updateDevice(String name,String type){
		 boolean f = false;
		 try {
			 String sql = "update "+getTbName()+" set type   = ?  where name = ?";
			 db.execSQL(sql, new Object[]{type, name});
			 f= true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return f;
	 }
	 public boolean updateDeviceTime(String name,String time){
		 boolean f = false;
		 try {
			 String sql = "update "+getTbName()+" set time   = ?  where name = ?";
			 db.execSQL(sql, new Object[]{time, name});
			 f= true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return f;
	 }
	 
	 /**
	  * True only when the first matching row's time is exactly "true"; a missing row or any other
	  * value gives false.
	  */
	 public boolean getDeviceTime(String name){
		 Cursor c = null;
		 boolean isHad = false;
		 try {
			 c = db.rawQuery("select time from "+getTbName()+"  where name = ?", new String[]{name});
			 c.moveToFirst();
			 if(!c.isAfterLast()){
				String hadstr = c.getString(0);
				 isHad = "true".equals(hadstr)?true:false;
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
			closeDB();
		}
		 return isHad;
	 }
}
