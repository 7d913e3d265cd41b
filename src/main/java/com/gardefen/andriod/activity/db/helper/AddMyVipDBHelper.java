/*
 * Keeps a per-user list of added membership cards in one SQLite table, which is named after the
 * database passed to the constructor. Cards are written by save and the two update methods, and
 * read back by searchLoadAll, loadAll and loadByimageSrc as string maps. stringAtoObject and
 * stringAtoObjecta turn those maps back into model objects for editing or uploading. The card's
 * front image path (vipimagesrc) acts as the row key for updates, deletes, the back flag and the
 * upload marker. Inserts and deletes are mirrored into AllUserVipDBHelper.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.UserUploadVip;
import com.cyraria.openfire.model.UserVip;

import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

public class AddMyVipDBHelper extends DBHelper {

	/**
	 * The table name must be set before onCreate, because onCreate builds its CREATE statement
	 * from getTbName(). The inherited db field is assumed to be open at this point, since onCreate
	 * and every query use it.
	 */
	public AddMyVipDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.setTbName(name);
		onCreate(db);
		onUpdate();
	}

	private void onUpdate() {
	}

	/**
	 * Returns true only if the insert and the AllUserVipDBHelper mirror call both finish without
	 * throwing; a null vip returns false and writes nothing. The back flag starts at "0" and upvid
	 * at the text "null", which stringAtoObjecta treats as not yet uploaded.
	 */
	public boolean save(UserVip vip, String username) {
		boolean flag = false;
		if (vip != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("vname", SystemUtil.isStrNull(vip.getVname()));
				values.put("vnumber", SystemUtil.isStrNull(vip.getVnumber()));
				values.put("mname", SystemUtil.isStrNull(vip.getMname()));
				values.put("idcard", SystemUtil.isStrNull(vip.getIdcard()));
				// Integral goes through intValue(), so any fraction is dropped before storing.
				values.put("integral", isIntNull(vip));
				values.put("balance", isDoubleNull(vip));
				values.put("starttime", SystemUtil.isDateNull(vip.getStarttime()));
				values.put("endtime", SystemUtil.isDateNull(vip.getEndtime()));
				values.put("vipimagesrc", vip.getImageSrc());
				values.put("vipbackimagesrc", SystemUtil.isStrNull(vip.getMerImageSrc()));
				values.put("vtype", isTypeNull(vip.getVtype()));
				values.put("description", SystemUtil.isStrNull(vip.getDescription()));
				values.put("username", username);
				values.put("phone", SystemUtil.isStrNull(vip.getPhone()));
				values.put("location", SystemUtil.isStrNull(vip.getLocation()));
				values.put("back", "0");
				values.put("usernum", SystemUtil.isStrNull(vip.getUserCount()));
				values.put("advtitle", SystemUtil.isStrNull(vip.getAdvtitle()));
				values.put("advdesc", SystemUtil.isStrNull(vip.getAdvdesc()));
				values.put("msgdecs", SystemUtil.isStrNull(vip.getMsgdesc()));
				values.put("upvid", "null");
				values.put("cid", SystemUtil.isStrNull(vip.getCid()));
				db.insert(getTbName(), null, values);
				// Records the same front image path in the shared card index, with the marker 2
				// that deletevip also passes.
				AllUserVipDBHelper.saveVip(username, vip.getImageSrc(), 2);
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 根据vname查询会员数据.
	 * 
	 * @param vname
	 *            会员名称.
	 * @return boolean true:不存在，false:存在.
	 */
	public boolean loadVip(String vname) {
		Cursor cursor = null;
		boolean flag = false;
		try {
			cursor = db.rawQuery("select * from " + getTbName() + " where vname=?",
					new String[] { String.valueOf(vname) });
			// When no row matches, moveToFirst leaves the cursor after the last row, so
			// isAfterLast reports true.
			cursor.moveToFirst();
			flag = cursor.isAfterLast();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Appends one map per matching row to vipMapList; the list is not cleared first. A cid of
	 * null, "", "null" or "0" means no cid filter, and a tv of null, "" or "null" means no text
	 * filter. Otherwise tv "ab" becomes "%ab%" and matches any mname or vname containing ab.
	 */
	public void searchLoadAll(ArrayList<WeakHashMap<String, Object>> vipMapList,
			String username, String tv, String cid) {
		Cursor cursor = null;
		try {
			if (cid == null || "".equals(cid) || "null".equals(cid)
					|| cid == null || "0".equals(cid)) {
				if (tv == null || "".equals(tv) || "null".equals(tv)) {
					cursor = db.rawQuery("select * from " + getTbName() + " where " +
							"username=?", new String[] { String.valueOf(username) });
				} else {
					cursor = db.rawQuery("select * from " + getTbName() + " where " +
							"username=? and " +
							"(mname like ? or vname like ?)",
							new String[] { String.valueOf(username), "%" + tv + "%", "%" + tv + "%" });
				}
			} else {
				if (tv == null || "".equals(tv) || "null".equals(tv)) {
					cursor = db.rawQuery("select * from " + getTbName() + " where " +
							"username=? and cid=?", new String[] { String.valueOf(username), cid });
				} else {
					cursor = db.rawQuery("select * from " + getTbName() + " where " +
							"username=? and " +
							"(mname like ? or vname like ?)" +
							"and cid=?",
							new String[] { String.valueOf(username), "%" + tv + "%", "%" + tv + "%", cid });
				}
			}
			// Column numbers follow the order in createDBhelpStr, e.g. 8 is vipimagesrc and 21 is
			// cid. Index 12 (username) is skipped.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
				map.put("vname", cursor.getString(0));
				map.put("img", cursor.getString(8));
				map.put("vnumber", cursor.getString(1));
				map.put("mname", cursor.getString(2));
				map.put("idcard", cursor.getString(3));
				map.put("integral", cursor.getString(4));
				map.put("balance", cursor.getString(5));
				map.put("starttime", cursor.getString(6));
				map.put("endtime", cursor.getString(7));
				map.put("vipimagesrc", cursor.getString(8));
				map.put("vipbackimagesrc", cursor.getString(9));
				map.put("vtype", cursor.getString(10));
				map.put("description", cursor.getString(11));
				// Rows read here are tagged islocal "0" and isvip "isadd", which loadByimageSrc
				// does not set.
				map.put("islocal", "0");
				map.put("phone", cursor.getString(13));
				map.put("location", cursor.getString(14));
				map.put("back", cursor.getString(15));
				map.put("usercount", cursor.getString(16));
				map.put("advtitle", cursor.getString(17));
				map.put("advdesc", cursor.getString(18));
				map.put("msgdecs", cursor.getString(19));
				map.put("upvid", cursor.getString(20));
				map.put("cid", cursor.getString(21));
				map.put("isvip", "isadd");
				vipMapList.add(map);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Works like searchLoadAll but takes the search text in key. Only an empty key skips the text
	 * filter, so null or "null" is still matched as LIKE text. Each map also gets an empty state
	 * and an imageurl.
	 */
	public void loadAll(ArrayList<WeakHashMap<String, Object>> vipMapList, String username,String cid,String key) {
		Cursor cursor = null;
		try {
			if (cid == null || "".equals(cid) || "null".equals(cid) || cid == null|| "0".equals(cid)) {
				if("".equals(key)){
					cursor = db.rawQuery("select * from " + getTbName() + " where username=?",
							new String[] { String.valueOf(username) });
				}else{
					cursor = db.rawQuery("select * from " + getTbName() + " where " +
							" (mname like ? or vname like ?)"+
							"and username=?",
							new String[] { "%" + key + "%", "%" + key + "%", String.valueOf(username) });
				}
			} else {
				if("".equals(key)){
					cursor = db.rawQuery("select * from " + getTbName() + " where " + "username=? and cid = ?",
							new String[] { String.valueOf(username), cid });
				}else{
					cursor = db.rawQuery("select * from " + getTbName() + " where " +
							" (mname like ? or vname like ?)"+
							"and username=? and cid = ?",
							new String[] { "%" + key + "%", "%" + key + "%", String.valueOf(username), cid });
				}
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
				map.put("vname", cursor.getString(0));
				map.put("img", cursor.getString(8));
				map.put("vnumber", cursor.getString(1));
				map.put("mname", cursor.getString(2));
				map.put("idcard", cursor.getString(3));
				map.put("integral", cursor.getString(4));
				map.put("balance", cursor.getString(5));
				map.put("starttime", cursor.getString(6));
				map.put("endtime", cursor.getString(7));
				map.put("vipimagesrc", cursor.getString(8));
				map.put("vipbackimagesrc", cursor.getString(9));
				map.put("vtype", cursor.getString(10));
				map.put("description", cursor.getString(11));
				map.put("islocal", "0");
				map.put("phone", cursor.getString(13));
				map.put("location", cursor.getString(14));
				map.put("back", cursor.getString(15));
				map.put("usercount", cursor.getString(16));
				map.put("advtitle", cursor.getString(17));
				map.put("advdesc", cursor.getString(18));
				map.put("msgdecs", cursor.getString(19));
				map.put("upvid", cursor.getString(20));
				map.put("cid", cursor.getString(21));
				map.put("state", "");
				// For vipimagesrc "a.jpg" this yields "a.jpg?stats=", because state was just set
				// to "".
				map.put("imageurl", map.get("vipimagesrc") + "?stats=" + map.get("state"));
				vipMapList.add(map);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Returns the map of the last row matching both the image path and the user, or an empty map
	 * if none match. The description goes under the key mcdescription, which stringAtoObjecta
	 * reads, and islocal is "1".
	 */
	public WeakHashMap<String, Object> loadByimageSrc(String imageSrc, String username) {
		Cursor cursor = null;
		WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
		try {
			cursor = db.rawQuery("select * from " + getTbName() + " where vipimagesrc = ? and username = ?",
					new String[] { String.valueOf(imageSrc), String.valueOf(username) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				map = new WeakHashMap<String, Object>();
				map.put("vname", cursor.getString(0));
				map.put("img", cursor.getString(8));
				map.put("vnumber", cursor.getString(1));
				map.put("mname", cursor.getString(2));
				map.put("idcard", cursor.getString(3));
				map.put("integral", cursor.getString(4));
				map.put("balance", cursor.getString(5));
				map.put("starttime", cursor.getString(6));
				map.put("endtime", cursor.getString(7));
				map.put("vipimagesrc", cursor.getString(8));
				map.put("vipbackimagesrc", cursor.getString(9));
				map.put("vtype", cursor.getString(10));
				map.put("mcdescription", cursor.getString(11));
				map.put("phone", cursor.getString(13));
				map.put("location", cursor.getString(14));
				map.put("back", cursor.getString(15));
				map.put("islocal", "1");
				map.put("usercount", cursor.getString(16));
				map.put("advtitle", cursor.getString(17));
				map.put("advdesc", cursor.getString(18));
				map.put("msgdecs", cursor.getString(19));
				map.put("upvid", cursor.getString(20));
				map.put("cid", cursor.getString(21));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * Expects a map from searchLoadAll or loadAll, which use the keys description and usercount.
	 * cid must be present, or toString throws a NullPointerException. Numeric text that cannot be
	 * parsed ends up as 0 through the private isDoubleNull.
	 */
	public UserVip stringAtoObject(WeakHashMap<String, Object> map) {
		UserVip uservipObj = new UserVip();
		uservipObj.setVname(SystemUtil.isStrNull(map.get("vname")));
		uservipObj.setVnumber(SystemUtil.isStrNull(map.get("vnumber")));
		uservipObj.setMname(SystemUtil.isStrNull(map.get("mname")));
		uservipObj.setIdcard(SystemUtil.isStrNull(map.get("idcard")));
		uservipObj.setIntegral(isDoubleNull(SystemUtil.isStrNull(map.get("integral"))));
		uservipObj.setBalance(isDoubleNull(SystemUtil.isStrNull(map.get("balance"))));
		uservipObj.setStarttime(SystemUtil.getVipDate(SystemUtil.isStrNull(map.get("starttime"))));
		uservipObj.setEndtime(SystemUtil.getVipDate(SystemUtil.isStrNull(map.get("endtime"))));
		uservipObj.setImageSrc(SystemUtil.isStrNull(map.get("vipimagesrc")));
		uservipObj.setMerImageSrc(SystemUtil.isStrNull(map.get("vipbackimagesrc")));
		uservipObj.setVtype(SystemUtil.isStrNull(map.get("vtype")));
		uservipObj.setDescription(SystemUtil.isStrNull(map.get("description")));
		uservipObj.setPhone(SystemUtil.isStrNull(map.get("phone")));
		uservipObj.setLocation(SystemUtil.isStrNull(map.get("location")));
		uservipObj.setUserCount(SystemUtil.isIntNull(SystemUtil.isStrNull(map.get("usercount"))));
		uservipObj.setAdvtitle(SystemUtil.isStrNull(map.get("advtitle")));
		uservipObj.setAdvdesc(SystemUtil.isStrNull(map.get("advdesc")));
		uservipObj.setMsgdesc(SystemUtil.isStrNull(map.get("msgdecs")));
		uservipObj.setCid(SystemUtil.isIntNull(map.get("cid").toString()));
		return uservipObj;
	}

	/**
	 * Expects a map shaped like loadByimageSrc's, since the description is read from
	 * mcdescription. The realName, userImage, recName, recTime and recStatus keys are not filled
	 * by this class's loaders, so the caller has to add them. Dates go through this class's
	 * getVipDate, which gives null for blank or "null" text.
	 */
	public UserUploadVip stringAtoObjecta(WeakHashMap<String, Object> map, int uid) {
		UserUploadVip uservipObj = new UserUploadVip();
		uservipObj.setUid(uid);
		uservipObj.setVname(SystemUtil.isStrNull(map.get("vname")));
		uservipObj.setVnumber(SystemUtil.isStrNull(map.get("vnumber")));
		uservipObj.setMname(SystemUtil.isStrNull(map.get("mname")));
		uservipObj.setRealName(SystemUtil.isStrNull(map.get("realName")));
		uservipObj.setPhone(SystemUtil.isStrNull(map.get("phone")));
		uservipObj.setFrontImageSrc(SystemUtil.isStrNull(map.get("vipimagesrc")));
		uservipObj.setOppositeImageSrc(SystemUtil.isStrNull(map.get("vipbackimagesrc")));
		uservipObj.setUserImage(SystemUtil.isStrNull(map.get("userImage")));
		uservipObj.setIntegral(SystemUtil.isDNull(SystemUtil.isStrNull(map.get("integral"))));
		uservipObj.setDescription(SystemUtil.isStrNull(map.get("mcdescription")));
		uservipObj.setBalance(isDoubleNull(SystemUtil.isStrNull(map.get("balance"))));
		uservipObj.setUserCount(SystemUtil.isIntNull(SystemUtil.isStrNull(map.get("usercount"))));
		uservipObj.setStarttime(getVipDate(SystemUtil.isStrNull(map.get("starttime"))));
		uservipObj.setEndtime(getVipDate(SystemUtil.isStrNull(map.get("endtime"))));
		uservipObj.setRecName(SystemUtil.isStrNull(map.get("recName")));
		uservipObj.setRecTime(getVipDate(SystemUtil.isStrNull(map.get("recTime"))));
		uservipObj.setRecStatus(SystemUtil.isStrNull(map.get("recStatus")));
		// upvid is copied only once it holds a real value. The "null" text written by save leaves
		// the object's default, and non-numeric text becomes 0.
		if (map.get("upvid") != null && !"".equals(map.get("upvid")) && !"null".equals(map.get("upvid"))) {
			uservipObj.setUpvid(isIntNull(map.get("upvid").toString()));
		}
		uservipObj.setCid(map.get("cid").toString());
		return uservipObj;
	}

	/**
	 * Rewrites the row whose vipimagesrc equals the card's image path, leaving username, back,
	 * upvid and cid unchanged. It returns true even when no row matches, because the update count
	 * is ignored. Only an exception gives false.
	 */
	public boolean udpate(UserVip vip) {
		boolean flag = true;
		try {
			ContentValues values = new ContentValues();
			values.put("vname", SystemUtil.isStrNull(vip.getVname()));
			values.put("vnumber", SystemUtil.isStrNull(vip.getVnumber()));
			values.put("mname", SystemUtil.isStrNull(vip.getMname()));
			values.put("idcard", SystemUtil.isStrNull(vip.getIdcard()));
			values.put("integral", vip.getIntegral());
			values.put("balance", vip.getBalance());
			values.put("starttime", SystemUtil.isDateNull(vip.getStarttime()));
			values.put("endtime", SystemUtil.isDateNull(vip.getEndtime()));
			values.put("vipimagesrc", vip.getImageSrc());
			values.put("vipbackimagesrc", SystemUtil.isStrNull(vip.getMerImageSrc()));
			values.put("vtype", SystemUtil.isStrNull(vip.getVtype()));
			values.put("description", SystemUtil.isStrNull(vip.getDescription()));
			values.put("phone", SystemUtil.isStrNull(vip.getPhone()));
			values.put("location", SystemUtil.isStrNull(vip.getLocation()));
			values.put("usernum", vip.getUseNum());
			values.put("advtitle", SystemUtil.isStrNull(vip.getAdvtitle()));
			values.put("advdesc", SystemUtil.isStrNull(vip.getAdvdesc()));
			values.put("msgdecs", SystemUtil.isStrNull(vip.getMsgdesc()));
			String[] vipimagesrc = { vip.getImageSrc() };
			db.update(getTbName(), values, "vipimagesrc=?", vipimagesrc);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Rows are matched by the upload's front image path, so it must equal the stored vipimagesrc
	 * for anything to change. Dates are written through SystemUtil.getDateString rather than
	 * isDateNull, and failures are logged before false is returned.
	 */
	public boolean udpateLoadVip(UserUploadVip uploadVip) {
		boolean flag = true;
		try {
			ContentValues values = new ContentValues();
			values.put("vname", SystemUtil.isStrNull(uploadVip.getVname()));
			values.put("vnumber", SystemUtil.isStrNull(uploadVip.getVnumber()));
			values.put("mname", SystemUtil.isStrNull(uploadVip.getMname()));
			values.put("idcard", SystemUtil.isStrNull(uploadVip.getVnumber()));
			values.put("integral", uploadVip.getIntegral());
			values.put("balance", uploadVip.getBalance());
			values.put("starttime", SystemUtil.getDateString(uploadVip.getStarttime()));
			values.put("endtime", SystemUtil.getDateString(uploadVip.getEndtime()));
			values.put("vipimagesrc", uploadVip.getFrontImageSrc());
			values.put("vipbackimagesrc", SystemUtil.isStrNull(uploadVip.getOppositeImageSrc()));
			values.put("vtype", isTypeNull(uploadVip.getVtype()));
			values.put("description", SystemUtil.isStrNull(uploadVip.getDescription()));
			values.put("phone", SystemUtil.isStrNull(uploadVip.getPhone()));
			values.put("usernum", SystemUtil.isStrNull(uploadVip.getUserCount()));
			values.put("cid", SystemUtil.isStrNull(uploadVip.getCid()));
			String[] vipimagesrc = { uploadVip.getFrontImageSrc() };
			db.update(getTbName(), values, "vipimagesrc=?", vipimagesrc);
		} catch (Exception e) {
			SystemUtil.Log("sql error", e.getMessage(), "e");
			flag = false;
		}
		return flag;
	}

	public Integer countUserVip() {
		Integer count = 0;
		Cursor cursor = null;
		try {
			// Counts rows for every username together, since there is no where clause. count(1)
			// yields exactly one row, so the loop reads a single value.
			cursor = db.rawQuery("select count(1) from " + getTbName(), null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				count = Integer.parseInt(cursor.getString(0));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	// 创建数据表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets the constructor call this on every open without failing on an
		// existing table.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName() + " ("
				+ createDBhelpStr() + ")");
	}

	// 创建数据库字段
	public String createDBhelpStr() {
		// Every column is VARCHAR, so numbers such as integral and balance are read back as
		// strings. The loaders' getString indexes depend on this exact column order, and onUpgrade
		// passes the same list along.
		return "vname VARCHAR,vnumber VARCHAR, mname VARCHAR, idcard VARCHAR, integral VARCHAR, balance VARCHAR, starttime VARCHAR, " + 
				 "endtime VARCHAR, vipimagesrc VARCHAR, vipbackimagesrc VARCHAR, vtype VARCHAR, description VARCHAR(8000), username VARCHAR, " + 
				 "phone VARCHAR, location VARCHAR,back VARCHAR, usernum VARCHAR, advtitle VARCHAR ,advdesc VARCHAR ,msgdecs VARCHAR ,upvid VARCHAR , cid VARCHAR";
	}

	/**
	 * Removes every "/static/" from the path before matching, e.g. "/static/a.jpg" deletes the row
	 * keyed "a.jpg", and the same stripped key is removed from the shared index. imagesrc must not
	 * be null.
	 */
	public void deletevip(String imagesrc) {
		db.execSQL("delete from " + getTbName() + " where vipimagesrc=?",
				new Object[] { imagesrc.replace("/static/", "") });
		AllUserVipDBHelper.deleteVip(imagesrc.replace("/static/", ""), 2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Hands the upgrade to the inherited updateAlterPrimaryTable with the table name, "upvid"
		// and the full column list.
		updateAlterPrimaryTable(getTbName(), "upvid", createDBhelpStr());
	}

	/**
	 * Toggles the back flag of the row keyed by the map's vipimagesrc. A current value of "0"
	 * becomes "1", and anything else, including null or "1", becomes "0".
	 */
	public void backImage(WeakHashMap<String, Object> map) {
		if (map.get("back") != null && map.get("back").equals("0")) {
			db.execSQL("update " + getTbName() + " set back = '1' where vipimagesrc = ?",
					new Object[] { String.valueOf(SystemUtil.isStrNull(map.get("vipimagesrc"))) });
		} else {
			db.execSQL("update " + getTbName() + " set back = '0' where vipimagesrc = ?",
					new Object[] { String.valueOf(SystemUtil.isStrNull(map.get("vipimagesrc"))) });
		}
	}

	/**
	 * Blank or "null" text gives null, while text that makes SystemUtil.getVipDate throw gives the
	 * current time instead.
	 */
	public static Date getVipDate(String dateStr) {
		Date date = null;
		try {
			if (dateStr != null && dateStr != "" && !dateStr.equals("")&& !dateStr.equals("null")) {
				date = SystemUtil.getVipDate(dateStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	public void stop() {
		// Resets the back flag to '0' on every row for every user.
		db.execSQL("update " + getTbName() + " set back = '0' ");
	}

	/**
	 * 根据对象vip内的积分是否为空，为空处理为0
	 */
	private int isIntNull(UserVip vip) {
		return vip.getIntegral() != null ? vip.getIntegral().intValue() : 0;
	}

	/**
	 * 根据对象vip内的卡内余额是否为空，为空处理为0
	 */
	private double isDoubleNull(UserVip vip) {
		return vip.getBalance() != null ? vip.getBalance().doubleValue() : 0d;
	}

	/**
	 * 字符串转为整形，空字符串处理为0
	 */
	private int isIntNull(String str) {
		// "12" gives 12, while null, "12.5" or "abc" give 0 without any log.
		int result = 0;
		if (str != null) {
			try {
				result = Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}
	
	/**
	 * 字符串转为双精度double，空字符串处理为0
	 */
	private double isDoubleNull(String str) {
		// "3.5" gives 3.5, null gives 0, and unparsable text gives 0 after printing the stack
		// trace.
		double result = 0;
		if (str != null) {
			try {
				result = Double.parseDouble(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	private String isTypeNull(String str) {
		// null, "" and "null" are stored as "0", and any other type text is returned unchanged.
		if (str == null || str.equals("") || str.equals("null")) {
			str = "0";
		}
		return str;
	}
	
	/**
	 * 增加上传使用，上传标记
	 * **/
	public void updateByUpvid(String vipimagesrc,String upvid) {
		// String.valueOf turns a null upvid into the text "null", the same marker save writes.
		db.execSQL("update " + getTbName() + " set upvid = ? where vipimagesrc = ?",
				new Object[] { String.valueOf(upvid), String.valueOf(vipimagesrc) });
	}

	/**
	 * 上传后改用服务器的图片: the server's paths with STATUSNET_HOST in front, as an uploaded card
	 * keeps them (its edit sends them back); the card list follows the new vipimagesrc.
	 */
	public void updateImageSrc(String vipimagesrc, UserUploadVip uploaded) {
		// Both statements below key on the old local path, so it has to be passed in unchanged.
		// The front path is computed first because it becomes the new key in both tables.
		String front = SystemUtil.getImageSrc(uploaded.getFrontImageSrc());
		String back = SystemUtil.getImageSrc(uploaded.getOppositeImageSrc());
		db.execSQL("update " + getTbName() + " set vipimagesrc = ?, vipbackimagesrc = ? where vipimagesrc = ?",
				new Object[] { front, back, vipimagesrc });
		// Points the shared index's addvid at the new front path so it still refers to this row
		// after the rename.
		db.execSQL("update AllUserVipDBHelper set addvid = ? where addvid = ?", new Object[] { front, vipimagesrc });
	}
	
}
