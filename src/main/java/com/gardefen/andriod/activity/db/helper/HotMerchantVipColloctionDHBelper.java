/*
 * Caches a list of hot merchant VIP cards in a three-column table named after the helper and
 * created at construction. save adds one card with its image path made absolute.
 * deleteHotMerchantVip empties the table, and loadAll reads every row back into maps and then
 * closes the database.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.MerchantHotVip;

import java.util.ArrayList;
import java.util.HashMap;

public class HotMerchantVipColloctionDHBelper extends DBHelper
{

	public HotMerchantVipColloctionDHBelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
		this.setTbName(name);
	    onCreate(db);
	}
	/**
	 * Returns false only when an exception reaches the catch, which discards it.
	 */
	public boolean save(MerchantHotVip vipCollocontion){
		 try{
			 ContentValues cv = new ContentValues();
			 cv.put("vname", vipCollocontion.getVname());
			 cv.put("imageSrc", this.getImageSrc(vipCollocontion));
			 cv.put("colloctionid", vipCollocontion.getColloctionid());
			 db.insert(getTbName(), null, cv)  ;
			 return true;
		 }catch(Exception ex){
			 
		 }
		 return false;
	}
	
   public void deleteHotMerchantVip(){
	   // Removes all rows with no filter; exceptions propagate to the caller.
	   db.execSQL("delete from " + this.getTbName());
   }
    
	// 相对路径补上服务器地址
	private String getImageSrc(MerchantHotVip vip){
		 // A path such as "/img/a.png" becomes STATUSNET_HOST followed by that path, a value
		 // starting with "http" is kept as is, and null or empty yields "".
		 return vip.getImageSrc()!=null && !"".equals(vip.getImageSrc())?(vip.getImageSrc().startsWith("http")?vip.getImageSrc():DWConstants.STATUSNET_HOST+vip.getImageSrc()):"";
	} 
    
	public void loadAll(ArrayList<HashMap<String, Object>> vipCollocontionMapList){
		Cursor ret = null;
		try{
			// Indices 0 to 2 follow the column order in onCreate: vname, imageSrc, colloctionid.
			ret = db.rawQuery("select * from "+this.getTbName(),null);
			ret.moveToFirst();
			while(!ret.isAfterLast()){
				HashMap<String, Object> vipCollocontionMap = new HashMap<String, Object>();
				vipCollocontionMap.put("vname", ret.getString(0));
				vipCollocontionMap.put("imageSrc", ret.getString(1));
				vipCollocontionMap.put("colloctionid", ret.getString(2)); 
				vipCollocontionMapList.add(vipCollocontionMap);
				ret.moveToNext();
			}
		}catch(Exception e){
			SystemUtil.Log("HotMerchantVipColloctionDHBelper.loadAll", e.getMessage(), "e");
		}finally{
			if(ret!=null){
				 ret.close();
			}
			// closeDB runs after every load, even one that failed, so the database is closed each
			// time this method returns.
			this.closeDB();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase _db)
	{
        _db.execSQL(
                   "CREATE TABLE IF NOT EXISTS "+
                    this.getTbName()+
                    " (vname VARCHAR,imageSrc VARCHAR, colloctionid VARCHAR)");   
	}

}
