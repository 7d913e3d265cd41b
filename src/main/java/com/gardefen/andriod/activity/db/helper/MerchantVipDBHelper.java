/*
 * Stores merchant membership cards (Vip records) in a SQLite table and reads them back as Vip or
 * UserVip objects or as string-keyed maps for list screens. The constructor creates the table and
 * then runs onUpdate to add the later columns, which fixes the column order every reader depends
 * on, since all cursor reads are by position. save inserts a card only when exisVip finds no row
 * with its vid; apply, cancelApply, backImage, stop and updateDistance then change single columns
 * in place. The list and single-card loaders left-join a caller-named table on vid and username to
 * mark cards that user has applied for or bound.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.UserVip;
import com.cyraria.openfire.model.Vip;

import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

public class MerchantVipDBHelper extends DBHelper {

	/**
	 * Used for resource lookups: getUvid(Vip) and apply read the applyed string from it, so it
	 * must be set before either runs.
	 */
	Context context;

	public MerchantVipDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);
		this.context = context;
		// The same name given to the superclass is also used as the table name for every query in
		// this class.
		this.setTbName(name);
		// Both steps run on every construction rather than through the SQLiteOpenHelper callbacks;
		// the CREATE uses IF NOT EXISTS so an existing table is kept, and onUpdate must follow it
		// because it alters that table.
		this.onCreate(db);
		this.onUpdate();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		SystemUtil.Log("vipApply", "vip tablebase(set):" + this.getTbName(), "e");

		// Column positions read by the loaders: name 0, img 1, mcid 2, vid 3, addressname 4,
		// barcodetype 5, description 6, vname 7, vtype 8, vnumber 9, tel 10, istake 11, aid 12,
		// latitude 13, longitude 14, location 15, back 16, advtitle 17, advdesc 18, showmsg 19,
		// vway 20, isAudit 21, cid 22. vid is the primary key, so at most one row exists per vid.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + this.getTbName()
				+ " (name VARCHAR,img VARCHAR,mcid VARCHAR, vid VARCHAR" +" primary key, "
						+ "addressname VARCHAR, barcodetype VARCHAR, description VARCHAR, "
						+ "vname VARCHAR, vtype VARCHAR, vnumber VARCHAR, "
						+ "tel VARCHAR, istake VARCHAR, aid VARCHAR,latitude VARCHAR,longitude VARCHAR,"
						+ "location VARCHAR,back VARCHAR ," + "advtitle VARCHAR ,"
						+ "advdesc VARCHAR ,showmsg VARCHAR ,vway  INTEGER,isAudit VARCHAR,cid VARCHAR)");
	}
	
	/**
	 * The loaders read these columns as following column 22 in this order: vipdate 23, priority
	 * 24, distance 25, vcartype 26, bingdingmsg 27, isupload 28, xmlpath 29, ispay 30, vcat 31,
	 * mcdescription 32, amount 33, ismulti 34. A new column belongs at the end of this list, or
	 * every positional read below shifts.
	 */
	private void onUpdate(){
		this.updateAlterTable(this.getTbName(), "vipdate", "date");
		this.updateAlterTable(this.getTbName(), "priority", "INTEGER");
		this.updateAlterTable(this.getTbName(), "distance", "INTEGER");
		this.updateAlterTable(this.getTbName(), "vcartype", "VARCHAR");
		this.updateAlterTable(this.getTbName(), "bingdingmsg", "VARCHAR");
		this.updateAlterTable(this.getTbName(), "isupload", "VARCHAR");
		this.updateAlterTable(this.getTbName(), "xmlpath", "VARCHAR");
		this.updateAlterTable(this.getTbName(), "ispay", "VARCHAR");
		this.updateAlterTable(this.getTbName(), "vcat", "VARCHAR");
		this.updateAlterTable(this.getTbName(), "mcdescription", "VARCHAR");
		this.updateAlterTable(this.getTbName(), "amount", "int");
		this.updateAlterTable(this.getTbName(), "ismulti", "VARCHAR");
	}

	/**
	 * Left empty, so changing the version number alone changes nothing; new columns come from
	 * onUpdate in the constructor.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// 保存商家会员卡
	public boolean save(Vip vip) {
		// Becomes true once the insert step is reached without an exception; a null vid, an
		// existing row with this vid, or a failing lookup in exisVip all leave it false.
		boolean isflag = false;
		// 查询是否有重复的报存的合作商
		if (null != vip.getVid()) {
			// exisVip returns true when no row exists, so this branch is the not-yet-saved case.
			if (this.exisVip(vip.getVid() + "")) {
				try {
					ContentValues cv = new ContentValues();
					cv.put("name", vip.getMname());
					// An image path is stored with the DWConstants.STATUSNET_HOST prefix in front,
					// or as an empty string when the card has none.
					cv.put("img", this.getImageSrc(vip));
					cv.put("mcid", vip.getMcid().intValue());
					cv.put("vid", vip.getVid().intValue());
					cv.put("addressname", vip.getAddressName());
					cv.put("barcodetype", vip.getBarCodeType().intValue());
					cv.put("description", vip.getDescription());
					cv.put("vname", vip.getVname());
					cv.put("vtype", vip.getVtype());
					cv.put("vnumber", vip.getVnumber());
					cv.put("tel", vip.getRelationmobile());
					// istake holds text, not a number: the applyed string when the card has a
					// non-zero uvid, otherwise an empty string; loadVipByMcid turns it back into 1
					// or 0.
					cv.put("istake", this.getUvid(vip));
					cv.put("aid", vip.getAid().intValue());
					cv.put("latitude", vip.getLatitude());
					cv.put("longitude", vip.getLongitude());
					cv.put("location", vip.getLocation());
					// New rows start with back 0; backImage and stop change it later.
					cv.put("back", 0);
					cv.put("advtitle", isStrNull(vip.getAdvtitle()));
					cv.put("advdesc", isStrNull(vip.getAdvdesc()));
					cv.put("showmsg", isStrNull(vip.getShowmsg()));
					cv.put("vway", vip.getVway());
					cv.put("isAudit", vip.getIsAudit());
					cv.put("cid", SystemUtil.getInteger(vip.getCid()));
					cv.put("vipdate", SystemUtil.isDate(vip.getTime()));
					cv.put("priority", vip.getPriority());
					// Starts at 0 and is filled in later by updateDistance; loadAllDate sorts on
					// it when sortId is "3".
					cv.put("distance", 0);
					cv.put("vcartype", vip.getVcardtype());
					cv.put("bingdingmsg", vip.getBindmsg());
					cv.put("isupload", vip.getIsUpload());
					cv.put("xmlpath", vip.getXmlPath());
					cv.put("ispay", vip.getIspay());
					cv.put("vcat", vip.getVcat());
					cv.put("mcdescription", vip.getMcdescription());
					cv.put("amount", vip.getAmount());
					cv.put("ismulti", SystemUtil.isIntNull(vip.getIsmulti()));
					db.insert(this.getTbName(), null, cv);
					isflag = true;
				} catch (Exception err) {

				}
			}
		}
		return isflag;
	}
	
	/**
	 * Returns true whenever the update does not throw, including when no row has this vid, since
	 * the affected-row count is not checked.
	 */
	public boolean updateDistance(String vid, int distance){
		boolean isflag=true;
		try {
			ContentValues cv = new ContentValues();
			cv.put("distance",distance);
			String[] strwhere = { vid };
			db.update(this.getTbName(), cv, "vid=?", strwhere);
		} catch (Exception e) {
			isflag=false;
			e.printStackTrace();
		}
		return isflag;
	}

	/**
	 * Example: uvid 7 gives the applyed string resource; uvid 0 or null gives an empty string.
	 */
	private String getUvid(Vip vip) {
		String uvid = "";
		if (vip.getUvid() != null && vip.getUvid() != 0) {
			uvid = context.getString(R.string.applyed);
		}
		return uvid;
	}

	/**
	 * Formats the card time with SystemUtil.getVipDateString, falling back to the current moment
	 * when the card carries no time.
	 */
	private String getTime(Vip vip) {
		String time = "";
		if (vip.getTime() != null) {
			time = SystemUtil.getVipDateString(vip.getTime());
		}else{
			time = SystemUtil.getVipDateString(new Date());
		}
		return time;
	}

	/**
	 * Inverse of getUvid(Vip): any non-empty istake text maps to 1, null or empty maps to 0. The
	 * uvid number itself is not stored, so a card saved with uvid 7 reads back as 1.
	 */
	private int getUvid(String uvid) {
		int n = 0;
		if (uvid == null || "".equals(uvid)) {
			n = 0;
		} else {
			n = 1;
		}
		return n;
	}

	/**
	 * Example: a path "a.png" becomes DWConstants.STATUSNET_HOST followed by "a.png"; null or
	 * empty stays an empty string.
	 */
	private String getImageSrc(Vip vip) {
		String imagesrc = "";
		if (vip.getImageSrc() != null && !"".equals(vip.getImageSrc())) {
			imagesrc = DWConstants.STATUSNET_HOST + vip.getImageSrc();
		}
		return imagesrc;
	}

	// 合作商不存在时返回true
	public boolean exisVip(String vid) {
		Cursor cursor = null;
		// Despite the name, true means no row with this vid exists; a query error returns false,
		// which also stops save from inserting.
		boolean isflag = true;
		try {
			cursor = db.rawQuery("select * from " + this.getTbName()
					+ " where vid = ?", new String[] { vid });
			if (cursor.getCount() > 0) {
				isflag = false;
			} else {
				isflag = true;
			}
		} catch (Exception err) {
			isflag = false;
			err.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isflag;
	}

	// 根据vid查询显示信息
	public String getShowmsg(String vid) {
		// Returns showmsg of the matching row, an empty string when none matches, or null when the
		// stored value is null; errors are logged and leave the empty string.
		String msg = "";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select showmsg from " + this.getTbName()
					+ " where vid = ?", new String[] { vid });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				msg = cursor.getString(0);
				cursor.moveToNext();
			}

		} catch (Exception err) {
			SystemUtil.Log("MerchantVipDBHelper.save", err.getMessage(), "e");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msg;
	}

	public WeakHashMap<String, Object> loadByimageSrc(String image) {
		// Each matching row replaces the map, so the result describes the last row whose img
		// equals the argument; with no match or an error an empty map is returned. The keys leave
		// out aid, back, vipdate, priority, distance, vcartype, bingdingmsg, isupload and amount.
		WeakHashMap<String, Object> merchantProductTemp = new WeakHashMap<String, Object>();
		Cursor cursor = null;
		try {
			// img is stored with the host prefix added in save, so the argument must be in that
			// prefixed form to match.
			cursor = db.rawQuery("select * from " + this.getTbName()
					+ " where img = ?", new String[] { image });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				merchantProductTemp = new WeakHashMap<String, Object>();
				merchantProductTemp.put("name", cursor.getString(0));
				merchantProductTemp.put("img", cursor.getString(1));
				merchantProductTemp.put("mcid", cursor.getString(2));
				merchantProductTemp.put("vid", cursor.getString(3));
				merchantProductTemp.put("addressname", cursor.getString(4));
				merchantProductTemp.put("barcodetype", cursor.getString(5));
				merchantProductTemp.put("description", cursor.getString(6));
				merchantProductTemp.put("vname", cursor.getString(7));
				merchantProductTemp.put("vtype", cursor.getString(8));
				merchantProductTemp.put("vnumber", cursor.getString(9));
				merchantProductTemp.put("tel", cursor.getString(10));
				merchantProductTemp.put("istake", cursor.getString(11));
				merchantProductTemp.put("latitude", cursor.getString(13));
				merchantProductTemp.put("longitude", cursor.getString(14));
				merchantProductTemp.put("location", cursor.getString(15));
				merchantProductTemp.put("advdesc", cursor.getString(18));
				merchantProductTemp.put("showmsg", cursor.getString(19));
				merchantProductTemp.put("istake", cursor.getString(11));
				merchantProductTemp.put("advtitle", cursor.getString(17));
				merchantProductTemp.put("vway", cursor.getString(20));
				merchantProductTemp.put("isAudit", cursor.getString(21));
				merchantProductTemp.put("cid", cursor.getString(22));
				merchantProductTemp.put("xmlpath", cursor.getString(29));
				merchantProductTemp.put("xmlpath", cursor.getString(29));
				merchantProductTemp.put("ispay", cursor.getString(30));
				merchantProductTemp.put("vcat", cursor.getString(31));
				merchantProductTemp.put("mcdescription", cursor.getString(32));
				// ismulti goes through SystemUtil.isIntNull here, while the list loaders put the
				// raw column string.
				merchantProductTemp.put("ismulti", SystemUtil.isIntNull(cursor.getString(34)));
				cursor.moveToNext();
			}

		} catch (Exception err) {
			err.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return merchantProductTemp;
	}

	public WeakHashMap<String, Object> loadByvid(String vid) {
		// Same keys and column mapping as loadByimageSrc, but matched on the primary key, so at
		// most one row fills the map; an unknown vid gives an empty map.
		WeakHashMap<String, Object> merchantProductTemp = new WeakHashMap<String, Object>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + this.getTbName()
					+ " where vid = ?", new String[] { vid });
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				merchantProductTemp = new WeakHashMap<String, Object>();
				merchantProductTemp.put("name", cursor.getString(0));
				merchantProductTemp.put("img", cursor.getString(1));
				merchantProductTemp.put("mcid", cursor.getString(2));
				merchantProductTemp.put("vid", cursor.getString(3));
				merchantProductTemp.put("addressname", cursor.getString(4));
				merchantProductTemp.put("barcodetype", cursor.getString(5));
				merchantProductTemp.put("description", cursor.getString(6));
				merchantProductTemp.put("vname", cursor.getString(7));
				merchantProductTemp.put("vtype", cursor.getString(8));
				merchantProductTemp.put("vnumber", cursor.getString(9));
				merchantProductTemp.put("tel", cursor.getString(10));
				merchantProductTemp.put("istake", cursor.getString(11));
				merchantProductTemp.put("latitude", cursor.getString(13));
				merchantProductTemp.put("longitude", cursor.getString(14));
				merchantProductTemp.put("location", cursor.getString(15));
				merchantProductTemp.put("advdesc", cursor.getString(18));
				merchantProductTemp.put("showmsg", cursor.getString(19));
				merchantProductTemp.put("istake", cursor.getString(11));
				merchantProductTemp.put("advtitle", cursor.getString(17));
				merchantProductTemp.put("vway", cursor.getString(20));
				merchantProductTemp.put("isAudit", cursor.getString(21));
				merchantProductTemp.put("cid", cursor.getString(22));
				merchantProductTemp.put("xmlpath", cursor.getString(29));
				merchantProductTemp.put("xmlpath", cursor.getString(29));
				merchantProductTemp.put("ispay", cursor.getString(30));
				merchantProductTemp.put("vcat", cursor.getString(31));
				merchantProductTemp.put("mcdescription", cursor.getString(32));
				merchantProductTemp.put("ismulti", SystemUtil.isIntNull(cursor.getString(34)));
				cursor.moveToNext();
			}

		} catch (Exception err) {
			err.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return merchantProductTemp;
	}

	/**
	 * Errors are printed and not reported to the caller; a vid with no row deletes nothing.
	 */
	public void deleteVid(String vid) {
		try {
			db.execSQL("delete  from " + this.getTbName() + " where vid = ?",
					new Object[] { vid });
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	public UserVip stringAtoObjecta(WeakHashMap<String, Object> stringA) {
		// Turns one loader map into a UserVip; numbers go through the private isIntNull and
		// isDoubleNull, so a non-numeric value becomes 0, e.g. vid "15" gives 15 and latitude
		// "abc" gives 0.0. The keys idcard, integral, balance, starttime, endtime, vipbackimagesrc
		// and usernum are never put by the loaders in this class.
		UserVip userVip = new UserVip();
		userVip.setVid(this.isIntNull(SystemUtil.isStrNull(stringA.get("vid"))));
		userVip.setVname(SystemUtil.isStrNull(stringA.get("vname")));
		userVip.setVnumber(SystemUtil.isStrNull(stringA.get("vnumber")));
		userVip.setMname(SystemUtil.isStrNull(stringA.get("name")));
		userVip.setIdcard(SystemUtil.isStrNull(stringA.get("idcard")));
		userVip.setIntegral(this
				.isDoubleNull(SystemUtil.isStrNull(stringA.get("integral"))));
		userVip.setBalance(this
				.isDoubleNull(SystemUtil.isStrNull(stringA.get("balance"))));
		userVip.setStarttime(SystemUtil.getVipDate(SystemUtil.isStrNull(
				stringA.get("starttime"))));
		userVip.setEndtime(SystemUtil.getVipDate(SystemUtil.isStrNull(
				stringA.get("endtime"))));
		userVip.setImageSrc(SystemUtil.isStrNull(stringA.get("img")));
		userVip.setMerImageSrc(SystemUtil.isStrNull(stringA
				.get("vipbackimagesrc")));
		userVip.setVtype(SystemUtil.isStrNull(stringA.get("vtype")));
		userVip.setDescription(SystemUtil.isStrNull(stringA.get("description")));
		userVip.setRelationmobile(SystemUtil.isStrNull(stringA.get("tel")));
		// tel fills both the relation mobile and the phone field.
		userVip.setPhone(SystemUtil.isStrNull(stringA.get("tel")));
		userVip.setLocation(SystemUtil.isStrNull(stringA.get("location")));
		userVip.setUseNum(SystemUtil.isStrNull(stringA.get("usernum")));
		// Every converted card gets record status D whatever the map holds.
		userVip.setRecStatus("D");
		userVip.setAdvtitle(SystemUtil.isStrNull(stringA.get("advtitle")));
		userVip.setAdvdesc(SystemUtil.isStrNull(stringA.get("advdesc")));
		userVip.setShowmsg(SystemUtil.isStrNull(stringA.get("showmsg")));
		userVip.setVway(this.isIntNull(SystemUtil.isStrNull(stringA.get("vway"))));
		userVip.setMcid(this.isIntNull(SystemUtil.isStrNull(stringA.get("mcid"))));
		userVip.setCid(this.isIntNull(SystemUtil.isStrNull(stringA.get("cid"))));
		// xmlpath goes through SystemUtil.isStringNull, a different helper from the isStrNull used
		// for the other text fields.
		userVip.setVipxml(SystemUtil.isStringNull(stringA.get("xmlpath")));
		userVip.setLatitude(this
				.isDoubleNull(SystemUtil.isStrNull(stringA.get("latitude"))));
		userVip.setLongitude(this
				.isDoubleNull(SystemUtil.isStrNull(stringA.get("longitude"))));
		userVip.setIspay(SystemUtil.isStrNull(stringA.get("ispay")));
		userVip.setVcat(SystemUtil.isStrNull(stringA.get("vcat")));
		userVip.setMcdescription(SystemUtil.isStrNull(stringA.get("mcdescription")));
		return userVip;
	}

	public void loadAllDate(ArrayList<WeakHashMap<String, Object>> vipMapList,
			int vway, String tabname, String sortId, String username) {
		// Appends one map per card of the given vway to vipMapList, without clearing it first.
		// sortId "1" orders by newest vipdate, "2" by highest priority, "3" by smallest stored
		// distance; any other value leaves cursor null, so moveToFirst throws, the error is logged
		// and the list is unchanged.
		Cursor cursor = null;
		try {

			if ("1".equals(sortId)) {
				// The left join keeps every card; msg.vid is null unless the table named by
				// tabname has a row with the same vid for this username. vip.* fills columns 0 to
				// 34, so isstats lands at index 35. tabname is concatenated into the SQL, so it
				// must be a plain table name.
				cursor = db
						.rawQuery(
								"select vip.*,  msg.vid as isstats  from "
										+ this.getTbName()
										+ " vip left join  "
										+ tabname
										+ " msg on vip.vid=msg.vid  and msg.username = ?"
										+ " where vip.vway='"
										+ vway + "' ORDER BY vipdate desc",
								new String[] { username });
			} else if ("2".equals(sortId)) {
				cursor = db
						.rawQuery(
								"select vip.*,  msg.vid as isstats  from "
										+ this.getTbName()
										+ " vip left join  "
										+ tabname
										+ " msg on vip.vid=msg.vid  and msg.username = ?"
										+ " where vip.vway='"
										+ vway + "' ORDER BY priority desc",
								new String[] { username });
			} else if ("3".equals(sortId)) {
				cursor = db
						.rawQuery(
								"select vip.*,  msg.vid as isstats  from "
										+ this.getTbName()
										+ " vip left join  "
										+ tabname
										+ " msg on vip.vid=msg.vid  and msg.username = ?"
										+ " where vip.vway='"
										+ vway + "' ORDER BY distance",
								new String[] { username });
			}

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				WeakHashMap<String, Object> merchantProductTemp = new WeakHashMap<String, Object>();
				merchantProductTemp.put("name", cursor.getString(0));
				merchantProductTemp.put("img", cursor.getString(1));
				merchantProductTemp.put("mcid", cursor.getString(2));
				merchantProductTemp.put("vid", cursor.getString(3));
				merchantProductTemp.put("addressname", cursor.getString(4));
				merchantProductTemp.put("barcodetype", cursor.getString(5));
				merchantProductTemp.put("description", cursor.getString(6));
				merchantProductTemp.put("vname", cursor.getString(7));
				merchantProductTemp.put("vtype", cursor.getString(8));
				merchantProductTemp.put("vnumber", cursor.getString(9));
				merchantProductTemp.put("tel", cursor.getString(10));
				merchantProductTemp.put("advdesc", cursor.getString(18));
				merchantProductTemp.put("showmsg", cursor.getString(19));
				// The stored istake is put here but always replaced by the isstats check below.
				merchantProductTemp.put("istake", cursor.getString(11));
				merchantProductTemp.put("advtitle", cursor.getString(17));
				merchantProductTemp.put("vway", cursor.getString(20));
				merchantProductTemp.put("isAudit", cursor.getString(21));
				merchantProductTemp.put("cid", cursor.getString(22));
				merchantProductTemp.put("xmlpath", cursor.getString(29));
				merchantProductTemp.put("ispay", cursor.getString(30));
				merchantProductTemp.put("vcat", cursor.getString(31));
				merchantProductTemp.put("mcdescription", cursor.getString(32));
				merchantProductTemp.put("ismulti", cursor.getString(34));
				String isstats = cursor.getString(35);
				// A joined row counts unless isstats is empty, the text "null" or "0". Example: a
				// match on vid 12 gives 已申请 for vway 0 and 已绑定 for any other vway; no match gives
				// an empty string.
				if (isstats != null && !"".equals(isstats)
						&& !"null".equals(isstats) && !"0".equals(isstats)) {
					if (vway == 0) {
						merchantProductTemp.put("istake", "已申请");
					} else {
						merchantProductTemp.put("istake", "已绑定");
					}
				} else {
					merchantProductTemp.put("istake", "");
				}
				
				
				
				// Only the distance sort reads column 25, converted by SystemUtil.getDistance; the
				// other sorts put an empty string.
				if ("3".equals(sortId)) {
					merchantProductTemp.put("distance",
							SystemUtil.getDistance(cursor.getInt(25)));
				} else {
					merchantProductTemp.put("distance", "");
				}

				vipMapList.add(merchantProductTemp);

				cursor.moveToNext();
			}
		} catch (Exception err) {
			SystemUtil.Log("MerchantVipDBHelper.loadMerchantPayDiscountBypid",
					err.getMessage(), "e");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	
	public void loadAllDistance(ArrayList<WeakHashMap<String, Object>> vipMapList,
			int vway, String tabname, double longitude, double latitude , String username) {
		// Like loadAllDate but unsorted, computing each card's distance from the given point
		// instead of reading the stored column.
		Cursor cursor = null;
		try {

			// Adding msg.vid to itself yields null when there is no joined row and a number
			// otherwise, e.g. vid 12 gives 24, so the isstats test below sees a value only for
			// matches.
			cursor = db
					.rawQuery(
							"select vip.*,  msg.vid+msg.vid as isstats  from "
									+ this.getTbName()
									+ " vip left join  "
									+ tabname
									+ " msg on vip.vid=msg.vid  and msg.username = ?"
									+ " where vip.vway='"
									+ vway + "'",
							new String[] { username });

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				WeakHashMap<String, Object> merchantProductTemp = new WeakHashMap<String, Object>();
				merchantProductTemp.put("name", cursor.getString(0));
				merchantProductTemp.put("img", cursor.getString(1));
				merchantProductTemp.put("mcid", cursor.getString(2));
				merchantProductTemp.put("vid", cursor.getString(3));
				merchantProductTemp.put("addressname", cursor.getString(4));
				merchantProductTemp.put("barcodetype", cursor.getString(5));
				merchantProductTemp.put("description", cursor.getString(6));
				merchantProductTemp.put("vname", cursor.getString(7));
				merchantProductTemp.put("vtype", cursor.getString(8));
				merchantProductTemp.put("vnumber", cursor.getString(9));
				merchantProductTemp.put("tel", cursor.getString(10));
				merchantProductTemp.put("advdesc", cursor.getString(18));
				merchantProductTemp.put("showmsg", cursor.getString(19));
				merchantProductTemp.put("istake", cursor.getString(11));
				merchantProductTemp.put("advtitle", cursor.getString(17));
				merchantProductTemp.put("vway", cursor.getString(20));
				merchantProductTemp.put("isAudit", cursor.getString(21));
				merchantProductTemp.put("cid", cursor.getString(22));
				merchantProductTemp.put("xmlpath", cursor.getString(29));
				merchantProductTemp.put("ispay", cursor.getString(30));
				merchantProductTemp.put("vcat", cursor.getString(31));
				merchantProductTemp.put("mcdescription", cursor.getString(32));
				merchantProductTemp.put("ismulti", cursor.getString(34));
				String isstats = cursor.getString(35);
				if (isstats != null && !"".equals(isstats)
						&& !"null".equals(isstats) && !"0".equals(isstats)) {
					if (vway == 0) {
						merchantProductTemp.put("istake", "已申请");
					} else {
						merchantProductTemp.put("istake", "已绑定");
					}
				} else {
					merchantProductTemp.put("istake", "");
				}
				
				// Arguments go longitude first, with column 14 the stored longitude and 13 the
				// stored latitude. A null or non-numeric stored coordinate makes parseDouble
				// throw, which ends the scan in the catch; maps already added stay in the list.
				// The int cast truncates, so 1234.9 becomes 1234.
				double distance = SystemUtil.getDistanceOfTwoPoints(longitude, latitude, Double.parseDouble(cursor.getString(14)), Double.parseDouble(cursor.getString(13)));
				merchantProductTemp.put("distance",(int)distance);
				vipMapList.add(merchantProductTemp);

				cursor.moveToNext();
			}
		} catch (Exception err) {
			SystemUtil.Log("MerchantVipDBHelper.loadMerchantPayDiscountBypid",
					err.getMessage(), "e");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	



	public void loadAll(WeakHashMap<String, Object> cursorObject, int vway,
			String tabname, String username, String vid) {
		// Fills the caller's map with the card whose vid matches plus its apply or bind state for
		// username; an unknown vid leaves the map as it was. Unlike the list loaders it puts
		// vcartype and leaves out mcdescription and the coordinates.
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"select vip.*,  msg.vid as isstats  from "
									+ this.getTbName()
									+ " vip left join  "
									+ tabname
									+ " msg on vip.vid=msg.vid and msg.username = ?"
									+ " where vip.vid = ?",
							new String[] { username, vid });

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				cursorObject.put("name", cursor.getString(0));
				cursorObject.put("img", cursor.getString(1));
				cursorObject.put("mcid", cursor.getString(2));
				cursorObject.put("vid", cursor.getString(3));
				cursorObject.put("addressname", cursor.getString(4));
				cursorObject.put("barcodetype", cursor.getString(5));
				cursorObject.put("description", cursor.getString(6));
				cursorObject.put("vname", cursor.getString(7));
				cursorObject.put("vtype", cursor.getString(8));
				cursorObject.put("vnumber", cursor.getString(9));
				cursorObject.put("tel", cursor.getString(10));
				cursorObject.put("advdesc", cursor.getString(18));
				cursorObject.put("showmsg", cursor.getString(19));
				cursorObject.put("istake", cursor.getString(11));
				cursorObject.put("advtitle", cursor.getString(17));
				cursorObject.put("vway", cursor.getString(20));
				cursorObject.put("isAudit", cursor.getString(21));
				cursorObject.put("cid", cursor.getString(22));
				cursorObject.put("vcartype", cursor.getString(26));
				cursorObject.put("xmlpath", cursor.getString(29));
				cursorObject.put("ispay", cursor.getString(30));
				cursorObject.put("vcat", cursor.getString(31));
				String isstats = cursor.getString(35);
				cursorObject.put("ismulti",  cursor.getString(34));
				// Here only null, empty or the text "null" count as no match; "0" is not excluded
				// as it is in the list loaders.
				if (isstats != null && !"".equals(isstats)
						&& !"null".equals(isstats)) {
					if (vway == 0) {
						cursorObject.put("istake", "已申请");
					} else {
						cursorObject.put("istake", "已绑定");
					}
				} else {
					cursorObject.put("istake", "");
				}

				cursor.moveToNext();
			}
		} catch (Exception err) {
			SystemUtil.Log("MerchantVipDBHelper.loadMerchantPayDiscountBypid",
					err.getMessage(), "e");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void searchLoadAll(ArrayList<WeakHashMap<String, Object>> vipMapList, int vway,
			String tv) {
		// Appends cards of the given vway whose name or vname contains tv; a null, empty or "null"
		// tv lists every card of that vway. No join is made, so istake is the stored column text.
		Cursor cursor = null;
		try {
			if (tv != null && !"".equals(tv) && !"null".equals(tv)) {
				// 搜索词作为参数绑定，避免引号破坏语句
				String pattern = "%" + tv + "%";
				// Example: tv "cafe" becomes %cafe%, matched against both columns; % or _ inside
				// tv still act as LIKE wildcards.
				cursor = db.rawQuery("select * from " + this.getTbName()
						+ " where vway = " + vway + " and (name like ? or vname like ?)",
						new String[] { pattern, pattern });
			} else {
				cursor = db.rawQuery("select * from " + this.getTbName()
						+ " where vway = " + vway, null);
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				WeakHashMap<String, Object> merchantProductTemp = new WeakHashMap<String, Object>();
				merchantProductTemp.put("name", cursor.getString(0));
				merchantProductTemp.put("img", cursor.getString(1));
				merchantProductTemp.put("mcid", cursor.getString(2));
				merchantProductTemp.put("vid", cursor.getString(3));
				merchantProductTemp.put("addressname", cursor.getString(4));
				merchantProductTemp.put("barcodetype", cursor.getString(5));
				merchantProductTemp.put("description", cursor.getString(6));
				merchantProductTemp.put("vname", cursor.getString(7));
				merchantProductTemp.put("vtype", cursor.getString(8));
				merchantProductTemp.put("vnumber", cursor.getString(9));
				merchantProductTemp.put("tel", cursor.getString(10));
				merchantProductTemp.put("istake", cursor.getString(11));
				merchantProductTemp.put("advdesc", cursor.getString(18));
				merchantProductTemp.put("showmsg", cursor.getString(19));
				// When istake holds more than one character it is shown in place of advtitle; the
				// empty istake that save writes for cards without a uvid, and cancelApply writes
				// back, keeps advtitle from column 17. A null istake makes length() throw and ends
				// the scan in the catch.
				if (cursor.getString(11).length() > 1) {
					merchantProductTemp.put("advtitle", cursor.getString(11));
				} else {
					merchantProductTemp.put("advtitle", cursor.getString(17));
				}
				merchantProductTemp.put("vway", cursor.getString(20));
				merchantProductTemp.put("isAudit", cursor.getString(21));
				merchantProductTemp.put("cid", cursor.getString(22));
				merchantProductTemp.put("xmlpath", cursor.getString(29));
				merchantProductTemp.put("ispay", cursor.getString(30));
				merchantProductTemp.put("vcat", cursor.getString(31));
				merchantProductTemp.put("ismulti", cursor.getString(34));
				vipMapList.add(merchantProductTemp);
				cursor.moveToNext();
			}
		} catch (Exception err) {
			SystemUtil.Log("MerchantVipDBHelper.loadMerchantPayDiscountBypid",
					err.getMessage(), "e");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public Vip loadVipByMcid(String vid) {
		// Despite the name, looks the card up by vid and rebuilds a Vip from the row; returns null
		// when no row matches or the query fails before the object is made.
		Vip v = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + this.getTbName()
					+ " where vid = ?", new String[] { vid });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// The object exists before parsing starts, so a parse that throws after this point
				// returns a partly filled Vip rather than null; mcid, vid, latitude and longitude
				// use the throwing parsers, the other numbers go through isIntNull.
				v = new Vip();
				v.setMname(cursor.getString(0));
				v.setImageSrc(cursor.getString(1));
				v.setMcid(Integer.parseInt(cursor.getString(2)));
				v.setVid(Integer.parseInt(cursor.getString(3)));
				v.setAddressName(cursor.getString(4));
				v.setBarCodeType(isIntNull(cursor.getString(5)));
				v.setDescription(cursor.getString(6));
				v.setVname(cursor.getString(7));
				v.setVtype(cursor.getString(8));
				v.setVnumber(cursor.getString(9));
				v.setRelationmobile(cursor.getString(10));
				// istake text becomes 1 or 0 through getUvid(String), so a saved uvid of 7 reads
				// back as 1.
				v.setUvid(getUvid(cursor.getString(11)));
				v.setAid(isIntNull(cursor.getString(12)));
				v.setLatitude(Double.parseDouble(cursor.getString(13)));
				v.setLongitude(Double.parseDouble(cursor.getString(14)));
				v.setLocation(cursor.getString(15));
				// Column 16 is back, which is loaded into recName.
				v.setRecName(cursor.getString(16));
				v.setAdvtitle(cursor.getString(17));
				v.setAdvdesc(cursor.getString(18));
				v.setShowmsg(cursor.getString(19));
				v.setVway(isIntNull(cursor.getString(20)));
				v.setIsAudit(isIntNull(cursor.getString(21)));
				v.setCid(isIntNull(cursor.getString(22)));
				v.setVcardtype(cursor.getString(26));
				v.setBindmsg(cursor.getString(27));
				v.setIsUpload(isIntNull(cursor.getString(28)));
				v.setXmlPath(SystemUtil.isStrNull(cursor.getString(29)));
				v.setIspay(SystemUtil.isStrNull(cursor.getString(30)));
				v.setVcat(SystemUtil.isStrNull(cursor.getString(31)));
				v.setAmount(SystemUtil.isDouble(cursor.getString(33)));
				v.setIsmulti(SystemUtil.isIntNull(cursor.getString(34)));
				// vid is the primary key, so the first row is the only one; columns 23, 24, 25 and
				// 32 are not read into the Vip.
				break;
			}
		} catch (Exception err) {
			SystemUtil.Log("MerchantVipDBHelper.loadVipByMcid",
					err.getMessage(), "e");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return v;
	}

	/**
	 * 根据vid获取绑定信息
	 * @param vid
	 * @return
	 */
	public String getBindingmsg(String vid) {
		// Returns bingdingmsg for the vid, an empty string when no row matches, or null when the
		// column is null.
		String msg = "";
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"select bingdingmsg from " + this.getTbName()
									+ " where vid = ?", new String[] { vid });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				msg = cursor.getString(0);
				cursor.moveToNext();
			}

		} catch (Exception err) {
			SystemUtil.Log("MerchantVipDBHelper.save", err.getMessage(), "e");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msg;
	}
	
	/**
	 * 根据vid获取绑定信息
	 * @param vid
	 * @return
	 */
	public String getBingdingmsg(String vid) {
		// Runs the same query as getBindingmsg and returns the same value.
		String msg = "";
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"select bingdingmsg from " + this.getTbName()
									+ " where vid = ?", new String[] { vid });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				msg = cursor.getString(0);
				cursor.moveToNext();
			}

		} catch (Exception err) {
			SystemUtil.Log("MerchantVipDBHelper.save", err.getMessage(), "e");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msg;
	}
	

	/**
	 * null or unparsable text gives 0: "42" gives 42, while "4.2" and "" give 0.
	 */
	private int isIntNull(String value) {
		int number = 0;
		if (value != null) {
			try {
				number = Integer.parseInt(value);
			} catch (NumberFormatException nfe) {
				number = 0;
			}
		}
		return number;
	}

	/**
	 * Same rule for doubles: "4.2" gives 4.2, while null or "x" gives 0.0.
	 */
	private double isDoubleNull(String value) {
		double number = 0;
		if (value != null) {
			try {
				number = Double.parseDouble(value);
			} catch (NumberFormatException nfe) {
				number = 0;
			}
		}
		return number;
	}

	/**
	 * Maps null to "" so ContentValues receives an empty string instead of a null column value.
	 */
	private String isStrNull(String value) {
		String str = "";
		if (value != null) {
			str = value;
		}
		return str;
	}

	public void apply(String vid) {
		// Writes the applyed string into istake, the same value save writes for a card with a
		// uvid; there is no exception handling, so database errors reach the caller.
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("istake", context.getString(R.string.applyed));
		String[] strwhere = { vid };
		db.update(this.getTbName(), contentvalues, "vid=?", strwhere);
	}

	public void cancelApply(String vid) {
		ContentValues contentvalues = new ContentValues();
		// The empty string is what getUvid(String) and searchLoadAll read as not applied.
		contentvalues.put("istake", "");
		String[] strwhere = { vid };
		db.update(this.getTbName(), contentvalues, "vid=?", strwhere);
	}

	public void stop() {
		// The null where clause resets back to 0 on every row of the table.
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("back", 0);
		db.update(this.getTbName(), contentvalues, null, null);
	}

	public void backImage(Vip mc) {
		// Sets back to 1 for a card with uvid 0 and to 0 otherwise, matching the row by vid.
		if (mc.getUvid() == 0) {
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("back", 1);
			String[] strwhere = { SystemUtil.isStrNull(mc.getVid()) };
			db.update(this.getTbName(), contentvalues, "vid=?", strwhere);
		} else {
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("back", 0);
			String[] strwhere = { SystemUtil.isStrNull(mc.getVid()) };
			db.update(this.getTbName(), contentvalues, "vid=?", strwhere);
		}
	}
}
