/*
 * Keeps a per-merchant list of rooms in a SQLite table named after the helper's name argument,
 * with the text columns mrid, name, createdate and mcid. The constructor creates the table on the
 * inherited db. loadAll, loadAllMap and getdata read rows back by column position. save writes one
 * room stamped with the current time, and isCanbeRefresh uses that stamp to decide whether the
 * cached rows for a merchant are more than a day old. deleteData empties the table.
 */
package com.gardefen.andriod.ar.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.db.helper.DBHelper;
import com.gardefen.andriod.util.SystemUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

public class ArMerchantRoomDBHelper extends DBHelper {

	public ArMerchantRoomDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.setTbName(name);
		// Calls onCreate directly on the inherited db so the table exists before any query, and
		// CREATE TABLE IF NOT EXISTS makes building the helper again harmless.
		onCreate(db);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName() + " (" +
				createDBhelpStr() 
				+ ")");
	}

	public String createDBhelpStr() {
		// The readers rely on this column order: index 0 is mrid, 1 is name and 2 is createdate.
		return " mrid VARCHAR,name VARCHAR "+
				",createdate VARCHAR "+
				",mcid VARCHAR";
	}

	public void loadAll(ArrayList<ArMerchantRoom> mapList,int mcid) {
		Cursor rset = null;
		ArMerchantRoom arMerchantRoom = new ArMerchantRoom();
		try {
			// Clears the caller's list first, so after a normal run it holds only the rooms of
			// this mcid.
			mapList.clear();
			rset = db.rawQuery("select * from " + getTbName() 
					+" where mcid ='"+mcid+"' ", null);
			rset.moveToFirst();
			while (!rset.isAfterLast()) {
				arMerchantRoom = new ArMerchantRoom() ;
				arMerchantRoom.setMrid(SystemUtil.isIntNull(rset.getString(0)));
				arMerchantRoom.setName(rset.getString(1)); 
				mapList.add(arMerchantRoom);   
				rset.moveToNext(); 
			}     
		} catch (Exception e) { 
			e.printStackTrace(); 
		} finally { 
			if (rset != null) 
				rset.close(); 
		}
	}

	public boolean isCanbeRefresh(int mcid){
		Cursor rset = null;
		try {
			rset = db.rawQuery("select * from " + getTbName() 
					+" where mcid= "+mcid, null);
			rset.moveToFirst();

			// Only the first matching row is checked, and its createdate decides the result. For
			// example, a stamp 25 hours old gives 90,000,000 ms, which is over the limit, so the
			// method returns true; a stamp 23 hours old returns false. When an exception is
			// thrown, the method falls through and returns false.
			while (!rset.isAfterLast()) { 
				Date CreateDate = SystemUtil.getDate(rset.getString(2));
				Date datenow = new Date();
				long datee=datenow.getTime()-CreateDate.getTime();
				//1440分钟=86400000毫秒
				if(datee>86400000){
					return true;
				}
				return false;
			}
			// nothing stored for this merchant yet
			return true;
		} catch (Exception e) { 
			e.printStackTrace(); 
		} finally { 
			if (rset != null) 
				rset.close(); 
		}
		return false;
	}
	public ArMerchantRoom getdata(int mrid) {
		Cursor rset = null;
		ArMerchantRoom arMerchantRoom = new ArMerchantRoom();
		try {
			rset = db.rawQuery("select * from " + getTbName() 
					+" where mrid= "+mrid, null);
			rset.moveToFirst();

			// Returns on the first row, so when several rows share an mrid only the first is used;
			// with no row the method returns null.
			while (!rset.isAfterLast()) { 
				arMerchantRoom = new ArMerchantRoom();  
				arMerchantRoom.setMrid(SystemUtil.isIntNull(rset.getString(0)));
				arMerchantRoom.setName(rset.getString(1));  
				return arMerchantRoom;
			}     
		} catch (Exception e) { 
			e.printStackTrace(); 
		} finally { 
			if (rset != null) 
				rset.close(); 
		}
		return null;
	}

	/**
	 * Unlike loadAll, this does not clear vipMapList, so rows are appended to whatever it already
	 * holds, and mrid stays a string.
	 */
	public void loadAllMap(ArrayList<WeakHashMap<String, Object>> vipMapList,int mcid) {
		Cursor rset = null;
		try {
			rset = db.rawQuery("select * from " + getTbName() 
					+" where mcid ='"+mcid+"' ", null);
			rset.moveToFirst();

			while (!rset.isAfterLast()) {
				WeakHashMap<String, Object> data  = new WeakHashMap<String, Object>();
				data.put("mrid", rset.getString(0)); 
				data.put("name", rset.getString(1)); 
				vipMapList.add(data);   
				rset.moveToNext(); 

			}     
		} catch (Exception e) { 
			e.printStackTrace(); 
		} finally { 
			if (rset != null) 
				rset.close(); 
		}
	}


	public void save(ArMerchantRoom arMerchantRoom,int mcid) {
		ContentValues cv = new ContentValues();
		cv.put("mrid", SystemUtil.isStrNull(arMerchantRoom.getMrid()));
		cv.put("name", SystemUtil.isStrNull(arMerchantRoom.getName()));
		// isCanbeRefresh parses this stamp back with SystemUtil.getDate, so both SystemUtil date
		// methods must use the same format; mcid is stored as text.
		cv.put("createdate", SystemUtil.getDateString(new Date()));
		cv.put("mcid", mcid+"");
		db.insert(getTbName(), null, cv); 
	}
	public void deleteData() {
		try { 
			// Removes the rows of every merchant, not only one mcid.
			db.execSQL("delete  from " + getTbName());
		} catch (Exception e) { 
			SystemUtil.Log(e);
		} 
	}

	/**
	 * True when at least one row of this merchant has this mrid.
	 */
	public boolean GetRoom(int mcid, int mrid) {
		Cursor rset = null;
		try {
			// Binds both ids as strings through selection arguments and checks only that a row
			// exists.
			rset = db.rawQuery("select * from " + getTbName() + " where mcid= ? and mrid= ?",
					new String[] { String.valueOf(mcid), String.valueOf(mrid) });
			rset.moveToFirst();
			if(!rset.isAfterLast()){   
				return true;
			} else{
				return false; 
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
		} finally { 
			if (rset != null) 
				rset.close(); 
		}
		return false;
	}

}
