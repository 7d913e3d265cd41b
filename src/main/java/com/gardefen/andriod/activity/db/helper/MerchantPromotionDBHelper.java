/*
 * Caches merchant promotions in a table keyed by mpid, one row per promotion. createDBhelpStr
 * holds the column list, so onCreate and onUpgrade build the same layout. The constructor creates
 * the table and then runs onUpdate. save inserts only promotions not yet stored, and loadAll and
 * loadByimageSrc turn rows back into maps by column position. delete removes one merchant's rows,
 * or all rows when given "0".
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.Promotion;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class MerchantPromotionDBHelper extends DBHelper {

	public MerchantPromotionDBHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		// 创建表
		onCreate(db);
		// 如需升级当前表执行操作
		onUpdate();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName() + " (" + createDBhelpStr() + ")");
	}
	
	/**
	 * 数据库表属性
	 * @return
	 */
	public String createDBhelpStr(){
		// The readers depend on this order: index 0 is mpid and index 10 is relationmobile. A new
		// column must go at the end, or every cursor index must change.
		return  "mpid VARCHAR ,mcid VARCHAR,productName VARCHAR, description VARCHAR,imagesrc VARCHAR,starttime VARCHAR, endtime VARCHAR" +
				", scope VARCHAR, mname VARCHAR, location VARCHAR,relationmobile VARCHAR, PRIMARY KEY (mpid)" ;
	}

	/**
	 * 预留的表升级操作
	 */
	private void onUpdate() {
	}
	/**
	 * 添加优惠信息
	 * @param promotion
	 * @return
	 */
	public boolean save(Promotion promotion) {
		boolean flag = false;
		Cursor cu = null;
		try {
			cu = db.rawQuery("select * from " + getTbName()
					+ " where mpid = ? ", new String[] { String.valueOf(promotion.getMpid()) });
			// A promotion whose mpid is already stored is left unchanged and save returns false,
			// so true means a new row was written. Because mpid is the primary key, this check
			// keeps a second insert for the same mpid from being attempted.
			if (cu.getCount() <= 0) {
				ContentValues values = new ContentValues();
				values.put("mpid", promotion.getMpid());
				values.put("mcid", promotion.getMcid());
				values.put("productName", SystemUtil.isStrNull(promotion.getProductName()));
				values.put("description", SystemUtil.isStrNull(promotion.getDescription()));
				values.put("imagesrc", SystemUtil.getImageSrc(promotion.getImagesrc()));
				values.put("starttime", SystemUtil.isStrNull(promotion.getStarttime()));
				values.put("endtime", SystemUtil.isStrNull(promotion.getEndtime()));
				values.put("scope", SystemUtil.isStrNull(promotion.getScope()));
				values.put("mname", SystemUtil.isStrNull(promotion.getMname()));
				values.put("location", SystemUtil.isStrNull(promotion.getLocation()));
				values.put("relationmobile",SystemUtil.isStrNull(promotion.getRelationmobile()));
				db.insert(getTbName(), null, values);
				flag = true;
			}
		} catch (Exception e) {
			SystemUtil.Log("HongKongDBHelper.save", e.getMessage(), "e");
		} finally {
			if (cu != null)
				cu.close();
		}
		return flag;
	}

	/**
	 * 从数据库中获取指定商家的所有优惠信息
	 */
	public void loadAll(ArrayList<WeakHashMap<String, Object>> list,String mcid) {
		Cursor cu = null;
		try {
			cu = db.rawQuery("select * from " + getTbName() + " where mcid = ?",
					new String[] { String.valueOf(mcid) });
			cu.moveToFirst();

			while (!cu.isAfterLast()) {
				WeakHashMap<String, Object> wmap = new WeakHashMap<String, Object>();
				wmap.put("mpid", cu.getString(0));
				wmap.put("mcid", cu.getString(1));
				wmap.put("productName", cu.getString(2));
				wmap.put("description", cu.getString(3));
				wmap.put("imagesrc", cu.getString(4));
				wmap.put("starttime", cu.getString(5));
				wmap.put("endtime", cu.getString(6));
				wmap.put("scope", cu.getString(7));
				wmap.put("mname", cu.getString(8));
				wmap.put("location", cu.getString(9));
				wmap.put("relationmobile", cu.getString(10));
				list.add(wmap);
				cu.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("MerchantPromotionDBHelper.loadAll", e.getMessage(), "e");
		} finally {
			if (cu != null)
				cu.close();
			// closeDB runs in finally, after the cursor is closed, whether or not the query
			// succeeded.
			closeDB();
		}
	}

	/**
	 * 通过mpid获取商圈优惠信息
	 * @param mpid
	 * @return
	 */
	public WeakHashMap<String, Object> loadByimageSrc(String mpid) {
		// With no matching row, the empty map created here is returned, never null. With several
		// rows the last one read would win, though the mpid key allows at most one.
		WeakHashMap<String, Object> wmap = new WeakHashMap<String, Object>();
		Cursor cu = null;
		try {
			cu = db.rawQuery("select * from " + getTbName() + " where mpid = ?",
					new String[] { String.valueOf(mpid) });
			cu.moveToFirst();
			while (!cu.isAfterLast()) {
				wmap = new WeakHashMap<String, Object>();
				wmap.put("mpid", cu.getString(0));
				wmap.put("mcid", cu.getString(1));
				wmap.put("productName", cu.getString(2));
				wmap.put("description", cu.getString(3));
				wmap.put("imagesrc", cu.getString(4));
				wmap.put("starttime", cu.getString(5));
				wmap.put("endtime", cu.getString(6));
				wmap.put("scope", cu.getString(7));
				wmap.put("mname", cu.getString(8));
				wmap.put("location", cu.getString(9));
				wmap.put("relationmobile", cu.getString(10));
				cu.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log(e);
		} finally {
			if (cu != null)
				cu.close();
		}
		return wmap;
	}

	/**
	 * 删除指定商家优惠
	 * mcid为"0"时删除所有优惠
	 */
	public void delete(String mcid) {
		// There is no try block here, so an SQL error reaches the caller. A null mcid takes the
		// second branch and matches the text "null".
		if("0".equals(mcid))
			db.execSQL("delete from " + getTbName());
		else 
			db.execSQL("delete from " + getTbName() + " where mcid=?", new Object[] { String.valueOf(mcid) });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升级老数据库表属性
		updateAlterPrimaryTable(getTbName(), "mpid", createDBhelpStr());
	}

}
