/*
 * Keeps records of who a user shared an item with, in a table named after the helper that is
 * created at construction. Each row ties the user's uid and the item vid to the share's sid, suid,
 * username and time. save stores one FriendShare, load reads the rows for a uid and vid back as
 * maps, and deleteALL clears those rows.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.model.FriendShare;
import com.gardefen.andriod.util.SystemUtil;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class FriendSharedRecordDBHelper extends DBHelper {

	public FriendSharedRecordDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.setTbName(name);
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase _db) {
		// Runs the parent onCreate before creating this table.
		super.onCreate(_db);
        _db.execSQL(
                  "CREATE TABLE IF NOT EXISTS "+
                    this.getTbName()+
                    " (uid VARCHAR ,vid VARCHAR ,sid VARCHAR ,suid VARCHAR ,username VARCHAR ,time VARCHAR )");
	}
	
	@Override
	public void setTbName(String name) {
		super.setTbName(name);
	}
	
	public void save(FriendShare s , int uid , String vid){
		 ContentValues cv = new ContentValues();
		 // uid and vid form the key that load and deleteALL filter on.
		 cv.put("uid", uid); 
		 cv.put("vid", vid);
		 cv.put("sid", s.getSid()); 
		 cv.put("suid", s.getSuid());
		 cv.put("username", s.getUsername());
		 cv.put("time", SystemUtil.getDateStringStr(s.getTime()));
		 db.insert(getTbName(), null, cv)  ;
	}
	
	public void load(ArrayList<WeakHashMap<String, Object>> mapList ,  int uid , String vid){
		// The query runs outside the try, so a failing query throws to the caller, with no cursor
		// to close.
		Cursor cs = db.rawQuery("select * from " + this.getTbName()+" where vid = ? and uid = ?" , new String[] { vid, String.valueOf(uid) });
		try {
		cs.moveToFirst();
		
		while (!cs.isAfterLast())
		{
			WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
			// Both userhead and username take column 4, the username column; time is column 5.
			map.put("userhead", cs.getString(4));
			map.put("username", cs.getString(4));
			map.put("time", cs.getString(5)); 
			mapList.add(map);
			cs.moveToNext();
		}
		} finally {
			cs.close();
		}
		
	}
	
	public void deleteALL(String vid , int uid){
		try{
			// uid is bound as text to match the VARCHAR column; any exception is dropped without
			// logging.
			db.execSQL("delete from " + this.getTbName()+" where vid = ? and uid = ?", new Object[] { vid, String.valueOf(uid) });
		}catch(Exception e){
			 
		}
		
	}
}
