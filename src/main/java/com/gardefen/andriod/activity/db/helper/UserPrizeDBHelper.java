package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyraria.openfire.model.UserPrize;
import com.gardefen.andriod.util.SystemUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

/**
 * 我的奖品表
 * The prizes of each user (username), one row per upid, with the activation flag the caller
 * gives ("0" not activated). Dates are kept as yyyy-MM-dd HH:mm:ss.
 */
public class UserPrizeDBHelper extends DBHelper {

	public UserPrizeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Must come before onCreate, which builds the table from getTbName().
		setTbName(name);
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order fixes the cursor positions read in toUserPrize.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName()
				+ " (username VARCHAR, upid VARCHAR, pid VARCHAR, uid VARCHAR, name VARCHAR, code VARCHAR,"
				+ " barcodetype VARCHAR, effectiveday VARCHAR, effectivetime VARCHAR, wintime VARCHAR, imagesrc VARCHAR,"
				+ " detail VARCHAR, status VARCHAR, mname VARCHAR, location VARCHAR, longitude VARCHAR, latitude VARCHAR,"
				+ " prizedesc VARCHAR, activation VARCHAR)");
	}

	/**
	 * 保存奖品; a prize already stored for the user is replaced by the new copy.
	 */
	public boolean save(UserPrize userPrize, String username, String activation) {
		try {
			String upid = String.valueOf(userPrize.getUpid());
			// Deleting the user's old row first makes save a replace, which is what keeps
			// countUpid at 0 or 1 for rows written here.
			db.delete(getTbName(), "username = ? and upid = ?", new String[] { username, upid });
			ContentValues values = new ContentValues();
			values.put("username", username);
			values.put("upid", upid);
			values.put("pid", userPrize.getPid());
			values.put("uid", userPrize.getUid());
			values.put("name", userPrize.getName());
			values.put("code", userPrize.getCode());
			values.put("barcodetype", userPrize.getBarcodetype());
			values.put("effectiveday", userPrize.getEffectiveday());
			// Null dates are stored as NULL instead of being passed to getDateString; toDate later
			// turns NULL back into null.
			values.put("effectivetime", userPrize.getEffectivetime() == null ? null : SystemUtil.getDateString(userPrize.getEffectivetime()));
			values.put("wintime", userPrize.getWintime() == null ? null : SystemUtil.getDateString(userPrize.getWintime()));
			values.put("imagesrc", userPrize.getImagesrc());
			values.put("detail", userPrize.getDetail());
			values.put("status", userPrize.getStatus());
			values.put("mname", userPrize.getMname());
			values.put("location", userPrize.getLocation());
			values.put("longitude", userPrize.getLongitude());
			values.put("latitude", userPrize.getLatitude());
			values.put("prizedesc", userPrize.getPrizedesc());
			// activation has no field on UserPrize, so it travels only through this column and is
			// read back by position in loadAll.
			values.put("activation", activation);
			db.insert(getTbName(), null, values);
			return true;
		} catch (Exception e) {
			SystemUtil.Log("UserPrizeDBHelper.save", e.getMessage(), "e");
		}
		return false;
	}

	/**
	 * 加载用户的所有奖品 (appended to list), newest first. Keys: info, discountimg, endtime,
	 * activation, upid, effectiveday, uid, code, barCodeType, location; the coupon keys of the
	 * favourites list (originalprice, discountprice, ruleRequired, type, mcdid) are "".
	 */
	public void loadAll(ArrayList<WeakHashMap<String, Object>> list, String username) {
		Cursor cu = null;
		try {
			// wintime is text, so the rows are sorted by string order; rows with a NULL wintime
			// come last in a descending SQLite order.
			cu = db.rawQuery("select * from " + getTbName() + " where username = ? order by wintime desc", new String[] { username });
			// With no rows, moveToFirst leaves the cursor after the end, the loop is skipped and
			// the list stays as given.
			cu.moveToFirst();
			while (!cu.isAfterLast()) {
				UserPrize prize = toUserPrize(cu);
				WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
				map.put("info", SystemUtil.isStrNull(prize.getName()));
				map.put("discountimg", SystemUtil.isStrNull(prize.getImagesrc()));
				// endtime is not a stored column; getExpirationTime derives it from the parsed
				// prize and the context.
				map.put("endtime", SystemUtil.getExpirationTime(prize, context));
				// Column 18 is activation, which toUserPrize skips.
				map.put("activation", SystemUtil.isStrNull(cu.getString(18)));
				map.put("upid", SystemUtil.isStrNull(prize.getUpid()));
				map.put("effectiveday", SystemUtil.isStrNull(prize.getEffectiveday()));
				map.put("uid", SystemUtil.isStrNull(prize.getUid()));
				map.put("code", SystemUtil.isStrNull(prize.getCode()));
				map.put("barCodeType", SystemUtil.isStrNull(prize.getBarcodetype()));
				map.put("location", SystemUtil.isStrNull(prize.getLocation()));
				map.put("originalprice", "");
				map.put("discountprice", "");
				map.put("ruleRequired", "");
				map.put("type", "");
				map.put("mcdid", "");
				list.add(map);
				cu.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("UserPrizeDBHelper.loadAll", e.getMessage(), "e");
		} finally {
			if (cu != null) {
				cu.close();
			}
			closeDB();
		}
	}

	/**
	 * @return how many rows the user has for this upid (0 or 1)
	 */
	public int countUpid(String upid, String username) {
		Cursor cu = null;
		int count = 0;
		try {
			cu = db.rawQuery("select * from " + getTbName() + " where username = ? and upid = ?", new String[] { username, upid });
			// An error leaves count at 0, the same answer as a prize that is not stored, so a
			// failure reads as absent.
			count = cu.getCount();
		} catch (Exception e) {
			SystemUtil.Log("UserPrizeDBHelper.countUpid", e.getMessage(), "e");
		} finally {
			if (cu != null) {
				cu.close();
			}
			closeDB();
		}
		return count;
	}

	/**
	 * @return the user's prize with this upid, or null when it is not stored
	 */
	public UserPrize loadUpid(String upid, String username) {
		Cursor cu = null;
		UserPrize prize = null;
		try {
			cu = db.rawQuery("select * from " + getTbName() + " where username = ? and upid = ?", new String[] { username, upid });
			// With several matches, only the first row is converted.
			if (cu.moveToFirst()) {
				prize = toUserPrize(cu);
			}
		} catch (Exception e) {
			SystemUtil.Log("UserPrizeDBHelper.loadUpid", e.getMessage(), "e");
		} finally {
			if (cu != null) {
				cu.close();
			}
			closeDB();
		}
		return prize;
	}

	/**
	 * 删除用户的一个奖品
	 */
	public void deleteByupid(String username, String upid) {
		try {
			// Removes just this user's copy; the one-argument overload below removes the prize
			// from every user.
			db.delete(getTbName(), "username = ? and upid = ?", new String[] { username, upid });
		} catch (Exception e) {
			SystemUtil.Log("UserPrizeDBHelper.deleteByupid", e.getMessage(), "e");
		}
	}

	/**
	 * 删除奖品 (for every user)
	 */
	public void deleteByupid(String upid) {
		try {
			db.delete(getTbName(), "upid = ?", new String[] { upid });
		} catch (Exception e) {
			SystemUtil.Log("UserPrizeDBHelper.deleteByupid", e.getMessage(), "e");
		}
	}

	/**
	 * 删除用户的所有奖品
	 */
	public void delete(String username) {
		try {
			db.delete(getTbName(), "username = ?", new String[] { username });
		} catch (Exception e) {
			SystemUtil.Log("UserPrizeDBHelper.delete", e.getMessage(), "e");
		}
	}

	/**
	 * @return the name of the user's most recently won prize, "" when there is none
	 */
	public String slelect(String username) {
		Cursor cu = null;
		String name = "";
		try {
			// Only the name column is selected, so column 0 here is name, not username as it would
			// be with select *.
			cu = db.rawQuery("select name from " + getTbName() + " where username = ? order by wintime desc", new String[] { username });
			if (cu.moveToFirst()) {
				name = SystemUtil.isStrNull(cu.getString(0));
			}
		} catch (Exception e) {
			SystemUtil.Log("UserPrizeDBHelper.slelect", e.getMessage(), "e");
		} finally {
			if (cu != null) {
				cu.close();
			}
			closeDB();
		}
		return name;
	}

	/**
	 * Skips column 0 (username) and column 18 (activation); positions 1 to 17 follow the CREATE
	 * TABLE order. Numeric and date columns go through the helpers below, so a corrupt value
	 * becomes null instead of throwing.
	 */
	private UserPrize toUserPrize(Cursor cu) {
		UserPrize prize = new UserPrize();
		prize.setUpid(toInteger(cu.getString(1)));
		prize.setPid(toInteger(cu.getString(2)));
		prize.setUid(toInteger(cu.getString(3)));
		prize.setName(cu.getString(4));
		prize.setCode(cu.getString(5));
		prize.setBarcodetype(toInteger(cu.getString(6)));
		prize.setEffectiveday(toInteger(cu.getString(7)));
		prize.setEffectivetime(toDate(cu.getString(8)));
		prize.setWintime(toDate(cu.getString(9)));
		prize.setImagesrc(cu.getString(10));
		prize.setDetail(cu.getString(11));
		prize.setStatus(toInteger(cu.getString(12)));
		prize.setMname(cu.getString(13));
		prize.setLocation(cu.getString(14));
		prize.setLongitude(toDouble(cu.getString(15)));
		prize.setLatitude(toDouble(cu.getString(16)));
		prize.setPrizedesc(cu.getString(17));
		return prize;
	}

	private static Integer toInteger(String s) {
		try {
			// Trims first, so " 12 " gives 12; "" or "12a" throws NumberFormatException and gives
			// null, as does a NULL column.
			return s == null ? null : Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Double toDouble(String s) {
		try {
			// Same rule for decimals: "31.25" gives 31.25 and "" gives null.
			return s == null ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Date toDate(String s) {
		// Both null and "" map to null without calling getDate; any other text is left to
		// SystemUtil.getDate.
		return s == null || "".equals(s) ? null : SystemUtil.getDate(s);
	}
}
