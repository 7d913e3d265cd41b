/*
 * Records prize wins in a table of five text columns: upid, pid, uid, wintime and mcid. save
 * appends a row for one UserPrize. getIndex counts the rows matching a user, merchant and win
 * time, so callers can test for an earlier win. loadAll copies every row into a list of maps, and
 * deleteByUid clears one user's rows.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.UserPrize;

import java.util.ArrayList;
import java.util.HashMap;

public class MerchantPrizeDBHelper extends DBHelper {

	public MerchantPrizeDBHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName()
				+ " (upid VARCHAR,pid VARCHAR,uid VARCHAR,wintime VARCHAR,mcid VARCHAR )");
	}
	
	
	public boolean save(String uid,UserPrize prize,String wintime,String mcid){
		// No duplicate check is made here. A null prize throws inside the try, and the method
		// returns false.
		boolean flag = false;
		try {
			ContentValues values = new ContentValues();
			values.put("upid", prize.getUpid());
			values.put("pid", prize.getPid());
			values.put("uid", uid);
			values.put("wintime", wintime);
			values.put("mcid", mcid);
			
			db.insert(getTbName(), null, values);
			flag = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	
	/**
	 * 从数据库中获取所有中奖记录
	 * @param list 
	 */
	public void loadAll(ArrayList<HashMap<String, Object>> list) {
		Cursor cu = null;
		try {
			// Columns are read by position 0 to 4, which relies on the column order in onCreate.
			cu = db.rawQuery("select * from " + getTbName(), null);
			cu.moveToFirst();
			while (!cu.isAfterLast()) {
				HashMap<String, Object> wmap = new HashMap<String, Object>();
				wmap.put("upid", cu.getString(0));
				wmap.put("pid", cu.getString(1));
				wmap.put("uid", cu.getString(2));
				wmap.put("wintime", cu.getString(3));
				wmap.put("mcid", cu.getString(4));
				
				list.add(wmap);
				cu.moveToNext();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		} finally {
			if (cu != null)
				cu.close();
		}
	}

	public void deleteByUid(String uid) {
		try {
			db.execSQL("delete from " + getTbName() + " where uid=?", new Object[] { uid });
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取记录条数 通过uid和mcid和日期
	 * @param uid
	 * @return 大于0 表示存在数据 等于0表示不存在
	 */
	public int getIndex(String uid,String wintime,String mcid) {
		Cursor cu = null;
		int index = 0;
		try {
			// String.valueOf turns a null argument into the text "null", so such a call counts
			// only rows stored with that text.
			cu = db.rawQuery("select count(1) from " + getTbName() + " where uid = ?" +
					" and mcid = ? and wintime = ?",
					new String[] { String.valueOf(uid), String.valueOf(mcid), String.valueOf(wintime) });
			cu.moveToFirst();
			// count(1) yields exactly one row, so the loop assigns once. On any exception index
			// stays 0, which reads the same as no match.
			while (!cu.isAfterLast()) {
				index = cu.getInt(0);
				cu.moveToNext();
			}
		} catch (Exception e) {
			
			SystemUtil.Log("FoodMenuDBHelper.save", e.getMessage(), "e");
		} finally {
			if (cu != null)
				cu.close();
		}
		return index;
	}
	

}
