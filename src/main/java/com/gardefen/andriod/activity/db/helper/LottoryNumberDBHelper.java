/*
 * Keeps a lottery record per name (the mCid passed in) with its client_num and win_client. getName
 * tells whether a record exists, so a caller can choose addLottery for a new one or lastUpdate to
 * overwrite it. getClientNum and getWinClient each read one field. Each read method ends with
 * closeDB.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.gardefen.andriod.model.LotteryNumber;
import com.gardefen.andriod.util.SystemUtil;

/**
 * 抽奖号码信息
 * 
 */
public class LottoryNumberDBHelper extends DBHelper {

	public LottoryNumberDBHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		this.onCreate(db);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName()
				+ " (client_num VARCHAR,win_client VARCHAR,name VARCHAR)");
	}


	/**
	 * Inserts unconditionally, filling the name column from mCid. A duplicate mCid gives a second
	 * row, and the getters then return whichever row the query yields first.
	 */
	public boolean addLottery(LotteryNumber lottery, String mCid) {
		boolean status = false;
		try {
			
			ContentValues values = new ContentValues();
			values.put("client_num", SystemUtil.isStringNull(lottery.getClient_num()));
			values.put("win_client", SystemUtil.isStringNull(lottery.getWin_client()));
			values.put("name", mCid);
			db.insert(getTbName(), null, values);
			  
			status = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}


	/**
	 *  获取该名称对应的client_num
	 * 
	 * @return String
	 */
	
	public String getClientNum(String name) {
		
		// Starts as "" so a name with no row, or a failed query, returns an empty string.
		String client_num="";
		Cursor cursor=null;
		try {
		   cursor = db.rawQuery("select client_num from " + getTbName()
					+ "  where name = ?", new String[] { String.valueOf(name) });
			cursor.moveToFirst();
			
			if (!cursor.isAfterLast()) {
				
				client_num = cursor.getString(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (null!=cursor) cursor.close();
			 closeDB();
			
		}
		
		return client_num;
		
	}
	/**
	 *  获取该名称对应的win_client
	 */
	
	public String getWinClient(String name) {
		
		// Same rule as getClientNum: "" when absent, else the first matching row's value.
		String win_client="";
		Cursor cursor =null;
		try {
		  cursor= db.rawQuery("select win_client from " + getTbName()
					+ "  where name = ?", new String[] { String.valueOf(name) });
			cursor.moveToFirst();
			
			if (!cursor.isAfterLast()) {
				
				win_client = cursor.getString(0);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (null!=cursor) cursor.close();
			closeDB();
		}
		return win_client;
		
	}
	

	
	/**
	 *  判断是否存在此名称的记录
	 */
	
	public boolean getName(String mName) {
		
		boolean is=false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + getTbName()
					+ "  where name = ?", new String[] { String.valueOf(mName) });
			cursor.moveToFirst();
			
			if (!cursor.isAfterLast()) {
				
					// Index 2 is the name column, following the CREATE TABLE order (client_num,
					// win_client, name).
					String name = cursor.getString(2);
					// A null mName is bound as "null"; if such a row exists, equals throws and the
					// result stays false.
					if (mName.equals(name)) {
						is =true;
					}
			}
		
		} catch (Exception e) {
			  e.printStackTrace();
		}
		finally{
			if (null != cursor) {
				cursor.close();
			}
			
			closeDB();
		}
		return is;
	}
	
	
	/**
	 * Overwrites both fields on every row with this mCid and returns true even if none matched.
	 */
	public boolean lastUpdate(LotteryNumber lottery, String mCid) {
		boolean status = true;
		try {
			ContentValues values = new ContentValues();
			values.put("client_num", SystemUtil.isStringNull(lottery.getClient_num()));
			values.put("win_client", SystemUtil.isStringNull(lottery.getWin_client()));
			String[] strwhere = { mCid };
			db.update(getTbName(), values, "name=?", strwhere);

		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}

		return status;
	}
}
