/*
 * Stores a user's saved discount offers in a table whose name is the constructor's name argument,
 * using the shared handle from DBHelper. Construction sets the table name, creates the table if it
 * is missing, then tries to append the activation column. save inserts one row per discount and
 * user pair after checking for an existing row, selectFavorites tests whether such a row exists,
 * loadAll reads rows back into maps by column position, and refresh deletes a discount's rows. The
 * positional reads in loadAll depend on the column order from onCreate, followed by the appended
 * activation column.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.MerchantDiscount;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class DiscountFavoritesDBHelper extends DBHelper {
	/**
	 * Up to two decimals with no trailing zeros: 7.5 gives "7.5", and 10.0 gives "10".
	 */
	DecimalFormat df = new DecimalFormat("#.##");

	public DiscountFavoritesDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Must run before onCreate and onUpdate, or getTbName would return "temp" and they would
		// act on that table.
		setTbName(name);
		onCreate(db);
		onUpdate();
	}
	
	private void onUpdate(){
		try {
			// Succeeds only on a table that lacks the column. Later constructions throw here and
			// only print the error. The column lands at index 17, after the 17 created columns.
			db.execSQL("ALTER TABLE "+getTbName()+" ADD activation VARCHAR ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean save(MerchantDiscount merchantDiscount,String mcid, String uid, String activation) {
		boolean bol = false;
		Cursor result = null;
		try {
			//防止重复数据
			result = db.rawQuery("select * from " + getTbName() + " where mcdid = ?  and uid = ?", new String[]{String.valueOf(merchantDiscount.getMcdid()), String.valueOf(uid)});
			if(result.getCount() >0){
				return false;
			}
			// An exception from building or inserting the row is swallowed here, leaving bol false
			// without a log entry.
			try {
				ContentValues values = new ContentValues();
				values.put("mcid", mcid);
				values.put("mcdid", merchantDiscount.getMcdid());
				values.put("description", merchantDiscount.getDescription());
				values.put("originalprice", merchantDiscount.getOriginalPrice());
				values.put("discountprice", merchantDiscount.getDiscountPrice());
				// usetime and endtime both receive the end-time string.
				values.put("usetime", merchantDiscount.getUseEndTimeStr());
				values.put("info", merchantDiscount.getProductName());
				values.put("endtime", merchantDiscount.getUseEndTimeStr());
				// Stores display text from getSaveMoney, not a number.
				values.put("discount", getSaveMoney(merchantDiscount));
				values.put("discountimg", merchantDiscount.getImageSrc());
				values.put("ruleRequired", getRuleRequired(merchantDiscount));
				values.put("type", merchantDiscount.getType());
				values.put("image", merchantDiscount.getImage());
				values.put("code", merchantDiscount.getCode());
				values.put("vname", merchantDiscount.getName());
				values.put("location", merchantDiscount.getLocation());
				values.put("uid", uid);
				values.put("activation", activation);
				db.insert(getTbName(), null, values);
				bol = true;
			} catch (Exception e) {
			}
		} catch (Exception e) {
			SystemUtil.Log("DiscountFavoritesDBHelper.save", e.getMessage(), "e");
		} finally {
			if(result!=null){
				result.close();
			}
			closeDB();
		}
		return bol;
	}
	
	public boolean selectFavorites(String mcid, String uid){
		boolean bol = false;
		Cursor result = null;
		try {
			// The mcid argument is compared with the mcdid column, so callers pass the discount id
			// here.
			result = db.rawQuery("select * from " + getTbName() + " where mcdid = ? and uid = ?", new String[]{String.valueOf(mcid), String.valueOf(uid)});
			int count = result.getCount();
			bol = count>0;
		} catch (Exception e) {
			SystemUtil.Log("DiscountFavoritesDBHelper.save", e.getMessage(), "e");
		} finally {
			if(result!=null){
				result.close();
			}
			closeDB();
		}
		return bol;
	}
	
	private String getSaveMoney(MerchantDiscount merchantDiscount) {
		
		String discount = "";
		// Only type 0 gets text; every other type stores an empty string. Example: original 30 and
		// discount price 22.5 give "8.5", placed between the save and money strings.
		if (merchantDiscount.getType().intValue() == 0) {
			discount = context.getString(R.string.save) + String.valueOf(df.format(merchantDiscount.getOriginalPrice() - merchantDiscount.getDiscountPrice())) + context.getString(R.string.money);
		}
		return discount;
	}
	
		private String getRuleRequired(MerchantDiscount merchantDiscount) {
			String ruleRequired = "";
			// A null or empty rule is replaced by the no_rule string, so the column never stores
			// an empty rule.
			if (merchantDiscount.getRuleRequired() != null && !merchantDiscount.getRuleRequired().equals("")) {
				ruleRequired = merchantDiscount.getRuleRequired();
			} else {
				ruleRequired = context.getString(R.string.no_rule);
			}
			return ruleRequired;
		}

	/**
	 * Appends to the caller's list without clearing it. For no rows, moveToFirst fails and
	 * isAfterLast is true, so the list stays unchanged.
	 */
	public void loadAll(ArrayList<HashMap<String, Object>> discountMapList, String uid) {
		Cursor result = null;
		try {
			result = db.rawQuery("select * from " + getTbName() + " where uid = ?", new String[]{String.valueOf(uid)});
			result.moveToFirst();
			while (!result.isAfterLast()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Indexes 0 to 16 follow the CREATE TABLE order; index 17 is the activation column
				// added by onUpdate.
				map.put("mcid", result.getString(0));
				map.put("mcdid", result.getString(1));
				map.put("description", result.getString(2));
				map.put("originalprice", result.getString(3));
				map.put("discountprice", result.getString(4));
				map.put("usetime", result.getString(5));
				map.put("info", result.getString(6));
				map.put("endtime", result.getString(7));
				map.put("discount", result.getString(8));
				map.put("discountimg", result.getString(9));
				map.put("ruleRequired", result.getString(10));
				map.put("type", result.getString(11));
				map.put("image", result.getString(12));
				map.put("code", result.getString(13));
				map.put("vname", result.getString(14));
				map.put("location", result.getString(15));
				map.put("uid", result.getString(16));
				map.put("activation", result.getString(17));
				discountMapList.add(map);
				result.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("DiscountFavoritesDBHelper.loadAll", e.getMessage(), "e");
		} finally {
			if(result!=null){
				result.close();
			}
			closeDB();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// When the shared handle failed to open, no table is created, and the later queries fail
		// inside their catch blocks.
		if (db != null){
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ getTbName()
					+ " (mcid VARCHAR,mcdid VARCHAR, description VARCHAR, originalprice VARCHAR, discountprice VARCHAR, usetime VARCHAR, info VARCHAR, endtime VARCHAR, discount VARCHAR, discountimg VARCHAR, ruleRequired VARCHAR, type VARCHAR, image VARCHAR, code VARCHAR, vname VARCHAR, location VARCHAR, uid VARCHAR )");
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public void refresh(String mcdid) {
		// Removes the discount for every uid. There is no try block here, so SQL errors reach the
		// caller.
		db.execSQL("delete from "+getTbName()+" where mcdid=?", new Object[]{String.valueOf(mcdid)});
	}

}
