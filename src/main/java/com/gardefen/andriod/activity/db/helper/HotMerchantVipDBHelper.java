/*
 * Caches recommended merchant VIP entries in one SQLite table named by the constructor's name
 * argument. save adds one normalised entry per call, deleteData clears the entries of a
 * colloctionid, and loadAll reads them back as maps. loadAll also joins a second table to flag
 * which entries the given user has already taken.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.MerchantHotVip;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 热荐商户vip
 *
 */
public class HotMerchantVipDBHelper extends DBHelper {

	/**
	 * The name goes to the superclass and also becomes the table name; CREATE TABLE IF NOT EXISTS
	 * makes the direct onCreate call harmless when the table already exists.
	 */
	public HotMerchantVipDBHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		this.onCreate(db);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName()
				+ " (vid VARCHAR,vname VARCHAR, imageSrc VARCHAR, advtitle VARCHAR, mname VARCHAR, longitude VARCHAR, latitude VARCHAR, colloctionid VARCHAR )");
	}

	/**
	 * Adds a row on every call, even for a vid already stored; any exception is dropped and gives
	 * false.
	 */
	public boolean save(MerchantHotVip merchantVip) {
		boolean status = false;
		try {
			ContentValues values = new ContentValues();
			values.put("vid", merchantVip.getVid());
			values.put("vname", merchantVip.getVname());
			values.put("imageSrc", getImageSrc(merchantVip));
			values.put("advtitle", getAdvtitle(merchantVip));
			values.put("mname", merchantVip.getMname());
			values.put("longitude", merchantVip.getLongitude());
			values.put("latitude", merchantVip.getLatitude());
			values.put("colloctionid", merchantVip.getColloctionid());
			db.insert(getTbName(), null, values);
			status = true;
		} catch (Exception e) {
		}

		return status;

	}
	
	/**
	 * A null title or the literal text "null" is stored as an empty string.
	 */
	private String getAdvtitle(MerchantHotVip merchantVip) {
		if (merchantVip.getAdvtitle() != null && !"null".equals(merchantVip.getAdvtitle()))
		{
			return merchantVip.getAdvtitle();
		}else{
			return "";
		}
	}

	/**
	 * Relative paths get DWConstants.STATUSNET_HOST prepended, so "pic/1.jpg" becomes
	 * STATUSNET_HOST + "pic/1.jpg"; anything starting with "http" is kept as is, and null or empty
	 * becomes "".
	 */
	private String getImageSrc(MerchantHotVip merchantVip) {
		if (merchantVip.getImageSrc()!=null&&!"".equals(merchantVip.getImageSrc())) {

			if (merchantVip.getImageSrc().startsWith("http")) {
				return merchantVip.getImageSrc();
			}else{
				return DWConstants.STATUSNET_HOST+merchantVip.getImageSrc();
			}
		}else{
			return "";
		}
	}

	public void loadAll(
			ArrayList<WeakHashMap<String, Object>> discountMapList, String tabname, String colloctionId, String username) {
		Cursor cursor = null;
		try {
			// isstats is NULL when the left join finds no tabname row with this vid and username;
			// otherwise SQLite adds the text vid to itself numerically, so "12" gives 24.
			String sql = "select vip.*,  msg.vid+msg.vid as isstats  from " + getTbName() + " vip left join  " + tabname + " msg " +
					"on vip.vid=msg.vid and msg.username =? where colloctionid = ?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(username), String.valueOf(colloctionId) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
				map.put("vid", cursor.getString(0));
				map.put("vname", cursor.getString(1));
				map.put("imageSrc", cursor.getString(2));
				map.put("advtitle", cursor.getString(3));
				map.put("name", cursor.getString(4));
				map.put("longitude", cursor.getString(5));
				map.put("latitude", cursor.getString(6));
				map.put("collotionid", cursor.getString(7));
				String isstats = cursor.getString(8);
				// Missing, empty, "null" or "0" mean not taken ("0"); any other value marks the
				// entry "A".
				if (isstats == null || "".equals(isstats) || "null".equals(isstats)|| "0".equals(isstats)) {
					map.put("istake", "0");
				} else{
					map.put("istake", "A");
				}
				
				map.put("imageurl", map.get("imageSrc")+"?stats="+map.get("istake"));
				discountMapList.add(map);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("HotMerchantVipDBHelper.loadAll",
					e.getMessage(), "e");
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			closeDB();
		}

	
	}


	public void deleteData(String colloctionId) {
		try {
			db.execSQL("delete  from " + getTbName() + " where colloctionid = ?", new Object[] { String.valueOf(colloctionId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
