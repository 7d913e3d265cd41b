/*
 * Stores uploaded membership-card records in one SQLite table named after the database name given
 * to the constructor, and turns its rows into maps for callers. The constructor creates the table,
 * then passes an isupdate column to updateAlterTable. updateOrinsert uses exisLoadVip to choose
 * between save, which inserts a row and registers it with AllUserVipDBHelper, and updateLoadVip,
 * which rewrites an existing one. The isupdate flag carries state between methods: save writes 0,
 * udpateLoadVip writes 1, isUpdate resets it to 0, and updateLoadVip leaves rows alone while it is
 * 1. Every loader reads columns by position, so the order in createDBhelpStr is part of the
 * contract.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.UserUploadVip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

public class UserUploadVipDBHelper extends DBHelper {
	/**
	 * The table name must be set before onCreate, because the CREATE statement is built from
	 * getTbName. onUpdate runs last so the table already exists when the isupdate column is
	 * altered in.
	 */
	public UserUploadVipDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		setTbName(name);
		onCreate(db);
		onUpdate();
	}

	/**
	 * Any exception from the alter step is printed and dropped, so construction always finishes
	 * even when the column cannot be added.
	 */
	private void onUpdate() {
		try {
			updateAlterTable(getTbName(), "isupdate", "VARCHAR");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName() + " (" + createDBhelpStr() + ")");
	}

	/**
	 * The position of each column here is what the loaders read by index: vname is 0,
	 * frontImageSrc 7, userImage 8, oppositeImageSrc 9, cid 21 and username 22. Inserting a column
	 * anywhere but the end shifts every later index. isupdate is not listed, so it only exists
	 * through the alter step.
	 */
	public String createDBhelpStr() {
		return "vname VARCHAR," + 
						"vnumber VARCHAR," + 
						"mname VARCHAR, " + 
						"upvid VARCHAR , " + 
						"uid VARCHAR, " + 
						"realName VARCHAR, " + 
						"phone VARCHAR, " + 
						"frontImageSrc VARCHAR, " + 
						"userImage VARCHAR, " + 
						"oppositeImageSrc VARCHAR, " + 
						"integral VARCHAR, " + 
						"vtype VARCHAR, " + 
						"description VARCHAR, " + 
						"balance VARCHAR, " + 
						"usercount VARCHAR, " + 
						"starttime VARCHAR,"+ 
						"endtime VARCHAR,"+ 
						"recName VARCHAR ,"+		
						"recTime VARCHAR ,"+ 
						"recStatus VARCHAR ,"+ 
						"back VARCHAR ,"+ 
						"cid VARCHAR,"+ 
						"username VARCHAR";
	}

	/**
	 * Finds rows by front image path, not by user or id, and marks them with isupdate 1. Rows
	 * written by save hold the host-prefixed path, so both forms are tried: for a path p.jpg the
	 * args are STATUSNET_HOST + p.jpg and p.jpg. The result is true unless an exception occurs,
	 * whether or not any row matched.
	 */
	public boolean udpateLoadVip(UserUploadVip vip) {
		boolean flag = true;
		try {
			ContentValues insertValues = new ContentValues();

			insertValues.put("vname", SystemUtil.isStrNull(vip.getVname()));
			insertValues.put("vnumber", SystemUtil.isStrNull(vip.getVnumber()));
			insertValues.put("mname", SystemUtil.isStrNull(vip.getMname()));
			insertValues.put("integral", vip.getIntegral());
			insertValues.put("balance", vip.getBalance());
			insertValues.put("usercount", vip.getUserCount());
			insertValues.put("starttime", SystemUtil.isDate(vip.getStarttime()));
			insertValues.put("isupdate", 1);
			insertValues.put("endtime", SystemUtil.isDate(vip.getEndtime()));
			insertValues.put("frontImageSrc", vip.getFrontImageSrc());
			insertValues.put("oppositeImageSrc", SystemUtil.isStrNull(vip.getOppositeImageSrc()));
			insertValues.put("vtype", SystemUtil.isStrNull(vip.getVtype()));
			insertValues.put("description", SystemUtil.isStrNull(vip.getDescription()));
			insertValues.put("phone", SystemUtil.isStrNull(vip.getPhone()));
			insertValues.put("cid", SystemUtil.isStrNull(vip.getCid()));
			String frontImageSrc = DWConstants.STATUSNET_HOST + vip.getFrontImageSrc();
			String frontImageSrc2 = vip.getFrontImageSrc();
			String[] args = { frontImageSrc, frontImageSrc2 };
			db.update(getTbName(), insertValues,
					"frontImageSrc=? or frontImageSrc=?", args);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns false and writes nothing when this user already has a row for this upvid with
	 * isupdate '1'. Otherwise it rewrites the card fields of rows matching username and upvid and
	 * returns true. uid, realName, userImage, the rec columns, back and isupdate are left as they
	 * were.
	 */
	public boolean updateLoadVip(UserUploadVip vip, String username) {
		boolean flag = false;
		try {

			Cursor cursor = db.rawQuery("select * from " + getTbName()
					+ " where username=? and isupdate = '1' and upvid = ?",
					new String[] { String.valueOf(username),
							String.valueOf(vip.getUpvid()) });
			// Any matching row means the row was changed locally, so the incoming values must not
			// overwrite it.
			if (cursor.getCount() > 0) {
			} else {
				ContentValues insertValues = new ContentValues();

				insertValues.put("vname", SystemUtil.isStrNull(vip.getVname()));
				insertValues.put("vnumber",
						SystemUtil.isStrNull(vip.getVnumber()));
				insertValues.put("mname", SystemUtil.isStrNull(vip.getMname()));
				insertValues.put("integral", vip.getIntegral());
				insertValues.put("balance", vip.getBalance());
				insertValues.put("usercount", vip.getUserCount());
				insertValues.put("starttime",
						SystemUtil.isDate(vip.getStarttime()));
				insertValues.put("endtime", SystemUtil.isDate(vip.getEndtime()));
				// Image paths get the host prefix here, the same form save writes, so later
				// lookups by frontImageSrc find them.
				insertValues.put("frontImageSrc", getFrontImageSrc(vip));
				insertValues.put("oppositeImageSrc",
						getOpdpositeImageSrc(vip));
				insertValues.put("vtype", SystemUtil.isStrNull(vip.getVtype()));
				insertValues.put("description",
						SystemUtil.isStrNull(vip.getDescription()));
				insertValues.put("phone", SystemUtil.isStrNull(vip.getPhone()));
				insertValues.put("cid", vip.getCid());
				insertValues.put("upvid", SystemUtil.isStrNull(vip.getUpvid()));

				String[] args = { username,
						SystemUtil.isStrNull(vip.getUpvid()) };
				db.update(getTbName(), insertValues,
						"username=? and upvid=?", args);
				flag = true;
			}

		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * exisLoadVip returns true when no row exists yet, so true leads to an insert and false to an
	 * update. For example, an upvid found in either table goes to updateLoadVip.
	 */
	public void updateOrinsert(UserUploadVip upvip, String username) {
		boolean isExisupVip = exisLoadVip(Integer.toString(upvip.getUpvid()),
				username);
		if (isExisupVip) {
			save(upvip, username);
		} else {
			updateLoadVip(upvip, username);
		}
	}

	// Returns true when no row for this upvid and user exists yet, here or among the self-added cards
	public boolean exisLoadVip(String upvid, String username) {
		Cursor cursor = null;
		boolean flag = false;
		try {
			cursor = db.rawQuery("select * from " + getTbName()
					+ " where upvid = ? and username = ?",
					new String[] { String.valueOf(upvid),
							String.valueOf(username) });
			// A count above zero leaves flag false, meaning the card is already stored.
			if (cursor.getCount() > 0) {
			} else {
				flag = true;
			}
			// A self-added card synced from this phone holds its upvid: it is not a new card.
			cursor.close();
			cursor = db.rawQuery("select upvid from addMyVipDBHelper where upvid = ? and username = ?",
					new String[] { String.valueOf(upvid), String.valueOf(username) });
			// flag stays true only when neither table has the row. If this second query throws,
			// flag keeps the value from the first query.
			flag = flag && cursor.getCount() == 0;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return flag;
	}

	/**
	 * A null vip returns false with nothing written. A new row always starts with back 0 and
	 * isupdate 0, and it is tagged with the username passed in, which the loaders filter on.
	 */
	public boolean save(UserUploadVip vip, String username) {
		boolean flag = true;
		try {
			if (vip != null) {

				vip.getMname();

				// 添加数据
				ContentValues insertValues = new ContentValues();
				insertValues.put("vname", SystemUtil.isStrNull(vip.getVname()));
				insertValues.put("vnumber",
						SystemUtil.isStrNull(vip.getVnumber()));
				insertValues.put("mname", SystemUtil.isStrNull(vip.getMname()));
				insertValues
						.put("upvid", SystemUtil.isStrNull(vip.getUpvid()));
				insertValues.put("uid", SystemUtil.isStrNull(vip.getUid()));
				insertValues
						.put("realName", SystemUtil.isStrNull(vip.getRealName()));
				insertValues.put("phone", SystemUtil.isStrNull(vip.getPhone()));
				insertValues.put("frontImageSrc", getFrontImageSrc(vip));
				insertValues.put("userImage",
						SystemUtil.isStrNull(vip.getUserImage()));
				insertValues
						.put("oppositeImageSrc", getOpdpositeImageSrc(vip));
				insertValues.put("integral", vip.getIntegral());
				insertValues.put("vtype", SystemUtil.isStrNull(vip.getVtype()));
				insertValues.put("description",
						SystemUtil.isStrNull(vip.getDescription()));
				insertValues.put("balance", vip.getBalance());
				insertValues.put("usercount", vip.getUserCount());
				insertValues.put("starttime",
						SystemUtil.isDate(vip.getStarttime()));
				insertValues.put("endtime", SystemUtil.isDate(vip.getEndtime()));
				insertValues.put("recName",
						SystemUtil.isStrNull(vip.getRecName()));
				insertValues.put("recTime", SystemUtil.isDate(vip.getRecTime()));
				insertValues.put("recStatus", vip.getRecStatus());
				insertValues.put("back", 0);
				insertValues.put("cid", vip.getCid());
				insertValues.put("username", username);
				insertValues.put("isupdate", 0);
				// After the insert, the card's upvid is registered with AllUserVipDBHelper as a
				// string. A null upvid becomes an empty string through getIsInteger.
				db.insert(getTbName(), null, insertValues);
				AllUserVipDBHelper.saveVip(username, getIsInteger(vip.getUpvid()), 1);
			} else {
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * Appends rows for the user to the caller's list without clearing it first. Despite its name,
	 * notInCid keeps only rows whose cid equals it. It is ignored when it is null, empty, "null"
	 * or "0". A non-empty vtype filters rows whose mname or vname contain it. A null vtype is not
	 * treated as empty here, so it takes the LIKE branch with the text null in the pattern.
	 */
	public void loadAll(ArrayList<WeakHashMap<String, Object>> vipMapList,
			String username, String notInCid, String vtype) {

		Cursor cursor = null;
		try {
			// The null test comes after the equals calls, which is safe because "".equals(null) is
			// simply false.
			if (!"".equals(notInCid) && !"null".equals(notInCid)
					&& notInCid != null && !"0".equals(notInCid)) {
				if ("".equals(vtype)) {
					cursor = db.rawQuery("select * from " + getTbName()
							+ " where username=?"
							+ " and cid = ?",
							new String[] { String.valueOf(username), notInCid });
				} else {
					cursor = db.rawQuery("select * from " + getTbName()
							+ " where  (mname like ? or vname like ?)"
							+ "and username=?"
							+ " and cid = ?",
							new String[] { "%" + vtype + "%", "%" + vtype + "%",
									String.valueOf(username), notInCid });
				}
			} else {
				if ("".equals(vtype)) {
					cursor = db.rawQuery("select * from " + getTbName()
							+ " where username=?",
							new String[] { String.valueOf(username) });
				} else {
					cursor = db
							.rawQuery("select * from "
									+ getTbName()
									+ " where  (mname like ? or vname like ?)"
									+ "and username=?",
									new String[] { "%" + vtype + "%",
											"%" + vtype + "%",
											String.valueOf(username) });
				}
			}
			// Column positions follow createDBhelpStr. frontImageSrc at index 7 is copied under
			// three keys for different callers. userImage is index 8 and oppositeImageSrc is index
			// 9.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				WeakHashMap<String, Object> vipMap = new WeakHashMap<String, Object>();
				vipMap.put("vname", cursor.getString(0));
				vipMap.put("vnumber", cursor.getString(1));
				vipMap.put("mname", cursor.getString(2));
				vipMap.put("upvid", cursor.getString(3));
				vipMap.put("uid", cursor.getString(4));
				vipMap.put("realName", cursor.getString(5));
				vipMap.put("phone", cursor.getString(6));
				vipMap.put("frontImageSrc", cursor.getString(7));
				vipMap.put("img", cursor.getString(7));
				vipMap.put("vipimagesrc", cursor.getString(7));
				vipMap.put("oppositeImageSrc", cursor.getString(9));
				vipMap.put("userImage", cursor.getString(8));
				vipMap.put("integral", cursor.getString(10));
				vipMap.put("vtype", cursor.getString(11));
				vipMap.put("islocal", "1");
				vipMap.put("isvip", "iaadd");
				vipMap.put("state", "");
				// state is always empty here, so imageurl ends as the front path plus ?stats=. For
				// example, x.jpg becomes x.jpg?stats=.
				vipMap.put("imageurl",
						vipMap.get("frontImageSrc") + "?stats="
								+ vipMap.get("state"));
				vipMap.put("description", cursor.getString(12));
				vipMap.put("balance", cursor.getString(13));
				vipMap.put("usercount", cursor.getString(14));
				vipMap.put("starttime", cursor.getString(15));
				vipMap.put("endtime", cursor.getString(16));
				vipMap.put("recName", cursor.getString(17));
				vipMap.put("recTime", cursor.getString(18));
				vipMap.put("recStatus", cursor.getString(19));
				vipMap.put("back", cursor.getString(20));
				vipMap.put("cid", cursor.getString(21));

				vipMapList.add(vipMap);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Same row mapping as loadAll, limited to this user's rows flagged isupdate '1', the ones
	 * changed locally by udpateLoadVip.
	 */
	public void loadIsUpdateAll(
			ArrayList<WeakHashMap<String, Object>> vipMapList, String username) {

		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + getTbName()
					+ " where username=?"
					+ " and isupdate = '1'",
					new String[] { String.valueOf(username) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				WeakHashMap<String, Object> vipMap = new WeakHashMap<String, Object>();
				vipMap.put("vname", cursor.getString(0));
				vipMap.put("vnumber", cursor.getString(1));
				vipMap.put("mname", cursor.getString(2));
				vipMap.put("upvid", cursor.getString(3));
				vipMap.put("uid", cursor.getString(4));
				vipMap.put("realName", cursor.getString(5));
				vipMap.put("phone", cursor.getString(6));
				vipMap.put("frontImageSrc", cursor.getString(7));
				vipMap.put("img", cursor.getString(7));
				vipMap.put("vipimagesrc", cursor.getString(7));
				vipMap.put("oppositeImageSrc", cursor.getString(9));
				vipMap.put("userImage", cursor.getString(8));
				vipMap.put("integral", cursor.getString(10));
				vipMap.put("vtype", cursor.getString(11));
				vipMap.put("islocal", "1");
				vipMap.put("isvip", "iaadd");
				vipMap.put("state", "");
				vipMap.put("imageurl",
						vipMap.get("frontImageSrc") + "?stats="
								+ vipMap.get("state"));
				vipMap.put("description", cursor.getString(12));
				vipMap.put("balance", cursor.getString(13));
				vipMap.put("usercount", cursor.getString(14));
				vipMap.put("starttime", cursor.getString(15));
				vipMap.put("endtime", cursor.getString(16));
				vipMap.put("recName", cursor.getString(17));
				vipMap.put("recTime", cursor.getString(18));
				vipMap.put("recStatus", cursor.getString(19));
				vipMap.put("back", cursor.getString(20));
				vipMap.put("cid", cursor.getString(21));

				vipMapList.add(vipMap);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Works like loadAll, but a null or "null" vtype also means no text filter. The maps carry no
	 * isvip, state or imageurl keys.
	 */
	public void searchLoadAll(
			ArrayList<WeakHashMap<String, Object>> vipMapList, String username,
			String vtype, String cid) {

		Cursor cursor = null;
		try {
			if (!"".equals(cid) && !"null".equals(cid) && cid != null
					&& !"0".equals(cid)) {
				if (vtype == null || "".equals(vtype) || "null".equals(vtype)) {
					cursor = db.rawQuery("select * from " + getTbName()
							+ " where username=?"
							+ "and cid=?",
							new String[] { String.valueOf(username), cid });
				} else {
					cursor = db.rawQuery("select * from " + getTbName()
							+ " where username=?"
							+ " and (mname like ? or vname like ?)"
							+ "and cid=?",
							new String[] { String.valueOf(username),
									"%" + vtype + "%", "%" + vtype + "%", cid });
				}
			} else {
				if (vtype == null || "".equals(vtype) || "null".equals(vtype)) {
					cursor = db.rawQuery("select * from " + getTbName()
							+ " where username=?",
							new String[] { String.valueOf(username) });
				} else {
					cursor = db.rawQuery("select * from " + getTbName()
							+ " where username=?"
							+ " and (mname like ? or vname like ?)",
							new String[] { String.valueOf(username),
									"%" + vtype + "%", "%" + vtype + "%" });
				}
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				WeakHashMap<String, Object> vipMap = new WeakHashMap<String, Object>();
				vipMap.put("vname", cursor.getString(0));
				vipMap.put("vnumber", cursor.getString(1));
				vipMap.put("mname", cursor.getString(2));
				vipMap.put("upvid", cursor.getString(3));
				vipMap.put("uid", cursor.getString(4));
				vipMap.put("realName", cursor.getString(5));
				vipMap.put("phone", cursor.getString(6));
				vipMap.put("frontImageSrc", cursor.getString(7));
				vipMap.put("img", cursor.getString(7));
				vipMap.put("vipimagesrc", cursor.getString(7));
				vipMap.put("oppositeImageSrc", cursor.getString(9));
				vipMap.put("userImage", cursor.getString(8));
				vipMap.put("integral", cursor.getString(10));
				vipMap.put("vtype", cursor.getString(11));
				vipMap.put("islocal", "1");
				vipMap.put("description", cursor.getString(12));
				vipMap.put("balance", cursor.getString(13));
				vipMap.put("usercount", cursor.getString(14));
				vipMap.put("starttime", cursor.getString(15));
				vipMap.put("endtime", cursor.getString(16));
				vipMap.put("recName", cursor.getString(17));
				vipMap.put("recTime", cursor.getString(18));
				vipMap.put("recStatus", cursor.getString(19));
				vipMap.put("back", cursor.getString(20));
				vipMap.put("cid", cursor.getString(21));

				vipMapList.add(vipMap);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Deletes rows with this upvid for every user, not just one, then removes the id from
	 * AllUserVipDBHelper. If the delete throws, that second call is skipped.
	 */
	public void cancel(String delid) {
		try {
			db.execSQL("delete " + " from " + getTbName()
					+ " where upvid = ?", new Object[] { String.valueOf(delid) });
			AllUserVipDBHelper.deleteVip(delid, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns any object into its toString form, or an empty string for null.
	 */
	private String getIsInteger(Object integral) {
		if (integral == null) {
			return "";
		} else {
			return integral.toString();
		}
	}

	/**
	 * Uses the key names stringAtoObject reads, vipimagesrc, vipbackimagesrc and mcdescription,
	 * and sets no frontImageSrc key. When several rows share the path, each one replaces the map,
	 * so the last row wins. With no match, an empty map is returned, not null.
	 */
	public WeakHashMap<String, Object> loadByimageSrc(String imageSrc) {
		Cursor cursor = null;
		WeakHashMap<String, Object> vipMap = new WeakHashMap<String, Object>();
		try {
			cursor = db.rawQuery("select * from " + getTbName()
					+ " where frontImageSrc = ?",
					new String[] { String.valueOf(imageSrc) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				vipMap = new WeakHashMap<String, Object>();
				vipMap.put("vname", cursor.getString(0));
				vipMap.put("vnumber", cursor.getString(1));
				vipMap.put("mname", cursor.getString(2));
				vipMap.put("upvid", cursor.getString(3));
				vipMap.put("uid", cursor.getString(4));
				vipMap.put("realName", cursor.getString(5));
				vipMap.put("phone", cursor.getString(6));
				vipMap.put("img", cursor.getString(7));
				vipMap.put("vipimagesrc", cursor.getString(7));
				vipMap.put("vipbackimagesrc", cursor.getString(9));
				vipMap.put("userImage", cursor.getString(8));
				vipMap.put("integral", cursor.getString(10));
				vipMap.put("mcdescription", cursor.getString(12));
				vipMap.put("vtype", cursor.getString(11));
				vipMap.put("balance", cursor.getString(13));
				vipMap.put("usercount", cursor.getString(14));
				vipMap.put("starttime", cursor.getString(15));
				vipMap.put("endtime", cursor.getString(16));
				vipMap.put("recName", cursor.getString(17));
				vipMap.put("islocal", "1");
				vipMap.put("recTime", cursor.getString(18));
				vipMap.put("recStatus", cursor.getString(19));
				vipMap.put("back", cursor.getString(20));
				vipMap.put("cid", cursor.getString(21));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return vipMap;
	}

	/**
	 * Builds a card from a map shaped like the output of loadByimageSrc, with uid supplied by the
	 * caller. Number fields go through the SystemUtil null helpers. A failure while parsing
	 * starttime or endtime is printed and the rest of the fields are still filled.
	 */
	public UserUploadVip stringAtoObject(WeakHashMap<String, Object> map,
			int uid) {
		UserUploadVip vip = new UserUploadVip();
		vip.setUid(uid);
		vip.setVname(SystemUtil.isStrNull(map.get("vname")));
		vip.setVnumber(SystemUtil.isStrNull(map.get("vnumber")));
		vip.setMname(SystemUtil.isStrNull(map.get("mname")));
		vip.setRealName(SystemUtil.isStrNull(map.get("realName")));
		vip.setPhone(SystemUtil.isStrNull(map.get("phone")));
		vip.setFrontImageSrc(SystemUtil.isStrNull(map.get("vipimagesrc")));
		vip.setOppositeImageSrc(SystemUtil
				.isStrNull(map.get("vipbackimagesrc")));
		vip.setUserImage(SystemUtil.isStrNull(map.get("userImage")));
		vip.setIntegral(SystemUtil.isDNull(SystemUtil.isStrNull(map.get("integral"))));
		vip.setDescription(SystemUtil.isStrNull(map.get("mcdescription")));
		vip.setBalance(SystemUtil.isDoubleNull(map.get("balance")));
		vip.setUserCount(SystemUtil.isIntNull(map.get("usercount")));
		try {
			vip.setStarttime(SystemUtil.getVipDate(SystemUtil.isStrNull(map
					.get("starttime"))));
			vip.setEndtime(SystemUtil.getVipDate(SystemUtil.isStrNull(map
					.get("endtime"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		vip.setRecName(SystemUtil.isStrNull(map.get("recName")));
		vip.setRecTime(SystemUtil.getVipDate(map.get("recTime")));
		vip.setRecStatus(SystemUtil.isStrNull(map.get("recStatus")));
		vip.setCid(SystemUtil.isStrNull(map.get("cid")));
		if (map.get("upvid") != null || !"".equals(map.get("upvid"))
				|| !"null".equals(map.get("upvid"))) {
			vip.setUpvid(SystemUtil.isIntNull(map.get("upvid")));
		}
		return vip;
	}

	/**
	 * On a version change, the table is handed to updateAlterPrimaryTable with upvid and the full
	 * column list.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		updateAlterPrimaryTable(getTbName(), "upvid", createDBhelpStr());
	}

	/**
	 * A cid that is null, empty, "null" or "0" deletes every row of every user. For example,
	 * deleteData("0") empties the table, while deleteData("7") removes only rows with cid 7.
	 */
	public void deleteData(String cid) {
		try {
			if (!"".equals(cid) && !"null".equals(cid) && cid != null && !"0".equals(cid)) {
				db.execSQL("delete  from " + getTbName()
						+ " where cid = ?", new Object[] { cid });
			}else{
				db.execSQL("delete  from " + getTbName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike deleteData, "0" is a real filter here and counts rows whose cid is '0'. count(1)
	 * yields one row, so the loop assigns once. Any failure returns 0.
	 */
	public Integer countUserVip(String cid) {
		Cursor cursor = null;
		Integer i = 0;
		try {
			if(cid == null||"".equals(cid)||"null".equals(cid)){
				cursor = db.rawQuery("select count(1) from " + getTbName(), null);
			}else{
				cursor = db.rawQuery("select count(1) from " + getTbName() + " where cid = ?", new String[] { cid });
			}
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				i = Integer.parseInt(cursor.getString(0));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return i;

	}

	/**
	 * Toggles the back flag of rows whose frontImageSrc equals the map's vipimagesrc value. A back
	 * value of "0" becomes '1', and anything else, null included, becomes '0'.
	 */
	public void backImage(HashMap<String, Object> map) {
		try {
			if (map.get("back")!=null&&map.get("back").equals("0")) {
				db.execSQL("update "+getTbName()+" set back = '1' where frontImageSrc = ?", new Object[] { SystemUtil.isStrNull(map.get("vipimagesrc")) });
			}else{
				db.execSQL("update "+getTbName()+" set back = '0' where frontImageSrc = ?", new Object[] { SystemUtil.isStrNull(map.get("vipimagesrc")) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The update runs only when SystemUtil.isNullJudge accepts upvid. It resets isupdate so
	 * updateLoadVip may again overwrite that row.
	 */
	public void isUpdate(String upvid) {
		try {
			if (SystemUtil.isNullJudge(upvid)) {
				db.execSQL("update "+getTbName()+" set isupdate = '0' where upvid = ?", new Object[] { upvid });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Clears back on every row of every user. Unlike the other writers, it lets exceptions reach
	 * the caller.
	 */
	public void stop() {
		db.execSQL("update "+getTbName()+" set back = '0' ");
	}

	/**
	 * A null or empty path stays empty instead of becoming the bare host. For example, p/1.jpg
	 * becomes STATUSNET_HOST + p/1.jpg.
	 */
	private String getFrontImageSrc(UserUploadVip vip) {
		return vip.getFrontImageSrc() == null || ("").equals(vip.getFrontImageSrc()) ? ""
				: DWConstants.STATUSNET_HOST + vip.getFrontImageSrc();
	}

	/**
	 * Same rule as getFrontImageSrc, applied to the back image path.
	 */
	private String getOpdpositeImageSrc(UserUploadVip vip) {
		return vip.getOppositeImageSrc() == null || ("").equals(vip.getOppositeImageSrc()) ? ""
				: DWConstants.STATUSNET_HOST + vip.getOppositeImageSrc();
	}
}
