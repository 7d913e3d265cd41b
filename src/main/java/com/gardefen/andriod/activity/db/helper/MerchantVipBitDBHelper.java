/*
 * Keeps a local SQLite table of merchant VIP offers, one row per vid, and turns its rows into
 * lists of string-keyed maps for the screens. The constructor names the table after the database
 * name, creates it and adds xmlpath and ismulti columns. save inserts an offer only when its vid
 * is new, and the loaders read rows by fixed column index (0 to 13, plus a joined isstats column
 * at 14) into maps appended to a caller's list. Several loaders left-join per-user rows so each
 * offer is marked as taken or not, and updateDistance stores a distance that loadAllDate can sort
 * by. Only save and loadVid call closeDB afterwards.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.Vip;

import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

/**
 * Loaders that read vip.* or * rely on the column order of createDBhelpStr (vid 0, name 1, img 2,
 * vname 3, advtitle 4, longitude 5, latitude 6, distance 7, istake 8, cid 9, vipdate 10, priority
 * 11), with xmlpath at 12 and ismulti at 13.
 */
public class MerchantVipBitDBHelper extends DBHelper {
	Context context;
	public MerchantVipBitDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
	
			this.context = context;
			// The table takes the database name passed in, so every query below uses that name.
			setTbName(name);
			// The table must exist before onUpXML alters it; because the CREATE uses IF NOT
			// EXISTS, running it on each construction leaves an existing table and its rows alone.
			onCreate(db);
			onUpXML();
	}
	private void onUpXML()
	{
		try {
			// xmlpath and ismulti are not part of createDBhelpStr and come in through
			// updateAlterTable; the loaders expect them at indexes 12 and 13.
			updateAlterTable(getTbName(), "xmlpath", "VARCHAR");
			updateAlterTable(getTbName(), "ismulti", "VARCHAR");
		} catch (Exception e) {
			SystemUtil.Log(e);
		}
	}
	
	/**
	 * Inserts the offer only if no row has its vid yet, and returns true only when the insert path
	 * ran.
	 */
	public boolean save(Vip vip)
	{
		boolean result = false;
		Cursor c = null;
		try {
			String sql = "select * from "+getTbName()+" where vid = ?";
			c = db.rawQuery(sql, new String[]{String.valueOf(vip.getVid())});
			// An existing vid is left untouched and false is returned; the finally block still
			// closes the cursor and calls closeDB.
			if (c.getCount()>0) {
				return result;
			}else {
				ContentValues cvk = new ContentValues();
				cvk.put("vid", vip.getVid()); //vip的id
				cvk.put("name", vip.getMname()); //商家名称
				cvk.put("img", getImageSrc(vip)); //图片路径
				cvk.put("vname", vip.getVname()); //最新优惠名称
				cvk.put("advtitle", SystemUtil.isStrNull(vip.getAdvtitle())); //最新优惠详情
				cvk.put("longitude", vip.getLongitude()); //经度
				cvk.put("latitude", vip.getLatitude()); //纬度
				cvk.put("distance", ""); //距离
				cvk.put("istake",""); //是否獲取
				cvk.put("cid", vip.getCid());
				// vipdate is the offer's own time, or the current time when it has none, as chosen
				// in getTime.
				cvk.put("vipdate", getTime(vip));
				cvk.put("priority", vip.getPriority());//优先级
				cvk.put("xmlpath",SystemUtil.getImageSrc(vip.getXmlPath()));
				cvk.put("ismulti",SystemUtil.isIntNull(vip.getIsmulti()));
				db.insert(getTbName(), null, cvk);				
				
				
				
				result = true;
			}

		} catch (Exception e) {
			SystemUtil.Log(e);
		}finally
		{
			if (c!=null) {
				c.close();
			}
			closeDB();
		}

		return result;
	}
	/**
	 * Reports whether any row has this vid; a query error also yields false. String.valueOf on a
	 * null vid gives the text "null", so a null id is looked up as that string.
	 */
	public boolean loadVid(String vid)
	{
		boolean result = false;
		Cursor c = null;
		String sql = "select * from "+getTbName()+" where vid = ?";
		try {
			c = db.rawQuery(sql, new String[]{String.valueOf(vid)});
			if (c.getCount()>0) {
				result = true;
			}

		} catch (Exception e) {
			result = false;
		}finally
		{
			if (c!=null) {
				c.close();
			}
			closeDB();
		}


		return result;
	}
	/**
	 * Appends maps for rows matching vid (at most one, since vid is the primary key) to the
	 * caller's list without clearing it. istake is fixed to "0", so imageurl always ends in
	 * "?stats=0".
	 */
	public void loadAll(ArrayList<WeakHashMap<String, Object>> vipMapList,String vid)
	{

		Cursor c = null;
		try {
			c = db.rawQuery("select * from "+getTbName() +" where vid = ?", new String[]{String.valueOf(vid)});
			// On an empty cursor moveToFirst leaves it after the last row, so the loop body is
			// skipped and nothing is added.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				WeakHashMap<String, Object> vipMap = new WeakHashMap<String, Object>();
				vipMap.put("vid",c.getString(0));
				vipMap.put("name",c.getString(1));
				vipMap.put("imageSrc", c.getString(2));
				vipMap.put("vname", c.getString(3));
				vipMap.put("advtitle", c.getString(4));
				vipMap.put("istake", "0");
				vipMap.put("cid", c.getString(9));
				vipMap.put("xmlpath",c.getString(12));
				vipMap.put("imgisown", R.drawable.acard_vip_have);
				vipMap.put("imageurl",vipMap.get("imageSrc")+"?stats="+vipMap.get("istake"));
				vipMap.put("ismulti", SystemUtil.isIntNull(c.getString(13)));
				vipMapList.add(vipMap);
				c.moveToNext();
			}


		} catch (Exception e) {
			SystemUtil.Log(e);
		}finally
		{
			if (c!=null) {
				c.close();
			}

		}
	}
	/**
	 * Appends one map per offer, optionally filtered by category and search text, with istake
	 * showing whether username has a matching row in the joined table.
	 */
	public void loadAll(ArrayList<WeakHashMap<String, Object>> vipMapList ,String cid ,String tabname,String  username,String tv)
	{
		Cursor c = null;
		try
		{
			// On phone version "2.1" the table named by tabname is joined directly on vid and
			// username; otherwise the distinct vids of the user in uservipDBHelper are joined, so
			// each offer matches at most one joined row there.
			if(DWConstantVariable.phoneVersion.equals("2.1"))
			{
				// tv null, empty or "null" means no text search; cid null, empty, "null" or "0"
				// means all categories.
				if("".equals(tv)||"null".equals(tv)||tv==null)
				{
					if("".equals(cid)||"null".equals(cid)||cid==null||"0".equals(cid))
					{
						c = db.rawQuery("select vip.*,  msg.vid as isstats  from "+getTbName()+" vip left join  "+tabname+" msg on vip.vid=msg.vid and msg.username =?", new String[]{String.valueOf(username)});
					}
					else
					{
						c = db.rawQuery("select vip.*,  msg.vid+msg.vid as isstats  from "+getTbName()+" vip left join  "+tabname+" msg on vip.vid=msg.vid and msg.username =? where vip.cid = ?", new String[]{String.valueOf(username), cid});
					}
				}
				else
				{
					// With a search text only an empty cid skips the category filter, so a cid of
					// "0" here filters on cid = '0'.
					if("".equals(cid))
					{
						// tv is bound inside %...% so it matches anywhere in name or vname; a % or
						// _ inside tv still acts as a LIKE wildcard.
						c = db.rawQuery("select vip.*,  msg.vid+msg.vid as isstats  from "+getTbName()+" vip left join  "+tabname+" msg on vip.vid=msg.vid and msg.username =? where  (vip.name like ? or vip.vname like ?)", new String[]{String.valueOf(username), "%"+tv+"%", "%"+tv+"%"});
					}
					else
					{
						c = db.rawQuery("select vip.*,  msg.vid+msg.vid as isstats  from "+getTbName()+" vip left join  "+tabname+" msg on vip.vid=msg.vid and msg.username =? where  (vip.name like ? or vip.vname like ?) and vip.cid  = ?", new String[]{String.valueOf(username), "%"+tv+"%", "%"+tv+"%", String.valueOf(cid)});
					}
				}
			}
			else
			{
				if("".equals(tv)||"null".equals(tv)||tv==null)
				{
					if("".equals(cid)||"null".equals(cid)||cid==null||"0".equals(cid))
					{
						c = db.rawQuery("select vip.*,  msg.vid as isstats  from "+getTbName()+" vip left join  (select DISTINCT uv.vid from uservipDBHelper uv where uv.username =?) msg on vip.vid=msg.vid  ", new String[]{String.valueOf(username)});	
					}
					else
					{
						c = db.rawQuery("select vip.*,  msg.vid as isstats  from "+getTbName()+" vip left join  (select DISTINCT uv.vid from uservipDBHelper uv where uv.username =?) msg on vip.vid=msg.vid  where vip.cid = ?  ", new String[]{String.valueOf(username), cid});
					}

				}
				else
				{
					if("".equals(cid))
					{
						c = db.rawQuery("select vip.*,  msg.vid as isstats  from "+getTbName()+" vip left join  (select DISTINCT uv.vid from uservipDBHelper uv where uv.username =?) msg on vip.vid=msg.vid  where (vip.name like ? or vip.vname like ?)   ", new String[]{String.valueOf(username), "%"+tv+"%", "%"+tv+"%"});
					}
					else
					{
						c = db.rawQuery("select vip.*,  msg.vid as isstats  from "+getTbName()+" vip left join  (select DISTINCT uv.vid from uservipDBHelper uv where uv.username =?) msg on vip.vid=msg.vid  where  (vip.name like ? or vip.vname like ?) and vip.cid  = ?   ", new String[]{String.valueOf(username), "%"+tv+"%", "%"+tv+"%", String.valueOf(cid)});
					}
				}
			}



			c.moveToFirst();
			while (!c.isAfterLast()) {
				WeakHashMap<String, Object> vipMap = new WeakHashMap<String, Object>();
				vipMap.put("vid",c.getString(0));
				vipMap.put("name",c.getString(1));
				vipMap.put("imageSrc", c.getString(2));
				vipMap.put("vname", c.getString(3));
				vipMap.put("advtitle", c.getString(4));
				// Column 14 is isstats, the first column after the fourteen of vip.*. With no
				// matching user row the LEFT JOIN gives NULL, mapped to "0"; any value other than
				// "", "null" or "0" marks the offer as taken with "A".
				String vid=c.getString(14);
				if(vid==null||"".equals(vid)||"null".equals(vid)||"0".equals(vid))
				{
					vipMap.put("istake", "0");
				}
				else
				{
					vipMap.put("istake", "A");
				}

				
				vipMap.put("cid", c.getString(9));
				vipMap.put("xmlpath",c.getString(12));
				// imgisown holds a drawable resource id, an int, not a path.
				vipMap.put("imgisown", R.drawable.acard_vip_have);
				// Example: imageSrc "m/a.png" with istake "A" gives "m/a.png?stats=A".
				vipMap.put("imageurl",vipMap.get("imageSrc")+"?stats="+vipMap.get("istake"));
				vipMap.put("ismulti", SystemUtil.isIntNull(c.getString(13)));
				vipMapList.add(vipMap);
				c.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log(e);
		}finally
		{
			if (c!=null) {
				c.close();
			}
		}
	}
	/**
	 * Chooses the query exactly as the five-argument loadAll does, but rewrites imageSrc to the
	 * _100 thumbnail name before imageurl is built from it.
	 */
	public void loadAllMerchantVipList(ArrayList<WeakHashMap<String, Object>> vipMapList ,String cid ,String tabname,String  username,String tv)
	{
		Cursor c = null;
		try
		{
			if(DWConstantVariable.phoneVersion.equals("2.1"))
			{
				if("".equals(tv)||"null".equals(tv)||tv==null)
				{
					if("".equals(cid)||"null".equals(cid)||cid==null||"0".equals(cid))
					{
						c = db.rawQuery("select vip.*,  msg.vid as isstats  from "+getTbName()+" vip left join  "+tabname+" msg on vip.vid=msg.vid and msg.username =?", new String[]{String.valueOf(username)});
					}
					else
					{
						c = db.rawQuery("select vip.*,  msg.vid+msg.vid as isstats  from "+getTbName()+" vip left join  "+tabname+" msg on vip.vid=msg.vid and msg.username =? where vip.cid = ?", new String[]{String.valueOf(username), cid});
					}
				}
				else
				{
					if("".equals(cid))
					{
						c = db.rawQuery("select vip.*,  msg.vid+msg.vid as isstats  from "+getTbName()+" vip left join  "+tabname+" msg on vip.vid=msg.vid and msg.username =? where  (vip.name like ? or vip.vname like ?)", new String[]{String.valueOf(username), "%"+tv+"%", "%"+tv+"%"});
					}
					else
					{
						c = db.rawQuery("select vip.*,  msg.vid+msg.vid as isstats  from "+getTbName()+" vip left join  "+tabname+" msg on vip.vid=msg.vid and msg.username =? where  (vip.name like ? or vip.vname like ?) and vip.cid  = ?", new String[]{String.valueOf(username), "%"+tv+"%", "%"+tv+"%", String.valueOf(cid)});
					}
				}
			}
			else
			{
				if("".equals(tv)||"null".equals(tv)||tv==null)
				{
					if("".equals(cid)||"null".equals(cid)||cid==null||"0".equals(cid))
					{
						c = db.rawQuery("select vip.*,  msg.vid as isstats  from "+getTbName()+" vip left join  (select DISTINCT uv.vid from uservipDBHelper uv where uv.username =?) msg on vip.vid=msg.vid  ", new String[]{String.valueOf(username)});	
					}
					else
					{
						c = db.rawQuery("select vip.*,  msg.vid as isstats  from "+getTbName()+" vip left join  (select DISTINCT uv.vid from uservipDBHelper uv where uv.username =?) msg on vip.vid=msg.vid  where vip.cid = ?  ", new String[]{String.valueOf(username), cid});
					}

				}
				else
				{
					if("".equals(cid))
					{
						c = db.rawQuery("select vip.*,  msg.vid+msg.vid as isstats  from "+getTbName()+" vip left join  (select DISTINCT uv.vid from uservipDBHelper uv where uv.username =?) msg on vip.vid=msg.vid where (vip.name like ? or vip.vname like ?)   ", new String[]{String.valueOf(username), "%"+tv+"%", "%"+tv+"%"});
					}
					else
					{
						c = db.rawQuery("select vip.*,  msg.vid as isstats  from "+getTbName()+" vip left join  (select DISTINCT uv.vid from uservipDBHelper uv where uv.username =?) msg on vip.vid=msg.vid  where  (vip.name like ? or vip.vname like ?) and vip.cid  = ? ", new String[]{String.valueOf(username), "%"+tv+"%", "%"+tv+"%", String.valueOf(cid)});
					} 
				}
			}
			

			c.moveToFirst();
			while (!c.isAfterLast()) {
				WeakHashMap<String, Object> vipMap = new WeakHashMap<String, Object>();
				vipMap.put("vid",c.getString(0));
				vipMap.put("name",c.getString(1));
				String imgurl=SystemUtil.isStringNull(c.getString(2));
				// An image path without a '.' is kept as it is.
				// Example: "m/a.png" becomes "m/a_100.png".
				if (imgurl.lastIndexOf(".") >= 0) {
					String i=imgurl.substring(0, imgurl.lastIndexOf("."));
					String ext=imgurl.substring(imgurl.lastIndexOf("."),imgurl.length());
					// 使用 _100 尺寸的缩略图
					imgurl=i+"_100"+ext;
				}
				vipMap.put("imageSrc", imgurl);
				vipMap.put("vname", c.getString(3));
				vipMap.put("advtitle", c.getString(4));
				String vid=c.getString(14);
				if(vid==null||"".equals(vid)||"null".equals(vid)||"0".equals(vid))
				{
					vipMap.put("istake", "0");
				}
				else
				{
					vipMap.put("istake", "A");
				}
				vipMap.put("cid", c.getString(9));
				vipMap.put("xmlpath",c.getString(12));
				vipMap.put("imgisown", R.drawable.acard_vip_have);
				// imageurl uses the rewritten path, so an untaken offer with "m/a.png" ends up as
				// "m/a_100.png?stats=0".
				vipMap.put("imageurl",vipMap.get("imageSrc")+"?stats="+vipMap.get("istake"));
				vipMap.put("ismulti", SystemUtil.isIntNull(c.getString(13)));
				vipMapList.add(vipMap);
				c.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log(e);
		}finally
		{
			if (c!=null) {
				c.close();
			}
		}
	}
	/**
	 * Lists offers with no per-user join, filtered by name or vname containing tv, or every row
	 * when tv is null, empty or "null". The image path goes under key "img", and no istake or
	 * imageurl is set.
	 */
	public void searchLoadAll(ArrayList<WeakHashMap<String, Object>> vipMapList,String tv)
	{
		Cursor c = null;
		try
		{
			if(tv!=null&&!"".equals(tv)&&!"null".equals(tv))
				c = db.rawQuery("select * from "+getTbName() +" where  (name like ? or vname like ?)", new String[]{"%"+tv+"%", "%"+tv+"%"});
			else
				c = db.rawQuery("select * from "+getTbName(), null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				WeakHashMap<String, Object> vipMap = new WeakHashMap<String, Object>();
				vipMap.put("vid",c.getString(0));
				vipMap.put("name",c.getString(1));
				vipMap.put("img", c.getString(2));
				vipMap.put("vname", c.getString(3));
				vipMap.put("advtitle", c.getString(4));
				vipMap.put("cid", c.getString(9));
				vipMap.put("xmlpath",c.getString(12));
				vipMap.put("ismulti", SystemUtil.isIntNull(c.getString(13)));
				vipMapList.add(vipMap);
				c.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("MerchantVipDBHelper.loadMerchantPayDiscountBypid", e.getMessage(),"e");
		}finally
		{
			if (c!=null) {
				c.close();
			}
		}
	}
	//根据id获取xml路径
	public String getXmlPath(String vid)
	{

		// Stays "" when no row matches; vid is the primary key, so the loop sees at most one row.
		String xmlPath = "";
		Cursor c = null;
		try {
			c = db.rawQuery("select xmlpath from "+getTbName() + " where vid = ?", new String[]{String.valueOf(vid)});
			c.moveToFirst();
			while (!c.isAfterLast()) {
				xmlPath = SystemUtil.isStrNull(c.getString(0));
				c.moveToNext();
			}

		} catch (SQLException e) {
			if (e!=null) {
				SystemUtil.Log(e);
			}
		}finally
		{
			if (c!=null) {
				c.close();
			}
		}

		return xmlPath;
	}
	/**
	 * Joins the table named by tabname for username and orders by sortId: "1" newest vipdate
	 * first, "2" highest priority first, "3" smallest stored distance first.
	 */
	public void loadAllDate(ArrayList<WeakHashMap<String, Object>> vipMapList,String tabname,String sortId,String username)
	{
		Cursor c = null;
		try {
			if ("1".equals(sortId)) {
				c = db.rawQuery("select vip.*,  msg.vid as isstats  from "+getTbName()+" vip left join  "+tabname+" msg on vip.vid=msg.vid and msg.username =? ORDER BY vipdate desc", new String[]{String.valueOf(username)});
			}else if ("2".equals(sortId)) {
				c = db.rawQuery("select vip.*,  msg.vid as isstats  from "+getTbName()+" vip left join  "+tabname+" msg on vip.vid=msg.vid and msg.username =? ORDER BY priority desc", new String[]{String.valueOf(username)});
			}else if ("3".equals(sortId)) {
				c = db.rawQuery("select vip.*,  msg.vid as isstats  from "+getTbName()+" vip left join  "+tabname+" msg on vip.vid=msg.vid and msg.username =? ORDER BY distance", new String[]{String.valueOf(username)});
			}
			// Any other sortId leaves c null, so moveToFirst throws; the exception is logged and
			// nothing is added.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				WeakHashMap<String, Object> vipMap = new WeakHashMap<String, Object>();
				vipMap.put("vid",c.getString(0));
				vipMap.put("name",c.getString(1));
				vipMap.put("img", c.getString(2));
				vipMap.put("vname", c.getString(3));
				vipMap.put("advtitle", c.getString(4));
				String vid=c.getString(14);
				if(vid==null||"".equals(vid)||"null".equals(vid)||"0".equals(vid))
				{
					vipMap.put("istake", "0");
				}
				else
				{
					vipMap.put("istake", "A");
				}
				vipMap.put("cid", c.getString(9));
				// Only the distance sort reads column 7, the value written by updateDistance, and
				// formats it with SystemUtil.getDistance; the other sorts give an empty string.
				if ("3".equals(sortId)) {
					vipMap.put("distance", SystemUtil.getDistance(c.getInt(7)));
				}else
					vipMap.put("distance", "");
				vipMap.put("xmlpath",c.getString(12));
				// imageurl is built from the "img" key here, since this loader does not set
				// imageSrc.
				vipMap.put("imageurl",vipMap.get("img")+"?stats="+vipMap.get("istake"));
				vipMap.put("ismulti", SystemUtil.isIntNull(c.getString(13)));

				vipMapList.add(vipMap);
				c.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("MerchantVipDBHelper.loadMerchantPayDiscountBypid", e.getMessage(),"e");
		}finally
		{
			if (c!=null) {
				c.close();
			}
		}
	}
	/**
	 * Computes each offer's distance from the given longitude and latitude instead of using the
	 * stored column; the query has no ORDER BY, so the list is not sorted by that distance.
	 */
	public void loadAllDistance(ArrayList<WeakHashMap<String, Object>> vipMapList,String tabname, double longitude, double latitude,String username)
	{
		Cursor c = null;
		try {				
			c = db.rawQuery("select vip.*,  msg.vid as isstats  from "+getTbName()+" vip left join  "+tabname+" msg on vip.vid=msg.vid and msg.username =?", new String[]{String.valueOf(username)});
			c.moveToFirst();
			while (!c.isAfterLast()) {

				WeakHashMap<String, Object> vipMap = new WeakHashMap<String, Object>();
				vipMap.put("vid",c.getString(0));
				vipMap.put("name",c.getString(1));
				vipMap.put("img", c.getString(2));
				vipMap.put("vname", c.getString(3));
				vipMap.put("advtitle", c.getString(4));
				String longitude2 = c.getString(5);
				String latitude2 = c.getString(6);
				// Stored coordinates are text; a null or non-numeric value makes parseDouble
				// throw, which ends the loop, so only the rows before it stay in the list. The
				// cast to int drops any fraction, so 152.8 becomes 152.
				vipMap.put("distance", (int)SystemUtil.getDistanceOfTwoPoints(longitude, latitude, Double.parseDouble(longitude2), Double.parseDouble(latitude2)));
				String vid=c.getString(14);
				if(vid==null||"".equals(vid)||"null".equals(vid)||"0".equals(vid))
				{
					vipMap.put("istake", "0");
				}
				else
				{
					// This loader marks a taken offer with "1" rather than the "A" used by the
					// other joined loaders.
					vipMap.put("istake", "1");
				}
				

				vipMap.put("cid", c.getString(9));
				vipMap.put("xmlpath",c.getString(12));
				vipMap.put("ismulti", SystemUtil.isIntNull(c.getString(13)));
				vipMapList.add(vipMap);				
				c.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("MerchantVipDBHelper.loadMerchantPayDiscountBypid", e.getMessage(),"e");
		}finally
		{
			if (c!=null) {
				c.close();
			}
		}
	}
	/**
	 * The int is placed into the SQL text while vid is bound. true means execSQL did not throw,
	 * not that a row matched: an unknown vid changes nothing and still returns true.
	 */
	public boolean updateDistance(String vid,int distance)
	{
		boolean result = false;
		try {
			String sql = "update "+getTbName()+" set distance = "+distance+" where vid = ?";
			db.execSQL(sql, new Object[]{String.valueOf(vid)});
			result = true;
		} catch (Exception e) {
			SystemUtil.Log(e);
		}
		return result;
	}
	/**
	 * Prefixes a non-empty relative image path with DWConstants.STATUSNET_HOST; a null or empty
	 * path yields "", which save stores as img.
	 */
	private String getImageSrc(Vip vip)
	{
		String imgsrc = "";
		if (vip.getImageSrc() != null && !"".equals(vip.getImageSrc())) {
			imgsrc = DWConstants.STATUSNET_HOST + vip.getImageSrc();
		}
		return imgsrc;
	}
	/**
	 * Formats the offer's time with SystemUtil.getVipDateString, falling back to the current
	 * moment when the offer carries none.
	 */
	private String getTime(Vip vip)
	{
		String time = null;
		if (vip.getTime() != null) {
			time = SystemUtil.getVipDateString(vip.getTime());
		}else {
			time = SystemUtil.getVipDateString(new Date());//程序产生时的  时间戳
		}
		return time;
	}
	/**
	 * cid null, empty, "null" or "0" clears the whole table; any other value deletes only that
	 * category's rows. Errors are logged and not reported to the caller.
	 */
	public void deleteData(String cid)
	{
		try {
			if("".equals(cid)||"null".equals(cid)||cid==null||"0".equals(cid))
			{
				db.execSQL("delete  from "+getTbName());
			}
			else
			{
				db.execSQL("delete  from "+getTbName() + " where cid = ?", new Object[]{cid});
			}

		} catch (Exception e) {
			//删除失败
			SystemUtil.Log(e);
		}
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// vid is the primary key, so a second insert of the same vid fails even without the check
		// in save.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+getTbName()+" ("+createDBhelpStr()+")");
	}

	/**
	 * Returns the twelve column definitions shared by onCreate and onUpgrade; xmlpath and ismulti
	 * are not listed here.
	 */
	public String createDBhelpStr() {
		return 
				"vid VARCHAR primary key,"+
				"name VARCHAR ," +
				"img VARCHAR ," +
				"vname VARCHAR ," +
				"advtitle VARCHAR ," +
				"longitude VARCHAR,"+
				"latitude VARCHAR,"+
				"distance INTEGER,"+
				"istake VARCHAR,"+
				"cid VARCHAR,"+
				"vipdate date,"+
				"priority INTEGER ";

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Passes the table name, its key column and the column list from createDBhelpStr to
		// updateAlterPrimaryTable.
		updateAlterPrimaryTable(getTbName(), "vid", createDBhelpStr());
	}

}
