/*
 * Stores magazine records in a SQLite table whose name is the helper's database name. The
 * constructor creates the table right away, so the other methods can use it straight after
 * construction. save inserts a row unless its mmid is already present, turning relative image and
 * content paths into host-prefixed addresses and dates into display text. loadAll and countcid
 * read rows back, and the delete methods remove rows by mmid, by mcid or all of them. save and
 * loadAll call closeDB when they finish, while countcid and the delete methods do not.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.MerchantMagazine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

/**
 * MagezineDBHelper数据库表操作
 * 
 */
public class MagezineDBHelper extends DBHelper {

	public MagezineDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		
		// The database name passed in also becomes the table name that every query in this class
		// builds on.
		setTbName(name);
		
		// Creating the table here, with IF NOT EXISTS, means the table is in place even when the
		// database file already exists and the framework's own onCreate is not triggered.
		onCreate(db);
	}
	
	/**
	 * TODO<保存杂志信息>
	 */
	public boolean save(MerchantMagazine merchantMagazine,
			String mcid) {
		
		boolean isOk = true;
		Cursor c = null;
		
		try {

			// Checks for an existing row with the same mmid, so each mmid is inserted at most
			// once.
			String sql = "select * from " + getTbName() + " where mmid = ?";
			c = db.rawQuery(sql, new String[] { String.valueOf(merchantMagazine.getMmid()) });
			if (c.getCount() > 0) {
				// The finally block still runs on this early return, closing the cursor and
				// calling closeDB.
				return false;
			}
			
			ContentValues values = new ContentValues();
			values.put("mmid", merchantMagazine.getMmid());
			values.put("mcid", mcid);
			values.put("img", MagezineDBHelper.getImageSrc(merchantMagazine.getImagesrc()));
			values.put("name", merchantMagazine.getName());
			// The expiry date is stored as display text, not as a timestamp, so rows cannot be
			// sorted by date in SQL.
			values.put("tiem", getEndTime(merchantMagazine.getRecTime()));
			values.put("xml", MagezineDBHelper.getImageSrc(merchantMagazine.getContentsrc()));
		
			db.insert(getTbName(), null, values);

		} catch (Exception e) {
			e.printStackTrace();
			isOk = false;
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB();
		}
		
		return isOk;	
	}
	
	/**
	 * TODO<获取list的值>
	 */
	public void loadAll(ArrayList<WeakHashMap<String, Object>> merchantMagazineMapList,
			String mcid) {
		Cursor c = null;

		try {
			// Only a non-empty mcid starts a query.
			if (!"".equals(mcid)) {
				c = db.rawQuery("select * from "
						+ getTbName() + " where mcid = ?",
						new String[] { String.valueOf(mcid) });
			}

			c.moveToFirst();
			while (!c.isAfterLast()) {
				WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
				// Columns are read by position, in the order the CREATE TABLE statement declares
				// them: mmid, mcid, img, name, tiem, xml.
				map.put("mmid", c.getString(0));
				map.put("mcid", c.getString(1));// 商家id
				map.put("img", c.getString(2));// 图片
				map.put("name", c.getString(3));// 名称
				map.put("tiem", c.getString(4));// 有效期
				map.put("xml", c.getString(5));// 杂志地址Value

				merchantMagazineMapList.add(map);
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			closeDB();
		}
	}
	
	/**
	 * TODO<获取最后一条记录的杂志地址>
	 * 
	 */
	public String countcid(int mmid) {
		Cursor c = null;
		String xml = "";
		try {
			if (mmid == 0) {
				c = db.rawQuery("select xml from " + getTbName(),
						null);
			} else {
				c = db.rawQuery("select xml from "
						+ getTbName() + " where mmid = '" + mmid + "'", null);
			}
			// Walks every row and keeps overwriting xml, so the result is the xml of the last row
			// returned, or "" when there are no rows.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				xml = c.getString(0);
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return xml;
	}

	/**
	 * TODO<创建整个截图详细地址>
	 * 
	 */
	public static String getImageSrc(String imageSrc) {

		String addrSrc = "";
		// A path starting with "http" is kept as it is, and any other path is prefixed with
		// STATUSNET_HOST. For example "/m/1.png" becomes STATUSNET_HOST + "/m/1.png", while null
		// or "" gives "".
		if (imageSrc != null && !"".equals(imageSrc)) {

			if ("http".equals(imageSrc.substring(0, 4).toString())) {
				addrSrc = imageSrc;
			} else {
				addrSrc = DWConstants.STATUSNET_HOST + imageSrc;
			}
		}
		return addrSrc;
	}

	/**
	 * TODO<获取有效期时间>
	 */
	private  String getEndTime(Date tiem) {
		String strTiem = "";
		// A non-null date is formatted as year, month and day with Chinese unit characters. A null
		// date goes to SystemUtil.getDateStringStr, and if that returns nothing, a localized
		// "usage time: no end time" label is built instead.
		if (tiem != null && !"".equals(tiem)) {
			try {
				SimpleDateFormat date_formate1 = new SimpleDateFormat("yyyy年MM月dd日");
				strTiem = date_formate1.format(tiem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			
			strTiem =SystemUtil.getDateStringStr(tiem);
			
			if (strTiem == null || "".equals(strTiem)) {
				strTiem = context.getString(R.string.usage_time_label) + ":"
						+ context.getString(R.string.hk_no_end_time);
			}
		}
		
		return strTiem;
	}
	
	public void refresh(String mmid)
	{
		db.execSQL("delete from "+getTbName()+" where mmid=?", new String[] { String.valueOf(mmid) });
	}

	public void deleteByMcid(String mcid)
	{
		db.execSQL("delete from "+getTbName()+" where mcid = ?", new String[] { String.valueOf(mcid) });
	}
	
	public void deleteTab()
	{
		db.execSQL("delete from "+getTbName());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// All six columns are VARCHAR with no key, so uniqueness of mmid depends on the check in
		// save.
		String sql = "CREATE TABLE IF NOT EXISTS "+getTbName()+" (mmid VARCHAR,mcid VARCHAR,img VARCHAR,name VARCHAR,tiem VARCHAR,xml VARCHAR)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
