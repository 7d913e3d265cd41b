/*
 * Stores friend recommendations in one SQLite table named after the helper, one row per
 * recommendation, identified by rid and oid and owned by the user in ouid. The constructor creates
 * the table, save writes a Recommend, and the load methods read rows back into caller-supplied
 * lists of WeakHashMap for display. loadVid left-joins a second table to flag recommendations that
 * have a matching message, and loadAll adds a help text chosen by the type code. The delete
 * methods and loadoid work on rid, oid or ouid.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.Recommend;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 
 * 推荐数据库
 */
public class FriendRecommendDBHelper extends DBHelper
{
	public FriendRecommendDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
		// The table name is the same string given as the database name, and setTbName must run
		// before onCreate, which reads it; IF NOT EXISTS makes the onCreate call on every
		// construction harmless.
		this.setTbName(name);
		onCreate(db);
	}

	/**
	 * 保存单条推荐
	 */
	public Boolean save(Recommend dic)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("rid", dic.getRid());
			cv.put("type", dic.getType());
			cv.put("oid", dic.getOid());
			cv.put("name", dic.getName());

			// The image path and the receive time go through SystemUtil before storing, and the
			// other fields are stored as given.
			cv.put("imagesrc", SystemUtil.getImageSrc(dic.getImagesrc()));
			cv.put("status", dic.getStatus());
			cv.put("uid", dic.getUid());
			cv.put("phone", dic.getPhone());
			cv.put("ouid", dic.getOuid());
			// The ousername column takes the Recommend's username.
			cv.put("ousername", dic.getUsername());
			cv.put("rectime", SystemUtil.getDateStringStr(dic.getRecTime()));
			// Any exception from building or inserting is logged and turns into false.
			db.insert(getTbName(), null, cv);
			return true;
		} catch (Exception ex)
		{
			SystemUtil.Log(ex);
		}
		return false;
	}

	/**
	 * 查找推荐会员卡消息
	 * 
	 * @param vipMapList
	 */
	public void loadVid(ArrayList<WeakHashMap<String, Object>> vipMapList, String tabname,String type,String username,int uid)
	{
		Cursor ret = null;
		try
		{
			// vip.* yields the eleven table columns, so isstats is column 11; because of the left
			// join it is null when tabname has no row whose vid equals this oid for the given
			// username. The bound values fill the placeholders in order: username, type, owner
			// uid.
			ret = db.rawQuery("select vip.*,  msg.vid+msg.vid as isstats  from " + this.getTbName()
					+ " vip left join  "+tabname+" msg"+
							" on vip.oid=msg.vid and msg.username =? where type = ? and vip.ouid = ?" ,
					new String[] { username, type, String.valueOf(uid) });
			ret.moveToFirst();
			while (!ret.isAfterLast())
			{
				WeakHashMap<String, Object> vipMap = new WeakHashMap<String, Object>();
				vipMap.put("oid", ret.getString(2));
				vipMap.put("imageSrc", ret.getString(4));
				
				// Column 11 maps to "A" unless it is null, empty, the text "null" or "0". For
				// example, a joined vid of "5" sums to 10 and gives "A", while a missing match
				// gives "0".
				String istake = ret.getString(11);
				if (istake != null && !"".equals(istake) && !"null".equals(istake)
						&& !"0".equals(istake))
				{
					vipMap.put("istake", "A");

				}else{
					vipMap.put("istake", "0");
				}
				
				// The flag is appended to the image path, for example "<imageSrc>?stats=A", so
				// each state gets a distinct URL.
				vipMap.put("imageurl",vipMap.get("imageSrc")+"?stats="+vipMap.get("istake")); 

				vipMapList.add(vipMap);
				ret.moveToNext();
			}
		} catch (Exception e)
		{
			SystemUtil.Log(e);
		}finally{
			if(ret!=null){
				ret.close();
			}
		}
	}

	
	/**
	 * 查找推荐会员卡消息(我的预消息)
	 * 
	 * @param vipMapList
	 */
	public void loadUvid(ArrayList<WeakHashMap<String, Object>> vipMapList, String type, String uid)
	{
		Cursor ret = null;
		try
		{
			// There is no join here: each row with the given type and owner yields its oid as uvid
			// and its image path under two keys.
			ret = db.rawQuery("select * from " + this.getTbName() + " where type = ? and ouid =?", new String[] { type, uid });
			ret.moveToFirst();
			while (!ret.isAfterLast())
			{
				WeakHashMap<String, Object> vipMap = new WeakHashMap<String, Object>();
				vipMap.put("uvid", ret.getString(2));
				vipMap.put("vipimagesrc", ret.getString(4));
				vipMap.put("imageurl", ret.getString(4));
				vipMapList.add(vipMap);
				ret.moveToNext();
			}
		} catch (Exception e)
		{
			SystemUtil.Log(e);
		}finally{
			if(ret!=null){
				ret.close();
			}
		}
	}
	
	
	/**
	 * 加载所有
	 * 
	 * @param vipMapList
	 */
	public void loadAll(ArrayList<WeakHashMap<String, Object>> vipMapList,String uid)
	{
		Cursor ret = null;
		try
		{
			// This reads every row of one owner, whatever its type.
			ret = db.rawQuery("select * from " + this.getTbName()+ " where ouid = ?", new String[] { uid });
			ret.moveToFirst();
			while (!ret.isAfterLast())
			{
				WeakHashMap<String, Object> vipMap = new WeakHashMap<String, Object>();
				vipMap.put("rid", ret.getString(0));

				// 推荐的消息类型对应的说明，未知类型不设说明
				String desc = null, key = SystemUtil.isStrNull(ret.getString(1));
				if ("0".equals(key))
				{
					desc = "已放入口袋,可进入口袋查看详情和使用";
				} else if ("1".equals(key))
				{
					desc = "可进入我的会员卡 ->添加 ->申请/绑定 ->搜索会员卡";
				} else if ("2".equals(key))
				{
					desc = "可进入商户 ->会员卡 查看详情和使用";
				} else if ("3".equals(key))
				{
					desc = "可进入我的会员卡 ->添加 ->申请/绑定 ->搜索会员卡后可申请或绑定 ";
				} else if ("4".equals(key))
				{
					desc = "可直入商户 -> 海报 查看详情";
				} else if ("5".equals(key))
				{
					desc = "可进入商户 ->会员卡 ->添加 ->申请/绑定 ->搜索会员卡 ,可免费查看商家的电子信息";
				} else if ("6".equals(key))
				{ 
					desc = "可进入商户 ->商家超值优惠 ,购买超值商品";
				} else if ("7".equals(key))
				{
					desc = "已放入我的超值优惠,可进入商户->超值优惠->我的超值优惠内查看详情和使用";
				} else if ("8".equals(key))
				{
					desc = "已放入口袋,可进入口袋查看详情和使用";
				}
				else if ("9".equals(key))
				{
					desc = "可进入商户 ->会员卡 查看详情和使用";
				}
				if (desc != null)
					vipMap.put("desc", desc);
				vipMap.put("type", ret.getString(1));
				vipMap.put("oid", ret.getString(2));
				vipMap.put("name", ret.getString(3));
				vipMap.put("imagesrc", ret.getString(4));
				vipMap.put("status", ret.getString(5));
				vipMap.put("uid", ret.getString(6));
				vipMap.put("phone", ret.getString(7));
				vipMap.put("ouid", ret.getString(8));

				// When SystemUtil.isNullJudge accepts both columns, ousername is shown as column
				// 10 (rectime) followed by "来自于" and column 9 (the stored username); otherwise it
				// is empty.
				if (SystemUtil.isNullJudge(ret.getString(9))
						&& SystemUtil.isNullJudge(ret.getString(10)))
					vipMap.put("ousername", ret.getString(10) + "来自于"
							+ ret.getString(9));
				else
					vipMap.put("ousername", "");
				vipMapList.add(vipMap);
				ret.moveToNext();
			}
		} catch (Exception e)
		{
			SystemUtil.Log(e);
		}finally{
			if(ret!=null){
				ret.close();
			}
		}
	}

	/*
	 * 创建数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase _db)
	{
		// The load methods read by fixed index in this column order: rid 0, type 1, oid 2, name 3,
		// imagesrc 4, status 5, uid 6, phone 7, ouid 8, ousername 9, rectime 10.
		_db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ this.getTbName()
				+ " (rid VARCHAR ,type VARCHAR ,oid VARCHAR ,name VARCHAR ,imagesrc VARCHAR ,status VARCHAR,"
				+ "uid VARCHAR,phone VARCHAR,ouid VARCHAR ,ousername VARCHAR ,rectime VARCHAR" + ")");
	}
	/**
	 * Deletes every recommendation owned by the given user; a failure is only logged.
	 */
	public void deleteALL(String uid){
		try{ 
			db.execSQL("delete from " + this.getTbName()+" where ouid= ?", new Object[] { uid });
		}catch(Exception e){
			SystemUtil.Log("delete recommend fail", e.getMessage(), "e");
		}
	}
	public void delById(String rid){
		try{
			// No column is unique, so this removes every row with the rid.
			db.execSQL("delete from " + this.getTbName()+" where rid= ?", new Object[] { rid });
		}catch(Exception e){
			SystemUtil.Log("delete recommend fail", e.getMessage(), "e");
		}
	}
	
	public void delByOid(String oid){
		try{
			// Removes the rows with this oid for all owners, since there is no ouid condition.
			db.execSQL("delete from " + this.getTbName()+" where oid= ?", new Object[] { oid });
		}catch(Exception e){
			SystemUtil.Log("delete recommend fail", e.getMessage(), "e");
		}
	}
	
	/**
	 * Returns the rid of the last row matching oid and owner, or 0 when none matches. If a rid
	 * fails to parse, the error is logged and the value parsed so far is returned.
	 */
	public Integer loadoid(String oid,int uid){
		Cursor ret = null;
		Integer rId = 0;
		try{
			ret = db.rawQuery("select * from " + this.getTbName() + " where oid = ? and ouid =?", new String[] { oid, String.valueOf(uid) });
			ret.moveToFirst();
			while (!ret.isAfterLast()){
				rId = Integer.parseInt(ret.getString(0));
				ret.moveToNext();
			}
		}catch(Exception e){
			SystemUtil.Log(e);
		}finally{
			if(ret!=null){
				ret.close();
			}
		}
		return rId;
	}
	
	/**
	 * Works like the two-argument form but searches across all owners.
	 */
	public Integer loadoid(String oid){
		Cursor ret = null;
		Integer rId = 0;
		try{
			ret = db.rawQuery("select rid from " + this.getTbName() + " where oid = ?", new String[] { oid });
			ret.moveToFirst();
			while (!ret.isAfterLast()){
				rId = Integer.parseInt(ret.getString(0));
				ret.moveToNext();
			}
		}catch(Exception e){
			SystemUtil.Log(e);
		}finally{
			if(ret!=null){
				ret.close();
			}
		}
		return rId;
	}
}
