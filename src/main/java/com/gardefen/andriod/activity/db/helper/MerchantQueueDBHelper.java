/*
 * Caches merchant queue records in a SQLite table named after the helper. insert replaces the row
 * for an (mcid, uid) pair. update rewrites the reset time and wait of every row with a given qid,
 * using getRestTime to decide whether wait must be forced to -2. updateWait sets wait for a whole
 * pair, while getdata and getListData turn rows back into MerchanQueue objects by column position.
 * All methods share the inherited db handle and the table name set in the constructor, which also
 * creates the table before any other call.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.model.MerchanQueue;
import com.gardefen.andriod.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MerchantQueueDBHelper extends DBHelper{
	/**
	 * The name goes to the DBHelper constructor and is also set as this helper's table name, so
	 * each name gets its own table. onCreate is then called directly so the table exists before
	 * any query, and IF NOT EXISTS makes that repeat call harmless.
	 */
	public MerchantQueueDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		// Readers fetch columns by position: qid 0 through recTime 8, wait 10, place 12 and
		// resettime 13, so new columns belong at the end. updateTime (9), mcid (11) and uid (14)
		// are written but never read back in this class.
		db.execSQL("create table IF NOT EXISTS " + getTbName() + " (qid VARCHAR,prefix VARCHAR,maxqueue VARCHAR,curqueue VARCHAR," +
				"begintime VARCHAR,endtime VARCHAR,startnum VARCHAR,endnum VARCHAR,recTime VARCHAR,updateTime long,wait VARCHAR," +
				"mcid VARCHAR,place VARCHAR,resettime VARCHAR,uid VARCHAR)");
	}

	/** 新增数据 */
	public void insert(MerchanQueue maxqueue,String mcid,String uid) {
		// Clearing the pair first means a successful delete leaves only the row inserted below for
		// that (mcid, uid). A failed delete is only logged, and the insert still goes ahead.
		deleteData(mcid,uid);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		// The default reset time is this moment one day later. Date normalises an overflowing day,
		// so the last day of a month rolls into the first of the next.
		date.setDate(date.getDate() + 1);
		ContentValues values = new ContentValues();
		values.put("qid", maxqueue.getQid());
		values.put("prefix", maxqueue.getPrefix());
		values.put("maxqueue", maxqueue.getMaxqueue());
		values.put("curqueue", maxqueue.getCurqueue());
		values.put("begintime", SystemUtil.getDateString(maxqueue.getBegintime()));
		values.put("endtime",SystemUtil.getDateString(maxqueue.getEndtime()));
		values.put("startnum", maxqueue.getStartnum());
		values.put("endnum", maxqueue.getEndnum());
		values.put("recTime", SystemUtil.getDateString(maxqueue.getTime()));
		values.put("updateTime", System.currentTimeMillis());
		values.put("wait", maxqueue.getWait());
		values.put("mcid",mcid);
		values.put("place",maxqueue.getPlace());
		// A queue without its own reset time gets the next-day default, so resettime is filled
		// either way.
		if(maxqueue.getResetTime() !=null){
			values.put("resettime", SystemUtil.getDateString(maxqueue.getResetTime()));	
		}
		else{
			values.put("resettime", SystemUtil.getDateString(date));
		}
		values.put("uid", uid);
		db.insert(getTbName(), null, values);
	}
	/** 更新数据 */
	public void update(MerchanQueue machartqueue) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ContentValues values = new ContentValues();
		Date date=new Date();
		
		// This is the same next-day default as in insert, used when the incoming queue has no
		// reset time.
		date.setDate(date.getDate() + 1);
		if(machartqueue.getResetTime() !=null){
			values.put("resettime", SystemUtil.getDateString(machartqueue.getResetTime()));	
		}
		else{
			values.put("resettime", SystemUtil.getDateString(date));
		}
			
		// When the stored reset time differs from the incoming one, wait is forced to -2 instead
		// of taking the new value. Without a reset time on either side the new value is taken.
		Date storedResetTime = getRestTime(machartqueue.getQid());
		if (storedResetTime != null && machartqueue.getResetTime() != null
				&& storedResetTime.compareTo(machartqueue.getResetTime()) != 0) {
			// SQLite's text affinity stores this integer in the VARCHAR column as the text '-2',
			// which is what the "-2" argument in the where clause below matches.
			values.put("wait", -2);
		} else {
			values.put("wait", machartqueue.getWait());
		}

		// The arguments fill the placeholders in order: first the qid, then "-2".
		String[] qid = { SystemUtil.isStrNull(machartqueue.getQid()),"-2" };
		// Every row with this qid is changed except those already at wait -2. A marked row
		// therefore keeps its values until updateWait or insert changes it.
		db.update(getTbName(), values, "qid=? and wait <>?",qid);
	}
	/**
	 * Every row for the (mcid, uid) pair gets the given wait; a wait of -2 makes update() skip them.
	 */
	public void updateWait(String mcid,String uid,String wait) {
		
		ContentValues values = new ContentValues();
		values.put("wait",wait);
		String[] qid = { mcid,uid };
		db.update(getTbName(), values, "mcid=? and uid=?",qid);
	}
	/**
	 * @param qid
	 * @return 得到排队重置时间
	 */
	public Date getRestTime(Integer qid)
	{
		Cursor cur = null;
		Date repeattime=null;
		try {
			// Only the first row for the qid is read, taking resettime from column 13. With no
			// row, or on any exception, the result stays null, and update then takes the incoming
			// wait.
			String querySql = "select * from " + getTbName()+" where qid =? ";
			cur = db.rawQuery(querySql, new String[] { String.valueOf(qid) });
			if (cur.getCount() > 0)  { 
				cur.moveToFirst();
				repeattime=SystemUtil.ConverToDate(cur.getString(13));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally{
			if (cur!=null) {
				cur.close();
			}
		}
		return repeattime;
	}
	
	public void getdata(ArrayList<MerchanQueue> merchantlist) {
		Cursor cur = null;
		MerchanQueue merchantqueue=new MerchanQueue();
		try {
			// Rows are appended to the caller's list without clearing it, ordered by the prefix
			// text. mcid and uid are not copied, and an exception part-way leaves the rows already
			// added.
			String querySql = "select * from " + getTbName()+" ORDER BY prefix ";
			cur = db.rawQuery(querySql, null);
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) { // 当下标不是在结尾时
					merchantqueue = new MerchanQueue();
					merchantqueue.setQid(SystemUtil.isIntNull(cur.getString(0)));
					merchantqueue.setPrefix( cur.getString(1));
					merchantqueue.setMaxqueue(SystemUtil.isIntNull(cur.getString(2)));
					merchantqueue.setCurqueue(SystemUtil.isIntNull(cur.getString(3)));
					merchantqueue.setBegintime(SystemUtil.ConverToDate(cur.getString(4)));
					merchantqueue.setEndtime(SystemUtil.ConverToDate(cur.getString(5)));
					merchantqueue.setStartnum(SystemUtil.isIntNull(cur.getString(6)));
					merchantqueue.setEndnum(SystemUtil.isIntNull(cur.getString(7)));
					merchantqueue.setRecTime(SystemUtil.ConverToDate(cur.getString(8)));
					merchantqueue.setWait( cur.getString(10));
					merchantqueue.setPlace(cur.getString(12));
					merchantqueue.setResetTime(SystemUtil.ConverToDate(cur.getString(13)));
					merchantlist.add(merchantqueue);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
	}
	 

	
	/** 删除数据 */
	public boolean deleteData(String mcid,String uid) {
		try {
			// uid fills the first placeholder and mcid the second, and String.valueOf turns a null
			// into the text "null". False comes back only when execSQL throws.
			db.execSQL("delete  from " + getTbName()+" where uid = ? and mcid =? ",
					new Object[] { String.valueOf(uid), String.valueOf(mcid) });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public MerchanQueue getListData(String mcid,String uid) {
		Cursor cur = null;
		MerchanQueue merchantqueue=new MerchanQueue();
		try {
			// Only the first row for the pair is read, and resettime is not filled in. Dates here
			// go through SystemUtil.getDate rather than ConverToDate. Null comes back when no row
			// matches or a read fails.
			String querySql = "select * from " + getTbName()+" where uid = ? and mcid =? ";
			cur = db.rawQuery(querySql, new String[] { String.valueOf(uid), String.valueOf(mcid) });
			if (cur.getCount() > 0) {
				cur.moveToFirst();
					
					merchantqueue.setQid(SystemUtil.isIntNull(cur.getString(0)));
					merchantqueue.setPrefix( cur.getString(1));
					merchantqueue.setMaxqueue(SystemUtil.isIntNull(cur.getString(2)));
					merchantqueue.setCurqueue(SystemUtil.isIntNull(cur.getString(3)));
					merchantqueue.setBegintime(SystemUtil.getDate(cur.getString(4)));
					merchantqueue.setEndtime(SystemUtil.getDate(cur.getString(5)));
					merchantqueue.setStartnum(SystemUtil.isIntNull(cur.getString(6)));
					merchantqueue.setEndnum(SystemUtil.isIntNull(cur.getString(7)));
					merchantqueue.setRecTime(SystemUtil.getDate(cur.getString(8)));
					merchantqueue.setWait( cur.getString(10));
					merchantqueue.setPlace(cur.getString(12));
					
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cur != null)
				cur.close();
		}
		return merchantqueue;
	}
	 
}
