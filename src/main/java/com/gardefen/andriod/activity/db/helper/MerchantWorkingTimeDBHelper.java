/*
 * Stores one working-time row per mcid, holding the begin time, the end time and a yy-MM-dd stamp
 * of when it was written. It answers whether such a row exists and whether it is stale. insert
 * replaces the mcid's row and stamps today, and getTime parses the begin and end times back.
 * isHaveToRefresh compares today's stamp with the stored one, so a row becomes due for refresh
 * once the day changes.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.model.MerchantWorkingTime;
import com.gardefen.andriod.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MerchantWorkingTimeDBHelper extends DBHelper{
	public MerchantWorkingTimeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		onCreate(db);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		db.execSQL("create table IF NOT EXISTS " + getTbName() + " (mcid VARCHAR,begintime VARCHAR,endtime VARCHAR,updatedate VARCHAR)");
	}

	/** 新增数据 */
	public void insert(String mcid,String begintime,String endtime) {
		ContentValues values = new ContentValues();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
		String newdate=dateFormat.format(new Date());
		// Deleting first keeps a single row per mcid when the delete succeeds. A failed delete is
		// only logged, and the insert still runs.
		deleteData(mcid);
		values.put("mcid", mcid);
		values.put("begintime", begintime);
		values.put("endtime", endtime);
		values.put("updatedate",newdate);
		db.insert(getTbName(), null, values);
	}

	/** 删除数据 */
	public boolean deleteData(String mcid) {
		try {
			db.execSQL("delete  from " + getTbName()+" where mcid =? ", new Object[] { String.valueOf(mcid) });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public MerchantWorkingTime getTime(String mcid ) {
		Cursor cur = null;
		MerchantWorkingTime merchantqueue=new MerchantWorkingTime();
		try {
			String querySql = "select * from " + getTbName()+" where mcid =? ";
			cur = db.rawQuery(querySql, new String[] { String.valueOf(mcid) });
			// With no row, or on an exception, an empty MerchantWorkingTime comes back rather than
			// null. isHaveTime reports whether a row exists.
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				merchantqueue.setMcid(cur.getString(0));
				merchantqueue.setBegintime(SystemUtil.getDate(cur.getString(1)));
				merchantqueue.setEndtime(SystemUtil.getDate(cur.getString(2)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		return merchantqueue;
	}
	
	public boolean isHaveTime(String mcid ) {
		Cursor cur = null;
		try {
			String querySql = "select * from " + getTbName()+" where mcid =? ";
			cur = db.rawQuery(querySql, new String[] { String.valueOf(mcid) });
			// The result is true only when at least one row exists for the mcid. Errors give
			// false.
			if (cur.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cur != null)
				cur.close();
		}
		return false;
	}
	
	public boolean isHaveToRefresh(String mcid) {
		Cursor cur = null;
		try {
			String querySql = "select * from " + getTbName()+" where mcid =? ";
			cur = db.rawQuery(querySql, new String[] { String.valueOf(mcid) });
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
				String date=simpleDateFormat.format(new Date());
				String nowdate=cur.getString(3);
				// Both stamps are yy-MM-dd with zero-padded two-digit fields, so string order
				// matches day order within one century. The result is true only when today is
				// later than the stored day, so a stored day in the future gives false. A null
				// stamp makes compareTo throw, which is caught and gives false.
				if(date.compareTo(nowdate)>0){
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cur != null)
				cur.close();
		}
		return false;
	}
}
