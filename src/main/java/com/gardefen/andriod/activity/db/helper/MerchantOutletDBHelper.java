/*
 * Stores merchant outlet rows in a SQLite table named by the constructor's name argument, and
 * reads them back as maps for display. The constructor creates the table, save inserts one row per
 * Merchant, deleteByMcid removes rows by pmcid, and loadAll fills a caller-supplied list with the
 * rows sharing a pmcid. When a location is known, loadAll also adds a distance to each row.
 * loadAll reads columns by position, so it follows the column order in onCreate.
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

public class MerchantOutletDBHelper extends DBHelper {
	
	/**
	 * The same name goes to the superclass and becomes the table name. onCreate is called directly
	 * with the inherited db, and IF NOT EXISTS makes repeated construction harmless.
	 */
	public MerchantOutletDBHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName()
				+ " (mname VARCHAR,mcid VARCHAR,pmcid VARCHAR, address VARCHAR, telphone VARCHAR, longitude VARCHAR, latitude VARCHAR, location VARCHAR )");
	}

	/**
	 * 添加商家信息
	 * @param merchant
	 * @return
	 */
	public boolean save(Merchant merchant){
		// The flag only reports that no exception was thrown. A null merchant returns false
		// without touching db.
		boolean flag = false;
		if(merchant != null){
			try {
				ContentValues values = new ContentValues();
				values.put("mname", merchant.getName());
				values.put("mcid", merchant.getMcid());
				values.put("pmcid", merchant.getPmcid());
				values.put("address", merchant.getAddressName());
				values.put("telphone", SystemUtil.isStrNull(merchant.getRelationmobile()));
				values.put("longitude", merchant.getLongitude());
				values.put("latitude", merchant.getLatitude());
				values.put("location", merchant.getLocation());
				db.insert(getTbName(), null, values);
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	public void deleteByMcid(String mcid) {
		try {
			// The argument is matched against the pmcid column, so every row grouped under that
			// value is removed. A failure is logged, not thrown.
			db.execSQL("delete from " + getTbName() + " where pmcid=?", new Object[] { mcid });
		} catch (Exception e) {
			
			SystemUtil.Log("delete merchant fail", e.getMessage(), "e");
		}
	}
	
	/**
	 * 获取所有商圈中的商家
	 * @param merchantList
	 * @param pmcid
	 * @param myLocation
	 */
	public void loadAll(ArrayList<WeakHashMap<String, Object>> merchantList, String pmcid,BDLocation myLocation) {
		Cursor cu = null;
		try {
			cu = db.rawQuery("select * from " + getTbName() + " where pmcid = ?", new String[] { String.valueOf(pmcid) });
			cu.moveToFirst(); 
			while (!cu.isAfterLast()) {
				WeakHashMap<String, Object> wmap = new WeakHashMap<String, Object>();
				wmap.put("mname", cu.getString(0));
				wmap.put("mcid", cu.getString(1));
				wmap.put("pmcid", cu.getString(2));
				wmap.put("address", cu.getString(3));
				wmap.put("telphone",cu.getString(4));
				wmap.put("longitude",cu.getString(5));
				wmap.put("latitude",cu.getString(6));
				wmap.put("location",cu.getString(7));
				if(myLocation!=null){
					// The distance is truncated to int before SystemUtil.getDistance formats it. A
					// non-numeric longitude or latitude throws, which ends the loop; the rows
					// already added stay in merchantList.
					wmap.put("distance", SystemUtil.getDistance((int)SystemUtil.getDistanceOfTwoPoints(myLocation.getLongitude(), myLocation.getLatitude(), Double.parseDouble(cu.getString(5)), Double.parseDouble(cu.getString(6)))));
				} else {
					wmap.put("distance", "");
				}
				merchantList.add(wmap);
				cu.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cu != null)
				cu.close();
			// This runs whether the query succeeds or fails.
			closeDB();
		}
	}

	
	
}
