/*
 * Caches AR symbol records (ID, image path, archive path, category) in a SQLite table named after
 * the helper's name argument. ArSymbolHandler refills the table by calling deleteData and then
 * save for each symbol, and save stamps each row with the time it was inserted. isCanbeRefresh
 * reads that stamp back to decide whether the cache is more than a day old. The load methods read
 * columns by position in the order that createDBhelpStr defines.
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

public class ArSymbolDBHelper extends DBHelper 
{

	public ArSymbolDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) 
	{
		super(context, name, factory, version);
		// The table name is set before onCreate because the CREATE statement reads it through
		// getTbName.
		this.setTbName(name);
	    // Running onCreate from the constructor ensures the table exists; IF NOT EXISTS keeps
	    // existing rows.
	    onCreate(db);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		String sql = "CREATE TABLE IF NOT EXISTS "+
		this.getTbName()+" ("+this.createDBhelpStr()+")";
		db.execSQL(sql);	
	}
	
	/**
	 * The column order fixes the cursor indexes: sid 0, pic 1, content 2, mcid 3, mname 4,
	 * createdate 5.
	 */
	public String createDBhelpStr()
	{
		return " sid VARCHAR" +   //AR索引圖ID Integer
		",pic VARCHAR" +   //圖片相對路徑 String
		", content VARCHAR" +		//XML壓縮相對路徑 String
		", mcid VARCHAR" +	//類別ID Integer
		", mname VARCHAR" + //類別名稱 String
		" , createdate VARCHAR ";  //建立時間 Date
	}
	
	/**
	 * Appends one ArSymbol per row to the caller's list without clearing it first; createdate is
	 * not read. If a read fails, the exception is printed and the rows added so far stay in the
	 * list.
	 */
	public void loadAll(ArrayList<ArSymbol> mapList)
	{
		ArSymbol symbol = new ArSymbol();
		Cursor rs=null;
		try{
			String sql = "select * from "+this.getTbName();
			rs = db.rawQuery(sql, null); 
			rs.moveToFirst(); 
			while (!rs.isAfterLast()) 
			{ // 判斷资料指标是否超过资料最后一行	
				symbol = new ArSymbol();
				symbol.setSid(SystemUtil.isIntNull(rs.getString(0)));
				symbol.setPic(rs.getString(1));
				symbol.setContent(rs.getString(2));
				symbol.setMcid(SystemUtil.isIntNull(rs.getString(3)));
				symbol.setMname(rs.getString(4));
			    mapList.add(symbol); 
			    rs.moveToNext(); // 游標移到下一行
			} 	
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
		      if(rs != null)
		        rs.close();
		} 			
	}
	
	/**
	 * Same scan as loadAll but produces one map per row, with string values under the column
	 * names; createdate is left out.
	 */
	public void loadAllMap(ArrayList<WeakHashMap<String, Object>> vipMapList)
	{
		Cursor rs=null;
		int i = 0;
		try{
			String sql = "select * from "+this.getTbName();
			rs = db.rawQuery(sql, null); 
			rs.moveToFirst(); 
			while (!rs.isAfterLast()) 
			{ // 判斷资料指标是否超过资料最后一行	
			    WeakHashMap<String, Object> vips = new WeakHashMap<String, Object>();
			    i = 0;
				vips.put("sid", rs.getString(i++));
				vips.put("pic", rs.getString(i++));
				vips.put("content", rs.getString(i++));
				vips.put("mcid",rs.getString(i++));
				vips.put("mname", rs.getString(i++));
			    vipMapList.add(vips); 
			    rs.moveToNext(); // 游標移到下一行
			} 	
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
		      if(rs != null)
		        rs.close();
		} 			
	}
	
	/**
	 * createdate is always the current time, whatever the symbol carries, and isCanbeRefresh
	 * relies on this stamp.
	 */
	public void save(ArSymbol symbol){
		
		ContentValues value = new ContentValues();
		value.put("sid", SystemUtil.isStrNull(symbol.getSid()));
		value.put("pic", SystemUtil.getImageSrc(symbol.getPic()));
		value.put("content", SystemUtil.getImageSrc(symbol.getContent()));
		value.put("mcid", SystemUtil.isStrNull(symbol.getMcid()));
		value.put("mname", SystemUtil.isStrNull(symbol.getMname()));		
		value.put("createdate", SystemUtil.getDateString(new Date()));
		db.insert(this.getTbName(), null, value);
	}	
	
	
	/**
	 * Empties the whole table. A failure is only logged.
	 */
	public void deleteData(){
		

		try {
			String delSql = "delete  from "+this.getTbName(); 
			db.execSQL(delSql); 
		}
		catch (Exception e) { 
			SystemUtil.Log(e); 
		}		
	}
	
    /**
     * Returns true when the table is empty or the first row's createdate is more than 86,400,000
     * ms (24 hours) old. For example, a row stamped 25 hours ago gives 90,000,000 > 86,400,000, so
     * it returns true; a row exactly 24 hours old returns false. Only the first row returned is
     * checked.
     */
    public boolean isCanbeRefresh()
    {
        String sql = "";
        Cursor rs=null;
        try {
            sql = "select * from "+this.getTbName();
            rs = db.rawQuery(sql, null); 
            rs.moveToFirst(); 
            if (!rs.isAfterLast())  
            {
                Date date =  SystemUtil.getDate(rs.getString(5));
                Date datenow = new Date();
                if(datenow.getTime() - date.getTime()>24*60*60*1000)
                {
                    return true;
                }else{
                    return false;
                }
            }else{
                return true;
            }
        }catch(Exception ex){
            ex.printStackTrace();
            // Any failure, such as a date that cannot be parsed, reports that no refresh is
            // needed.
            return false;
        }finally
        {
	          if(rs != null)
	            rs.close();
        }

    }
}
