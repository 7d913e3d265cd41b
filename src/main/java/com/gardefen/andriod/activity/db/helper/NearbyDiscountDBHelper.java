/*
 * Caches coupon rows per merchant. save writes one coupon under a merchant id; loadAll and
 * loadByUdid read rows back through toMap as string maps; refresh drops all of a merchant's rows.
 * Rows are keyed by mcdid alone, so saving a coupon removes any earlier copy wherever it was
 * filed. The read methods close the database in their finally blocks, while save and refresh leave
 * it open.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyraria.openfire.model.MerchantDiscount;
import com.gardefen.andriod.util.SystemUtil;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 商家优惠缓存表
 * The coupons of each merchant, one row per mcdid, laid out as DiscountFavoritesDBHelper's rows:
 * info = product name, discountimg = image address, usetime/endtime = the end of the use period.
 * type stays NULL when the server gave none, which DiscountDetail reads as "fetch the details".
 */
public class NearbyDiscountDBHelper extends DBHelper {

	public NearbyDiscountDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Must come before onCreate, which builds the table from getTbName().
		setTbName(name);
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order fixes the cursor positions read in toMap.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName()
				+ " (mcid VARCHAR, mcdid VARCHAR, description VARCHAR, originalprice VARCHAR, discountprice VARCHAR,"
				+ " usetime VARCHAR, info VARCHAR, endtime VARCHAR, discountimg VARCHAR, ruleRequired VARCHAR, type VARCHAR,"
				+ " image VARCHAR, code VARCHAR, vname VARCHAR, location VARCHAR)");
	}

	/**
	 * 保存优惠; a coupon already stored is replaced by the new copy.
	 */
	public boolean save(MerchantDiscount merchantDiscount, String mcid) {
		try {
			String mcdid = String.valueOf(merchantDiscount.getMcdid());
			// Delete-then-insert makes save a replace: saving the same coupon twice, even under
			// another mcid, leaves a single row, filed under the latest mcid.
			db.delete(getTbName(), "mcdid = ?", new String[] { mcdid });
			ContentValues values = new ContentValues();
			values.put("mcid", mcid);
			values.put("mcdid", mcdid);
			values.put("description", merchantDiscount.getDescription());
			values.put("originalprice", merchantDiscount.getOriginalPrice());
			values.put("discountprice", merchantDiscount.getDiscountPrice());
			values.put("usetime", merchantDiscount.getUseEndTimeStr());
			values.put("info", merchantDiscount.getProductName());
			values.put("endtime", merchantDiscount.getUseEndTimeStr());
			values.put("discountimg", merchantDiscount.getImageSrc());
			values.put("ruleRequired", merchantDiscount.getRuleRequired());
			values.put("type", merchantDiscount.getType());
			values.put("image", merchantDiscount.getImage());
			values.put("code", merchantDiscount.getCode());
			values.put("vname", merchantDiscount.getName());
			values.put("location", merchantDiscount.getLocation());
			db.insert(getTbName(), null, values);
			return true;
		} catch (Exception e) {
			SystemUtil.Log("NearbyDiscountDBHelper.save", e.getMessage(), "e");
		}
		return false;
	}

	/**
	 * 加载商家的所有优惠 (appended to list)
	 */
	public void loadAll(ArrayList<WeakHashMap<String, Object>> list, String mcid) {
		Cursor cu = null;
		try {
			// String.valueOf turns a null mcid into the text "null", so the query then looks for
			// rows holding that text rather than failing.
			cu = db.rawQuery("select * from " + getTbName() + " where mcid = ?", new String[] { String.valueOf(mcid) });
			// On an empty result, moveToFirst leaves the cursor after the last row, so the loop
			// adds nothing and the list stays as given.
			cu.moveToFirst();
			while (!cu.isAfterLast()) {
				list.add(toMap(cu));
				cu.moveToNext();
			}
		} catch (Exception e) {
			// An error midway keeps the maps already appended, so the list may hold only part of
			// the merchant's coupons.
			SystemUtil.Log("NearbyDiscountDBHelper.loadAll", e.getMessage(), "e");
		} finally {
			if (cu != null) {
				cu.close();
			}
			closeDB();
		}
	}

	/**
	 * @return the coupon with this mcdid, or null when it is not stored
	 */
	public WeakHashMap<String, Object> loadByUdid(String mcdid) {
		Cursor cu = null;
		WeakHashMap<String, Object> map = null;
		try {
			cu = db.rawQuery("select * from " + getTbName() + " where mcdid = ?", new String[] { String.valueOf(mcdid) });
			// Only the first matching row is read; because save keeps mcdid unique, there is
			// normally just one.
			if (cu.moveToFirst()) {
				map = toMap(cu);
			}
		} catch (Exception e) {
			SystemUtil.Log("NearbyDiscountDBHelper.loadByUdid", e.getMessage(), "e");
		} finally {
			if (cu != null) {
				cu.close();
			}
			closeDB();
		}
		return map;
	}

	/**
	 * 删除商家的优惠缓存
	 */
	public void refresh(String mcid) {
		try {
			// Unlike the read methods, this leaves the database open and reports a failure only to
			// the log.
			db.delete(getTbName(), "mcid = ?", new String[] { String.valueOf(mcid) });
		} catch (Exception e) {
			SystemUtil.Log("NearbyDiscountDBHelper.refresh", e.getMessage(), "e");
		}
	}

	/**
	 * Reads columns by position, which matches select * only while the table keeps its CREATE
	 * order; a NULL column gives a null value in the map. The keys are string literals, so the
	 * weak map does not drop entries while those literals stay loaded.
	 */
	private WeakHashMap<String, Object> toMap(Cursor cu) {
		WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
		map.put("mcid", cu.getString(0));
		map.put("mcdid", cu.getString(1));
		map.put("description", cu.getString(2));
		map.put("originalprice", cu.getString(3));
		map.put("discountprice", cu.getString(4));
		map.put("usetime", cu.getString(5));
		map.put("info", cu.getString(6));
		map.put("endtime", cu.getString(7));
		map.put("discountimg", cu.getString(8));
		map.put("ruleRequired", cu.getString(9));
		map.put("type", cu.getString(10));
		map.put("image", cu.getString(11));
		map.put("code", cu.getString(12));
		map.put("vname", cu.getString(13));
		map.put("location", cu.getString(14));
		return map;
	}
}
