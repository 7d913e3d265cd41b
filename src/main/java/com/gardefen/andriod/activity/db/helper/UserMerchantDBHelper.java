/*
 * Caches merchants in a local SQLite table, grouped by a cid category, and keyed by mcid. save
 * turns a Merchant into a row. queryIsMerchant and queryMerchant look a row up by mcid. loadAll
 * and loadLocation turn the rows of one cid into WeakHashMaps for a list, optionally filtered by a
 * name fragment. loadAll uses the stored distance column, while loadLocation works out a distance
 * for each row from the caller's BDLocation. The constructor creates the table and then passes the
 * msgdesc column to updateAlterTable. Rows are read by column position, so the column order in
 * onCreate and the added msgdesc column must stay fixed.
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
import java.util.WeakHashMap;

/**
 * DB操作类
 *
 */
public class UserMerchantDBHelper extends DBHelper{
	/**
	 * setTbName must come before onCreate and onUpdate, since both build their SQL from getTbName.
	 */
	public UserMerchantDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.setTbName(name);
		this.onCreate(db);
		onUpdate();
	}
	private void onUpdate(){
		  try {
		    	// The CREATE statement has 13 columns, indexes 0–12; msgdesc is requested here and
		    	// is read as index 13 everywhere below.
		    	this.updateAlterTable(this.getTbName(), "msgdesc", "VARCHAR");
			}catch (Exception e) {
				SystemUtil.Log(e);
			}
	}
	/**
	 * 保存信息
	 * @param merchant
	 */
	public boolean save(Merchant merchant,int cid ,boolean isSame){
		Cursor cursor = null;
		try {
			String selpmcidStr = "select * from "+getTbName()+" where mcid = '"+merchant.getMcid()+"'";
			cursor = db.rawQuery(selpmcidStr, null);
			// An existing mcid blocks the insert only when isSame is false; with isSame true
			// another row is inserted, so several rows can share one mcid.
			if(cursor.getCount()>0 && !isSame){
				return false;
			}
			
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", merchant.getName());
			contentValues.put("img", SystemUtil.getImageSrc(merchant.getImagesrc()));
			// Every saved row starts with distance 0, which is what loadAll's distance filter and
			// ordering compare against.
			contentValues.put("distance", 0);
			contentValues.put("telphone", SystemUtil.isStrNull(merchant.getRelationmobile()));
			contentValues.put("latitude", merchant.getLatitude());
			contentValues.put("longitude", merchant.getLongitude());
			contentValues.put("location", merchant.getLocation());
			contentValues.put("cid", cid);
			contentValues.put("mcid", merchant.getMcid());
			contentValues.put("pmcid", merchant.getPmcid());
			contentValues.put("addressname", merchant.getAddressName());
			// A null aid is stored as 0 rather than left empty.
			contentValues.put("aid", merchant.getAid()==null?0:merchant.getAid());
			contentValues.put("muid", merchant.getUid());
			contentValues.put("msgdesc", merchant.getMsgdesc());
			db.insert(getTbName(), null, contentValues);
		}catch (Exception e) {
			SystemUtil.Log("UserMerchantDBHelper.save", e.getMessage(),"e");
			return false;
		}finally{
			if(cursor!=null)
				cursor.close();
			closeDB();
		}
		return true;
	}
	/**
	 * 查询商家是否存在
	 */
	public Boolean queryIsMerchant(Integer mcid){
		Cursor cursor = null;
		try {
			String selpmcidStr = "select * from "+getTbName()+" where mcid = '"+mcid+"'";
			cursor = db.rawQuery(selpmcidStr, null);
			// Any row with this mcid gives true; no rows or an exception gives false.
			if(cursor.getCount()>0){
				return true;
			}
			
		}catch (Exception e) {
			SystemUtil.Log("UserMerchantDBHelper.queryIsMerchant", e.getMessage(),"e");
		}finally{
			if(cursor!=null)
				cursor.close();
			closeDB();
		}
		return false;
	}
	
	
	/**
	 * 查询商家
	 */
	public Merchant queryMerchant(String mcid){
		Cursor cursor = null;
		Merchant merchant = null;
		try {
			// Returns null when no row has this mcid.
			cursor = db.rawQuery("select * from "+getTbName()+" where mcid = ?", new String[]{String.valueOf(mcid)});
			cursor.moveToFirst();
			// If several rows share the mcid, each one overwrites the merchant, so the last row
			// read is returned.
			while(!cursor.isAfterLast()) {
				merchant = new Merchant();
				merchant.setName(SystemUtil.isStrNull(cursor.getString(0)));
				merchant.setImagesrc(SystemUtil.isStrNull(cursor.getString(1)));
				merchant.setTelphone(SystemUtil.isStrNull(cursor.getString(3)));
				// Latitude and longitude are VARCHAR; text that does not parse throws, the error
				// is logged, and the result is whichever merchant, if any, was fully built before
				// the failing row.
				merchant.setLatitude(Double.parseDouble(cursor.getString(4)));
				merchant.setLongitude(Double.parseDouble(cursor.getString(5)));
				merchant.setLocation(SystemUtil.isStrNull(cursor.getString(6)));
				merchant.setAddressName(SystemUtil.isStrNull(cursor.getString(10)));
				merchant.setCid(SystemUtil.isIntNull(SystemUtil.isStringNull(cursor.getInt(7))));
				merchant.setMcid(SystemUtil.isIntNull(SystemUtil.isStringNull(cursor.getInt(8))));
				merchant.setPmcid(SystemUtil.isIntNull(SystemUtil.isStringNull(cursor.getInt(9))));
				merchant.setAid(SystemUtil.isIntNull(SystemUtil.isStringNull(cursor.getString(11))));
				merchant.setUid(SystemUtil.isIntNull(SystemUtil.isStringNull(cursor.getString(12))));
				// Index 12 (muid) fills uid and index 13 fills msgdesc, matching the keys that
				// save writes.
				merchant.setMsgdesc(SystemUtil.isStrNull(cursor.getString(13)));
				cursor.moveToNext();
			}
		}catch (Exception e) {
			SystemUtil.Log("UserMerchantDBHelper.queryMerchant", e.getMessage(),"e");
		}finally{
			if(cursor!=null)
				cursor.close();
			closeDB();
		}
		return merchant;
	}
	
	
	/**
	 * 加载数据
	 * @param merchantMapList
	 */
	public void loadAll(ArrayList<WeakHashMap<String,Object>>  merchantMapList,double distance, int cid,String key){
		Cursor cursor = null;
		try {
			// A key made only of spaces counts as no key; a real key is matched anywhere in the
			// name through LIKE %key%.
			if(key!=null&&!"".equals(key.trim())){
				if(distance>0){
					// distance is multiplied by 1000 before the comparison, so distance 2.5
					// becomes "distance <= 2500.0" against the stored integer column.
					cursor = db.rawQuery("select * from "+getTbName()+" where cid = "+cid+" and distance <= "+distance*1000+" and name like ? order by distance", new String[]{"%"+key+"%"});
				}else{
					cursor = db.rawQuery("select * from "+getTbName()+" where cid = "+cid+" and name like ? order by distance", new String[]{"%"+key+"%"});
				}
			}else{
				if(distance>0){
					cursor = db.rawQuery("select * from "+getTbName()+" where cid = "+cid+" and distance <= "+distance*1000+" order by distance", null);
				}else{
					cursor = db.rawQuery("select * from "+getTbName()+" where cid = "+cid+" order by distance", null);
				}
			}
			cursor.moveToFirst();
        	while(!cursor.isAfterLast()) {
        		WeakHashMap<String,Object> map = new WeakHashMap<String, Object>();
        		map.put("name",  cursor.getString(0));
        		map.put("img", cursor.getString(1));
        		// The stored integer distance is turned into display text by
        		// SystemUtil.getDistance before it goes into the map.
        		map.put("distance", SystemUtil.getDistance(cursor.getInt(2)));
        		map.put("telphone", cursor.getString(3));
        		map.put("latitude", cursor.getString(4));
        		map.put("longitude", cursor.getString(5));
        		map.put("location", cursor.getString(6));
        		map.put("cid", cursor.getString(7));
        		map.put("mcid", cursor.getString(8));
        		map.put("pmcid", cursor.getString(9));
        		map.put("addressname", cursor.getString(10));
        		map.put("aid", cursor.getString(11));
        		map.put("muid", cursor.getString(12));
        		map.put("msgdesc", cursor.getString(13));
        		merchantMapList.add(map);
        		cursor.moveToNext();
        	}
		} catch (Exception e) {
			SystemUtil.Log("UserMerchantDBHelper.loadAll", e.getMessage(),"e");
		}finally{
			if(cursor!=null)
				cursor.close();
			closeDB();
		}
	}
	/**
	 * 加载数据
	 * @param merchantMapList
	 */
	public void loadLocation(ArrayList<WeakHashMap<String,Object>>  merchantMapList,double distance,BDLocation myLocation, int cid,Boolean isConCity,String key){
		Cursor cursor = null;
		try {
			// For example, distance 5000 gives distances 5.0; the value is only tested for being
			// positive in the conditions below.
			double distances = distance/1000;
			if(key!=null&&!"".equals(key.trim())){
				if(!isConCity&&myLocation!=null&&myLocation.getLatitude()>0&&myLocation.getLongitude()>0&&distances>0){
					cursor = db.rawQuery("select * from "+getTbName()+" where cid = "+cid+" and name like ?", new String[]{"%"+key+"%"});
				}else{
					cursor = db.rawQuery("select * from "+getTbName()+" where cid = "+cid+" and name like ?", new String[]{"%"+key+"%"});
				}
			}else{
				if(!isConCity&&myLocation!=null&&myLocation.getLatitude()>0&&myLocation.getLongitude()>0&&distances>0){
					cursor = db.rawQuery("select * from "+getTbName()+" where cid = "+cid, null);
				}else{
					cursor = db.rawQuery("select * from "+getTbName()+" where cid = "+cid, null);
				}
			}
			cursor.moveToFirst();
        	while(!cursor.isAfterLast()) {
        		WeakHashMap<String,Object> map = new WeakHashMap<String, Object>();
        		map.put("name",  cursor.getString(0));
        		map.put("img", cursor.getString(1));
        		// A distance is computed only when the caller is not in the isConCity mode and has
        		// a location with positive latitude and longitude; otherwise the map gets an empty
        		// string.
        		if(!isConCity&&myLocation!=null&&myLocation.getLatitude()>0&&myLocation.getLongitude()>0){
        			// getDistanceOfTwoPoints takes longitude before latitude for each point, so
        			// column 5 (longitude) is passed before column 4 (latitude); the result is cut
        			// to an int before formatting.
        			double distanceRes = SystemUtil.getDistanceOfTwoPoints(myLocation.getLongitude(),myLocation.getLatitude(),Double.parseDouble(cursor.getString(5)),Double.parseDouble(cursor.getString(4)));
            		map.put("distance", SystemUtil.getDistance((int)distanceRes));
        		}else{
        			map.put("distance","");
        		}
        	
        		map.put("telphone", cursor.getString(3));
        		map.put("latitude", cursor.getString(4));
        		map.put("longitude", cursor.getString(5));
        		map.put("location", cursor.getString(6));
        		map.put("cid", cursor.getString(7));
        		map.put("mcid", cursor.getString(8));
        		map.put("pmcid", cursor.getString(9));
        		map.put("addressname", cursor.getString(10));
        		map.put("aid", cursor.getString(11));
        		map.put("muid", cursor.getString(12));
        		map.put("msgdesc", cursor.getString(13));
        		merchantMapList.add(map);
        		cursor.moveToNext();
        	}
		} catch (Exception e) {
			SystemUtil.Log("UserMerchantDBHelper.loadAll", e.getMessage(),"e");
		}finally{
			if(cursor!=null)
				cursor.close();
			closeDB();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db){
		// Positions here fix the cursor indexes used by queryMerchant, loadAll and loadLocation:
		// name 0, img 1, distance 2, telphone 3, latitude 4, longitude 5, location 6, cid 7, mcid
		// 8, pmcid 9, addressname 10, aid 11, muid 12.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+getTbName()+" (name VARCHAR,img VARCHAR,distance int, telphone VARCHAR,latitude VARCHAR,longitude VARCHAR,location VARCHAR,cid int,mcid VARCHAR, pmcid VARCHAR, " +
				"addressname VARCHAR," +
				"aid VARCHAR, " +
				"muid VARCHAR )");
	}
	
	/**
	 * 删除
	 */
	public void deleteByCid(int cid,String cy){
		try { 
			// Removes every cached merchant in this cid; a failure is only logged.
			db.execSQL("delete from "+getTbName()+" where cid="+cid);
		} catch (Exception e) {
			SystemUtil.Log("delete merchant fail", e.getMessage(), "e");
		}
	}
}
