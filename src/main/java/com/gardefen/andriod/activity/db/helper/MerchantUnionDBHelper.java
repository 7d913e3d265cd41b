/*
 * Keeps a local table of merchant entries, each tied to a parent id pmcid, and turns them into
 * display maps. save and setAdd add rows; save first puts a fixed label in front of service
 * detail, location and phone. exisMerchantUnion checks one (mcid, pmcid) pair, and loadAll reads
 * one parent's rows into maps ordered by distance from a given location. deleteByUvid and setDel
 * remove rows. All methods share the inherited db handle and the table named by the constructor
 * argument.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.SystemUtil;
import com.baidu.location.BDLocation;
import com.cyraria.openfire.model.Merchant;

import java.util.ArrayList;
import java.util.HashMap;

public class MerchantUnionDBHelper extends DBHelper {

	public MerchantUnionDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		// As in the queue helper, the name is both passed to DBHelper and used as the table name,
		// and onCreate runs at construction. This onCreate does not call super.
		onCreate(db);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// loadAll reads by position, so mcid must stay column 0 through relationmobile at 7.
		// Longitude (5) and latitude (6) give the distance; a row without numbers there shows none.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+getTbName()+" (" +
				"mcid VARCHAR," +
				"pmcid VARCHAR," +
				"name VARCHAR," +
				"servicedetail VARCHAR," +
				"location VARCHAR," +
				"longitude VARCHAR," +
				"latitude VARCHAR," +
				"relationmobile VARCHAR " +
				")");
	}

	public boolean save(Merchant merchant,String pmcid)
	{			
		// A null merchant gives false with nothing written. No check for an existing (mcid, pmcid)
		// row is made here, so repeated saves add further rows for the same pair, and loadAll
		// lists each of them.
		if(null!=merchant)
		{
			try {
				ContentValues values = new ContentValues();
				values.put("mcid", merchant.getMcid());
				values.put("pmcid",pmcid);
				values.put("name", merchant.getName());
				values.put("servicedetail", getServicedetail(SystemUtil.isStrNull(merchant.getServicedetail())));
				values.put("location", getLocation(SystemUtil.isStrNull(merchant.getLocation())));
				values.put("longitude", merchant.getLongitude());
				values.put("latitude", merchant.getLatitude());
				values.put("relationmobile", Relationmobile(SystemUtil.isStrNull(merchant.getRelationmobile())));
				db.insert(getTbName(), null, values);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public String getServicedetail(String servicedetail)
	{
		// Each of these three helpers returns its argument behind a fixed label, so the stored
		// text reads as label plus value. loadAll hands the labelled text back unchanged.
		return "优惠：" + servicedetail;
	}
	
	public String Relationmobile(String relationmobile)
	{
		return "电话：" + relationmobile;
	}

	public String getLocation(String locationdetail)
	{
		return "地址：" + locationdetail;
	}
	
	public boolean exisMerchantUnion(String mcid,String pmcid)
	{
		// The result is true when the pair is absent and false when a row exists. An exception
		// also yields false.
		boolean flag=false;
		Cursor cursor = null; 
		try {
			cursor = db.rawQuery("select * from " + getTbName()+" where mcid = ? and pmcid = ?",
					new String[] { String.valueOf(mcid), String.valueOf(pmcid) });
			if (cursor.getCount() > 0) {
				flag=false;
			}else
				flag=true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return flag;
	}
	
	
	public void loadAll(ArrayList<HashMap<String, Object>> merchantUnionMapList,String pmcid,BDLocation myLocation) {
		Cursor cursor = null; 
		try {
			// Maps go into the caller's list, which is not cleared, so entries already there take
			// part in the ordering. On an empty cursor, moveToFirst fails and isAfterLast is true,
			// so the loop body never runs.
			cursor = db.rawQuery("select * from " + getTbName()+" where pmcid = ?", new String[] { String.valueOf(pmcid) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("mcid",cursor.getString(0));
				map.put("pmcid",cursor.getString(1));
				map.put("name",cursor.getString(2));
				map.put("servicedetail",cursor.getString(3));
				map.put("location",cursor.getString(4));
				map.put("longitude",cursor.getString(5));
				map.put("latitude",cursor.getString(6));
		    	map.put("relationmobile",cursor.getString(7));
		    	// Without a location every dip is 0. The truncated int distance is the sort key
		    	// below. A row whose coordinate fails to parse gets dip 0 and an empty distance.
		    	int dip = 0;
		    	boolean located = null != myLocation;
		    	if (located) {
		    		try {
		    			dip = (int)SystemUtil.getDistanceOfTwoPoints(myLocation.getLongitude() ,myLocation.getLatitude() 
		    					,Double.parseDouble(cursor.getString(5))
		    					,Double.parseDouble(cursor.getString(6)));
		    		} catch (RuntimeException e) {
		    			located = false;
		    		}
		    	}
		    	map.put("dip", dip);
		    	if(located)
		    		map.put("distance", SystemUtil.getDistance(dip));
		    	else
		    		map.put("distance","");
		    	// keep the list sorted by distance
		    	int seat = 0;
			    // The scan stops at the first entry with a larger dip and inserts there, so equal
			    // dips keep their read order. With dips 100, 300, 300, 500, a new 300 gets seat 3,
			    // giving 100, 300, 300, 300, 500.
			    for (int i = 0; i < merchantUnionMapList.size(); i++) {
			    	if(SystemUtil.isIntNull(merchantUnionMapList.get(i).get("dip")) > dip) break;
			    	seat = i + 1;
			    }
			    merchantUnionMapList.add(seat, map);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**根据uvid删除数据**/
	public void deleteByUvid(String pmcid){
		try {
			// Every row of the given parent is removed. A failure is only logged.
			db.execSQL("delete from " + getTbName()+" where pmcid=?", new Object[] { pmcid });
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	/**
	 * 增加下属商户
	 */
	public void setAdd(String mcid,String pmcid,String name,String servicedetail,
			     String location,String longitude,String latitude,String relationmobile){
		try {
			// Unlike save, the values are stored exactly as given, without labels and without a
			// duplicate check.
			ContentValues values = new ContentValues();
			values.put("mcid",mcid);
			values.put("pmcid",pmcid);
			values.put("name", name);
			values.put("servicedetail", servicedetail);
			values.put("location", location);
			values.put("longitude", longitude);
			values.put("latitude", latitude);
			values.put("relationmobile",relationmobile);
			db.insert(getTbName(), null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean setDel(String mcid,String pmcid){
		try {
			// Only rows matching both ids are deleted, and null ids become the text "null". False
			// comes back only when execSQL throws.
			String str="delete  from " + getTbName()+" where mcid = ? and pmcid= ?";
			db.execSQL(str, new Object[] { String.valueOf(mcid), String.valueOf(pmcid) });
			return true;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
}
