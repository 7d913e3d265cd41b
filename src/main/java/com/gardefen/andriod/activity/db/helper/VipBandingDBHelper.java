/*
 * Caches a user's bound VIP cards in one SQLite table whose name is the helper's name argument;
 * the constructor creates the table. save flattens a Vip into twenty text columns in declaration
 * order, and loadAll and loadVipByMcid read them back by column index, so that order must match
 * across save, the reads and onCreate. istake holds the apply state as text and back holds a
 * per-card flag. apply, cancelApply, stop and backImage update those two columns in place.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.Vip;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 绑定的vip数据库帮助类
 */
public class VipBandingDBHelper extends DBHelper{
	Context context;

	public VipBandingDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
		this.setTbName(name);
		// The table is created right away, so save and the loaders can run as soon as the helper
		// exists.
		this.onCreate(db);
	}

	/**
	 * Returns true only if the insert call was reached without an exception. A null mcid, vid,
	 * barCodeType or aid throws on intValue(), is swallowed, and gives false with no row written.
	 */
	public boolean save(Vip vip){
		boolean flag = false;
		try{
			ContentValues cv = new ContentValues();
			cv.put("name", vip.getMname());
			cv.put("img", getImageSrc(vip));
			cv.put("mcid", vip.getMcid().intValue()); // 商铺ID
			cv.put("vid", vip.getVid().intValue());
			cv.put("addressname", vip.getAddressName());// 地图位置
			cv.put("barcodetype", vip.getBarCodeType().intValue()); // 条形码类型
			cv.put("description", vip.getDescription()); // 卡描述
			cv.put("vname", vip.getVname());// vipname
			cv.put("vtype", vip.getVtype());// vtype
			cv.put("vnumber", vip.getVnumber());// vnumber
			cv.put("tel", vip.getRelationmobile());// tel
			// Stores the applied text when uvid is non-null and non-zero, otherwise "", which
			// getUvid(String) later turns back into 1 or 0.
			cv.put("istake", getUvid(vip));// 是否申请
			cv.put("aid", vip.getAid().intValue());// 商铺id

			cv.put("latitude", vip.getLatitude());// La
			cv.put("longitude", vip.getLongitude());// Lo
			cv.put("location", vip.getLocation());// l
			// A new card always starts with back set to 0.
			cv.put("back", 0);// back
			// Nulls become "" so these three columns never read back as null.
			cv.put("advtitle", isStrNull(vip.getAdvtitle()));// advtitle
			cv.put("advdesc", isStrNull(vip.getAdvdesc()));// advdesc
			cv.put("showmsg", isStrNull(vip.getShowmsg()));// showmsg
			/**把已经绑定过后的VIP信息放入数据库*/
			db.insert(getTbName(), null, cv);
			SystemUtil.Log("vipApply", "merchantvipShowMessage of Save:"+isStrNull(vip.getShowmsg()), "e");
			flag = true;
		}catch(Exception e){
		}


		return flag;
	}

	/**
	 *
	 * 判断vip是否已经绑定
	 */
	private String getUvid(Vip vip){
		String uvidFlag = "";
		if(vip.getUvid()!=null&&vip.getUvid()!= 0){
			uvidFlag = context.getString(R.string.applyed);
		}
		return uvidFlag;
	}

	/**
	 * Any non-empty text maps to 1 and null or "" maps to 0; for example "" gives 0.
	 */
	private int getUvid(String flag){
		int uvidFlag = 0;
		if(flag!=null&&!flag.equals("")){
			uvidFlag = 1;
		}
		return uvidFlag;
	}

	/**
	 * A non-empty relative image path is prefixed with the server host; null or "" is stored as
	 * "", not as a bare host.
	 */
	private String getImageSrc(Vip vip){
		String imgUrl = "";
        if(vip.getImageSrc() !=null && !"".equals(vip.getImageSrc())){
        	imgUrl = DWConstants.STATUSNET_HOST + vip.getImageSrc();
        }
		return imgUrl;
	}

	/**
	 * 加载全部vip卡
	 * @param vipList
	 */
	public void loadAll(ArrayList<HashMap<String, Object>> vipList){
		String sql = "select * from " + getTbName();
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			HashMap<String, Object> vipMap = new HashMap<String, Object>();
			vipMap.put("name", cursor.getString(0));
			vipMap.put("img", cursor.getString(1));
			vipMap.put("mcid", cursor.getString(2));
			vipMap.put("vid", cursor.getString(3));
			vipMap.put("addressname", cursor.getString(4));
			vipMap.put("barcodetype", cursor.getString(5));
			vipMap.put("description", cursor.getString(6));
			vipMap.put("vname", cursor.getString(7));
			vipMap.put("vtype", cursor.getString(8));
			vipMap.put("vnumber", cursor.getString(9));
			vipMap.put("tel", cursor.getString(10));
			vipMap.put("istake", cursor.getString(11));
			vipMap.put("advdesc", cursor.getString(18));

			vipMap.put("showmsg", cursor.getString(19));
			SystemUtil.Log("vipApply", "merchantvipShowMessage of get:  name="+cursor.getString(0)+"istake"+cursor.getString(11), "e");
			SystemUtil.Log("vipApply", "merchantvipShowMessage of get:  showmsg="+cursor.getString(19), "e");
			// If istake is longer than one character the map's advtitle is the istake text;
			// otherwise, as with "" from save or "0" from cancelApply, it is the stored advtitle
			// in column 17. A null istake would throw here.
			if(cursor.getString(11).length()>1){
				vipMap.put("advtitle", cursor.getString(11));
			}else{
				vipMap.put("advtitle", cursor.getString(17));
			}

			vipList.add(vipMap);
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 *  根据vid列查询第一张匹配的vip卡
	 * @param mcid
	 * @return
	 */
	public Vip loadVipByMcid(String mcid){
		// Matches on the vid column; the argument is compared as text.
		String sql = "select * from " + getTbName() + " where vid = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mcid)});
		cursor.moveToFirst();
		// With no matching row an empty Vip is returned, not null, so callers cannot detect a miss
		// by a null check.
		Vip vip = new Vip();
		if(!cursor.isAfterLast()){
			vip.setMname(cursor.getString(0));
			vip.setImageSrc(cursor.getString(1));
			// parseInt and parseDouble throw if these columns hold non-numeric text or null.
			vip.setMcid(Integer.parseInt(cursor.getString(2)));
			vip.setVid(Integer.parseInt(cursor.getString(3)));
			vip.setAddressName(cursor.getString(4));
			vip.setBarCodeType(Integer.parseInt(cursor.getString(5)));
			vip.setDescription(cursor.getString(6));
			vip.setVname(cursor.getString(7));

			vip.setVtype(cursor.getString(8));
			vip.setVnumber(cursor.getString(9));
			vip.setRelationmobile(cursor.getString(10));
			vip.setUvid(getUvid(cursor.getString(11)));
			vip.setAid(Integer.parseInt(cursor.getString(12)));


			vip.setLatitude(Double.parseDouble(cursor.getString(13)));
			vip.setLongitude(Double.parseDouble(cursor.getString(14)));
			vip.setLocation(cursor.getString(15));
			// Index 16 is the back column.
			vip.setRecName(cursor.getString(16));
			vip.setAdvtitle(cursor.getString(17));
			vip.setAdvdesc(cursor.getString(18));
			vip.setShowmsg(cursor.getString(19));
			SystemUtil.Log("vipApply", "merchantvipShowMessage's vip save(vip.setShowmsg):"+cursor.getString(19), "e");
		}
		cursor.close();
		return vip;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is VARCHAR, so ints and doubles come back as strings and must be parsed by
		// the loaders.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName() + " (name VARCHAR,img VARCHAR,mcid VARCHAR, " +
				"vid VARCHAR, addressname VARCHAR, barcodetype VARCHAR, description VARCHAR," +
				" vname VARCHAR, vtype VARCHAR, vnumber VARCHAR, tel VARCHAR, istake VARCHAR, aid VARCHAR," +
				"latitude VARCHAR,longitude VARCHAR,location VARCHAR,back VARCHAR ,advtitle VARCHAR ,advdesc VARCHAR ,showmsg VARCHAR )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private String isStrNull(String str){
		String strTemp = str;
		if(strTemp == null ){
			strTemp = "";
		}
		return strTemp;
	}

	/**
	 * Marks every row with this vid as applied by storing the same resource string that save
	 * writes.
	 */
	public void apply(String mcid){
		db.execSQL("update " + getTbName() + " set istake = ?  where vid = ?",
				new Object[]{context.getString(R.string.applyed), String.valueOf(mcid)});
	}

	public void cancelApply(String mcid){
		// Stores the one-character "0", which is non-empty, so getUvid(String) still maps it to 1.
		db.execSQL("update " + getTbName() + " set istake = '0'  where vid = ?", new Object[]{String.valueOf(mcid)});
	}

	public void stop(){
		// Clears back on every row in the table.
		db.execSQL("update " + getTbName() + " set back = '0' ");
	}

	public void backImage(Vip vip){
		// A card whose uvid is 0 gets back = 1 and any other gets back = 0; only rows with the
		// matching vid change.
		if (vip.getUvid()==0 ) {
			db.execSQL("update " + getTbName() + " set back = '1' where vid = '"+vip.getVid()+"'");
		}else{
			db.execSQL("update " + getTbName() + " set back = '0' where vid = '"+vip.getVid()+"'");
		}
	}
}
