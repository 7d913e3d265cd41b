/*
 * Keeps gift records in a SQLite table named after the helper's name argument, using the database
 * handle `db` inherited from DBHelper. save writes one record with each value normalised through
 * SystemUtil. The list form of load and deleteById pick one recipient uid's rows, split by whether
 * tuid holds a value; the other load fills one ArPresents by ugid. Both load methods read columns
 * by position, so they depend on the column order in onCreate.
 */
package com.gardefen.andriod.ar.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.db.helper.DBHelper;
import com.gardefen.andriod.util.SystemUtil;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class ArPresentDBHelper extends DBHelper 
{

	public ArPresentDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) 
	{
		super(context, name, factory, version);
		// The name must be set before onCreate, because the CREATE statement takes the table name
		// from getTbName.
		this.setTbName(name);
	    // Running onCreate from the constructor makes every new helper create its table; CREATE
	    // TABLE IF NOT EXISTS leaves an existing table and its rows untouched.
	    onCreate(db);	
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		super.onCreate(db);
		// Every column is VARCHAR, even the IDs, and the order fixes the cursor indexes: mgid 0,
		// ugid 1, gid 2, gname 3, pic 4, bigpic 5, mname 6, uid 7, username 8, rname 9, prize 10,
		// customContent 11, customImage 12, tuid 13, tusername 14, time 15, useTime 16.
		String sql = "CREATE TABLE IF NOT EXISTS "+this.getTbName()+
					" ( mgid VARCHAR" +   //會員贈送禮物ID Integer
					" ,ugid VARCHAR" +   //使用者ID Integer
					" ,gid VARCHAR" +		//禮物ID Integer
					" ,gname VARCHAR" +	//禮物Name String
					" ,pic VARCHAR" +	//禮物pic String
					" ,bigpic VARCHAR" +      //禮物BigPic String
					" ,mname VARCHAR" +    //收禮物人的姓名 String
					" ,uid VARCHAR" +		//收禮物人的ID Integer
					" ,username VARCHAR" + //送禮時，收禮時暱稱 String
					" ,rname VARCHAR" +	//禮物所對應的Realname String
					" ,prize VARCHAR" +	//禮物價格 String
					" ,customContent VARCHAR" +	//客制圖文 String
					" ,customImage VARCHAR" +	//客制圖片 String
					" ,tuid VARCHAR" +   //會員贈與人的ID Integer
					" ,tusername VARCHAR" + //會員贈與人的暱稱 String
					" ,time VARCHAR" + 	//贈與時間 String
					" ,useTime VARCHAR" +  //使用時間 String
                    " )";
		db.execSQL(sql);
	}
	
	@Override
	public void setTbName(String TbName)
	{
		super.setTbName(TbName);
	}
	
	/**
	 * Inserts a new row on every call without checking for an existing mgid, so saving the same
	 * gift twice stores two rows.
	 */
	public void save(ArPresents present)
	{
		ContentValues value = new ContentValues();
		value.put("mgid", SystemUtil.isStrNull(present.getMgid()));
		value.put("ugid", SystemUtil.isStrNull(present.getUgid()));
		value.put("gid", SystemUtil.isStrNull(present.getGid()));
		value.put("gname", SystemUtil.isStrNull(present.getGname()));
		value.put("pic", SystemUtil.getImageSrc(present.getPic()));
		value.put("bigpic", SystemUtil.getImageSrc(present.getBigpic()));
		value.put("mname", SystemUtil.isStrNull(present.getMname()));
		value.put("uid", SystemUtil.isStrNull(present.getUid()));
		value.put("username", SystemUtil.isStrNull(present.getUsername()));
		value.put("rname", SystemUtil.isStrNull(present.getRname()));
		value.put("prize", SystemUtil.isStrNull(present.getPrize()));
		value.put("customContent", SystemUtil.isStrNull(present.getCustomContent()));
		value.put("customImage", SystemUtil.isStrNull(present.getCustomImage()));
		value.put("tuid", SystemUtil.isStrNull(present.getTuid()));
		value.put("tusername", SystemUtil.isStrNull(present.getTusername()));
		value.put("time", SystemUtil.getDateStringStr(present.getTime()));
		value.put("useTime", SystemUtil.getDateStringStr(present.getUseTime()));
		// The row id returned by insert is ignored, so a failed insert is not reported to the
		// caller.
		db.insert(this.getTbName(), null, value);
	}
	
	/**
	 * Type 0 returns uid's rows with a non-empty tuid; type 1 returns rows whose tuid is NULL or
	 * empty, so the two types never share a row. Any other type leaves rs null, and the
	 * NullPointerException that follows is caught and logged, leaving the list unchanged.
	 */
	public void load(ArrayList<WeakHashMap<String, Object>> presentMapList,int uid,int type)
	{
		Cursor rs=null;
		int i =0;
		try{
			
			switch(type)
			{
			case 0:
				// The int uid is written inside quotes, so uid 42 becomes '42' and is compared as
				// text against the VARCHAR column. In SQL a NULL tuid does not satisfy != '', so
				// such rows fall only under type 1.
				String sql = "select * from "+this.getTbName()+" where uid = '"+uid+"' and tuid != ''";
				rs = db.rawQuery(sql, null); 
				break;
			case 1:
				sql = "select * from "+this.getTbName()+" where uid = '"+uid+"' and (tuid is null or tuid ='')";
				rs = db.rawQuery(sql, null);
				break;
			}
			// 注意资料类型
			rs.moveToFirst(); 
			while (!rs.isAfterLast()) 
			{ // 判斷资料指标是否超过资料最后一行	
			    // The keys are string literals, which stay strongly reachable, so the WeakHashMap
			    // does not drop these entries.
			    WeakHashMap<String, Object> presents = new WeakHashMap<String, Object>();
			    // i restarts at 0 for each row, so each key reads the column at the same position
			    // as in the CREATE statement.
			    i = 0;
				presents.put("mgid", rs.getString(i++));
				presents.put("ugid", rs.getString(i++));
				presents.put("gid", rs.getString(i++));
				presents.put("gname", rs.getString(i++));
				presents.put("pic", rs.getString(i++));
				presents.put("bigpic", rs.getString(i++));
				presents.put("mname", rs.getString(i++));
				presents.put("uid", rs.getString(i++));
				presents.put("username", rs.getString(i++));
				presents.put("rname", rs.getString(i++));
				presents.put("prize", rs.getString(i++));
				presents.put("customContent", rs.getString(i++));
				presents.put("customImage", rs.getString(i++));
				presents.put("tuid", rs.getString(i++));
				presents.put("tusername", rs.getString(i++));
				presents.put("time", rs.getString(i++));
				presents.put("useTime", rs.getString(i++));
			    // Rows are appended to the caller's list, which is never cleared here, so loading
			    // twice into one list repeats the rows.
			    presentMapList.add(presents);
			    
			    rs.moveToNext(); // 游標移到下一行
			} 	
		}catch(Exception ex){
			SystemUtil.Log(ex);
		}finally{
		      if(rs != null)
		        rs.close();
		}

	}
	
	/**
	 * Always returns a new ArPresents, whose fields stay unset when no row matches. When several
	 * rows match, each row overwrites the last, so the final row wins. Only mgid, username, time,
	 * bigpic, mname, rname, customContent and customImage are copied.
	 */
	public ArPresents load(String ugid)
	{
		String sql = "";
		Cursor rs=null;
		ArPresents present = new ArPresents();
		try{
			sql = "select * from "+this.getTbName()+" where ugid = ?";
			// ugid is bound as a parameter, and String.valueOf turns a null ugid into the text
			// "null".
			rs = db.rawQuery(sql, new String[] { String.valueOf(ugid) }); 
			rs.moveToFirst(); 
			while (!rs.isAfterLast()) 
			{
				// The indexes follow the CREATE order: 0 mgid, 8 username, 15 time, 5 bigpic, 6
				// mname, 9 rname, 11 customContent, 12 customImage.
				present.setMgid(SystemUtil.isIntNull(rs.getString(0)));
				present.setUsername(SystemUtil.isStrNull(rs.getString(8)));
				present.setTime(SystemUtil.getVipDate(rs.getString(15)));
				present.setBigpic(rs.getString(5));
				present.setMname(rs.getString(6));
				present.setRname(rs.getString(9));
				present.setCustomContent(rs.getString(11));
				present.setCustomImage(rs.getString(12));
			    rs.moveToNext(); // 游標移到下一行
			} 	
		}catch(Exception ex){
			SystemUtil.Log(ex);
		}finally{
		      if(rs != null)
		        rs.close();
		}
		return present;
	}
	
	/**
	 * Deletes the same two sets that load selects, using the same type values. Any other type
	 * matches no case and deletes nothing.
	 */
	public void deleteById(int uid,int type)
	{
		try { 
			switch(type)
			{
			case 0:
				String delSql = "delete from "+this.getTbName()+ " where uid= '" + uid + "' and tuid != ''"; 
				db.execSQL(delSql); 
				break;
			case 1:
				delSql = "delete from "+this.getTbName()+ " where uid= '" + uid + "' and (tuid is null or tuid = '')"; 
				db.execSQL(delSql); 
				break;
			}
			
		} 
		catch (Exception e) { 
			SystemUtil.Log("delete present fail", e.getMessage(), "e"); 
		}
	}
	
	/**
	 * Removes every row with this gift ID, whatever its uid or tuid.
	 */
	public void delById(String gid)
	{
		try { 
			String delSql = "delete from "+this.getTbName()+ " where gid= ?"; 
			db.execSQL(delSql, new Object[] { String.valueOf(gid) }); 
		} 
		catch (Exception e) { 
			SystemUtil.Log("delete present fail", e.getMessage(), "e"); 
		}
	}
}
