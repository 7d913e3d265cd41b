/*
 * Stores a user's membership cards in one SQLite table whose name is the database name given to
 * the constructor, with uvid as primary key and every column declared VARCHAR. Cards come in as
 * UserVip objects through save, saveVip, updateVip and updateOrinsert, or as partial key/value
 * maps for balance, review status and purchase data. They go out as WeakHashMaps built by reading
 * columns by position, and stringAtoObjecta turns such a map back into a UserVip. Inserting or
 * cancelling a card also updates the relation records kept by AllUserVipDBHelper. The positional
 * reads assume 29 columns from createDBhelpStr followed by the 14 that onUpdate adds, in that
 * order.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.UserVip;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 这个会员卡数据库类,通过重写DBHelper类实现.
 * 包含了相关SQLite数据库的连接、添加删除会员卡
 *
 */
public class MyVipDBHelper extends DBHelper {

    public MyVipDBHelper(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // The table name is the database name. It must be set before onCreate, which builds its
        // CREATE statement from getTbName.
        this.setTbName(name);
        // The table is created first so that the column additions in onUpdate have a table to
        // alter.
        onCreate(db);
        onUpdate();
    }

    /**
     * Adds, through updateAlterTable, the fourteen VARCHAR columns that createDBhelpStr lacks. The
     * loaders read these by the positions this order implies: customDetail is 29, vipxmlpath 33,
     * xmlpath 34 and uid 42. New columns therefore belong at the end of this list, and existing
     * entries must not be reordered.
     */
    private void onUpdate() {

        updateAlterTable(getTbName(), "customDetail", "VARCHAR");

        updateAlterTable(getTbName(), "customDetail2", "VARCHAR");


        updateAlterTable(getTbName(), "mcdescription", "VARCHAR");

        updateAlterTable(getTbName(), "vway", "VARCHAR");

        updateAlterTable(getTbName(), "vipxmlpath", "VARCHAR");

        updateAlterTable(getTbName(), "xmlpath", "VARCHAR");

        updateAlterTable(getTbName(), "zipcode", "VARCHAR");

        updateAlterTable(getTbName(), "latitude", "VARCHAR");

        updateAlterTable(getTbName(), "longitude", "VARCHAR");

        updateAlterTable(getTbName(), "share", "VARCHAR");

        updateAlterTable(getTbName(), "vcardtype", "VARCHAR");

        updateAlterTable(getTbName(), "ispay", "VARCHAR");

        updateAlterTable(getTbName(), "vcat", "VARCHAR");

        // uid comes last, at position 42, which is the highest index any loader here reads.
        updateAlterTable(getTbName(), "uid", "VARCHAR");
    }

    /**
     * 更新状态
     *
     * @param uvid
     * @param recstatus A表示审核通过
     *                  D表示正在审核
     *                  R表示审核失败
     * @return
     */
    public boolean updateStatus(String uvid, String recstatus) {
        // ifsucc turns false only when execSQL throws. An uvid that matches no row still yields
        // true, because execSQL reports no count of affected rows.
        boolean ifsucc = true;
        try {
            // recstatus is stored unchanged. searchLoadAll later turns "A", "D" and "R", in either
            // case, into display text.
            String sql = "update " + getTbName() + " set recStatus = ? where uvid = ?";
            db.execSQL(sql, new Object[]{recstatus, uvid});
        } catch (Exception e) {
            ifsucc = false;
            e.printStackTrace();
        }
        return ifsucc;
    }

    /**
     * 更新会员卡的余额
     *
     * @param vipcomsumemsg
     */
    public void updateBalance(WeakHashMap<String, String> vipcomsumemsg) {

        try {

            // The update runs only when SystemUtil.isNullJudge accepts both uvid and countamount.
            // Otherwise the method does nothing and reports nothing to the caller.
            if (SystemUtil.isNullJudge(vipcomsumemsg.get("uvid")) && SystemUtil.isNullJudge(vipcomsumemsg.get("countamount"))) {
                String sql = "update " + getTbName() + " set balance = ? where uvid = ?";
                // The argument order follows the placeholders: countamount fills balance and uvid
                // fills the where clause. Both first pass through SystemUtil.isStrNull.
                db.execSQL(sql, new Object[]{SystemUtil.isStrNull(vipcomsumemsg.get("countamount")), SystemUtil.isStrNull(vipcomsumemsg.get("uvid"))});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 购买后立即更新每个微信卡的状态
     *
     * @param data
     */
    public void insertBuyCard(WeakHashMap<String, String> data) {
        try {
            // Only uvid is checked. The other five values are bound even when their keys are
            // absent from data, after passing through SystemUtil.isStrNull.
            if (SystemUtil.isNullJudge(data.get("uvid"))) {
                // Map keys differ from column names: userCount feeds usenum, startDate feeds
                // starttime and endDate feeds endtime, while balance and integral map directly.
                String sql = "update " + getTbName() + " set balance = ?,integral = ?,usenum = ?,starttime = ?,endtime = ? where uvid = ?";
                db.execSQL(sql, new Object[]{SystemUtil.isStrNull(data.get("balance")),
                        SystemUtil.isStrNull(data.get("integral")), SystemUtil.isStrNull(data.get("userCount")),
                        SystemUtil.isStrNull(data.get("startDate")), SystemUtil.isStrNull(data.get("endDate")),
                        SystemUtil.isStrNull(data.get("uvid"))});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新会员卡信息
     *
     * @param vip
     * @param username
     * @return
     */
    public boolean updateVip(UserVip vip, String username) {
        // Returns false only when building the values or the update throws. An update that matches
        // no row still returns true.
        boolean ifsucc = true;
        try {
            ContentValues values = new ContentValues();
            values.put("vname", SystemUtil.isStrNull(vip.getVname()));
            // img and vipimagesrc both receive the host-prefixed address from getImageSrc.
            // backImage and the loadByimageSrc lookups match on vipimagesrc, so they need that
            // prefixed form for cards written here.
            values.put("img", getImageSrc(vip));// 本地图片地址
            values.put("vnumber", SystemUtil.isStrNull(vip.getVnumber()));// 卡号
            values.put("mname", SystemUtil.isStrNull(vip.getMname()));// 商户姓名
            values.put("idcard", SystemUtil.isStrNull(vip.getIdcard()));// 身份证号
            values.put("integral", vip.getIntegral());// 积分
            values.put("balance", vip.getBalance());// 余额
            values.put("starttime", SystemUtil.isDate(vip.getStarttime()));// 开始时间
            values.put("endtime", SystemUtil.isDate(vip.getEndtime()));// 结束时间
            // A null uvid, vid, aid or mcid becomes "" through getIsInteger, while a null cid
            // becomes "0" through getInteger. The listing and delete methods treat cid "0" the
            // same as no group.
            values.put("uvid", getIsInteger(vip.getUvid()));// 本地关系表id
            values.put("vipimagesrc", getImageSrc(vip));// 网络图片地址
            values.put("vtype", SystemUtil.isStrNull(vip.getVtype()));// 商户类型
            values.put("description", SystemUtil.isStrNull(vip.getDescription()));// 描述
            values.put("barcodetype", vip.getBarCodeType());
            values.put("tel", SystemUtil.isStrNull(vip.getRelationmobile()));
            values.put("location", SystemUtil.isStrNull(vip.getLocation()));
            values.put("usenum", vip.getUserCount());
            // back is reset to 0 on every update, which undoes any toggle made earlier by
            // backImage.
            values.put("back", 0);// 未启用
            values.put("advtitle", SystemUtil.isStrNull(vip.getAdvtitle()));
            values.put("advdesc", SystemUtil.isStrNull(vip.getAdvdesc()));
            values.put("recStatus", SystemUtil.isStrNull(vip.getRecStatus()));// 申请状态
            values.put("showmsg", SystemUtil.isStrNull(vip.getShowmsg()));
            values.put("msgdesc", SystemUtil.isStrNull(vip.getMsgdesc()));
            values.put("vid", getIsInteger(vip.getVid()));
            values.put("aid", getIsInteger(vip.getAid()));
            values.put("mcid", getIsInteger(vip.getMcid()));
            values.put("showmessage", SystemUtil.isStrNull(vip.getShowmessage()));
            values.put("cid",  getInteger(vip.getCid()));
            values.put("username", username);
            values.put("customDetail", vip.getCustomDetail());
            values.put("customDetail2", vip.getCustomDetail2());
            values.put("mcdescription", vip.getMcdescription());
            values.put("vway", vip.getVway());
            values.put("vipxmlpath", SystemUtil.getImageSrc(vip.getVipxml()));
            values.put("xmlpath",
                    SystemUtil.getImageSrc(vip.getXmlPath()));
            values.put("zipcode", SystemUtil.isStrNull(vip.getBarCode()));// 二维码条码
            values.put("latitude", SystemUtil.isStrNull(vip.getLatitude()));
            values.put("longitude", SystemUtil.isStrNull(vip.getLongitude()));
            values.put("share", SystemUtil.isStrNull(vip.getShare()));
            values.put("vcardtype", SystemUtil.isStrNull(vip.getVcardtype()));
            values.put("ispay", SystemUtil.isStrNull(vip.getIspay()));
            values.put("vcat", SystemUtil.isStrNull(vip.getVcat()));
            values.put("uid", SystemUtil.isStrNull(vip.getUid()));

            // The row must match both uvid and username, so the same uvid under another username
            // is left untouched. uvid is bound as its getIsInteger text, so a null uvid matches
            // only rows whose uvid is "".
            db.update(getTbName(), values, "uvid=? and username=?",
                    new String[]{getIsInteger(vip.getUvid()),username});

        } catch (Exception e) {

            ifsucc = false;
            e.printStackTrace();
        }
        return ifsucc;
    }

    /**
     * 保存查询的对象
     *
     * @param vip
     * @param username
     * @return
     */
    public boolean save(UserVip vip, String username,boolean ismin) {

        // succ stays false on the early return and when anything in the try block throws. It
        // becomes true once the insert and the relation call have both run.
        boolean succ = false;

        // No card is stored when vip is null, vway is null or vway equals 10. Comparing the
        // Integer with 10 unboxes it, which is why the null test on vway comes first in the same
        // condition.
        if (vip == null || vip.getVway() == null || vip.getVway() == 10) {
            return succ;
        }
        try {
            vip.getMname();
            ContentValues values = new ContentValues();

            values.put("vname", SystemUtil.isStrNull(vip.getVname()));
            values.put("img", getImageSrc(vip));// 本地图片地址
            values.put("vnumber", SystemUtil.isStrNull(vip.getVnumber()));// 卡号
            values.put("mname", SystemUtil.isStrNull(vip.getMname()));// 商户名称
            values.put("idcard", SystemUtil.isStrNull(vip.getIdcard()));// 身份证号
            values.put("integral", vip.getIntegral());// 积分
            values.put("balance", vip.getBalance());// 余额
            values.put("starttime", SystemUtil.isDate(vip.getStarttime()));// 开始时间
            values.put("endtime", SystemUtil.isDate(vip.getEndtime()));// 结束时间
            // uvid is the primary key, so a second save for the same uvid conflicts with the row
            // already stored.
            values.put("uvid", getIsInteger(vip.getUvid()));// 本地关系表id
            values.put("vipimagesrc", getImageSrc(vip));// 网络图片地址
            values.put("vtype", SystemUtil.isStrNull(vip.getVtype()));// 商户类型
            values.put("description", SystemUtil.isStrNull(vip.getDescription()));
            values.put("barcodetype", vip.getBarCodeType());
            values.put("tel", SystemUtil.isStrNull(vip.getRelationmobile()));
            values.put("location", SystemUtil.isStrNull(vip.getLocation()));
            values.put("usenum", vip.getUserCount());
            values.put("back", 0);
            values.put("advtitle", SystemUtil.isStrNull(vip.getAdvtitle()));
            values.put("advdesc", SystemUtil.isStrNull(vip.getAdvdesc()));
            values.put("recStatus", SystemUtil.isStrNull(vip.getRecStatus()));
            values.put("showmsg", SystemUtil.isStrNull(vip.getShowmsg()));
            values.put("msgdesc", SystemUtil.isStrNull(vip.getMsgdesc()));
            values.put("vid", getIsInteger(vip.getVid()));
            values.put("aid", getIsInteger(vip.getAid()));
            values.put("mcid", getIsInteger(vip.getMcid()));
            values.put("showmessage", SystemUtil.isStrNull(vip.getShowmessage()));
            values.put("cid",  getInteger(vip.getCid()));
            values.put("username", username);
            values.put("customDetail", vip.getCustomDetail());
            values.put("customDetail2", vip.getCustomDetail2());
            values.put("mcdescription", vip.getMcdescription());
            values.put("vway", vip.getVway());
            values.put("vipxmlpath", SystemUtil.getImageSrc(vip.getVipxml()));
            values.put("xmlpath", SystemUtil.getImageSrc(vip.getXmlPath()));
            values.put("zipcode", SystemUtil.isStrNull(vip.getBarCode()));// 二维码条码
            values.put("latitude", SystemUtil.isStrNull(vip.getLatitude()));
            values.put("longitude", SystemUtil.isStrNull(vip.getLongitude()));
            values.put("share", SystemUtil.isStrNull(vip.getShare()));
            values.put("vcardtype", SystemUtil.isStrNull(vip.getVcardtype()));
            values.put("ispay", SystemUtil.isStrNull(vip.getIspay()));
            values.put("vcat", SystemUtil.isStrNull(vip.getVcat()));
            values.put("uid", SystemUtil.isStrNull(vip.getUid()));

            // SQLiteDatabase.insert returns -1 on a constraint conflict instead of throwing. A
            // duplicate uvid therefore still reaches the relation call and sets succ to true.
            db.insert(getTbName(), null, values);

            // ismin picks which AllUserVipDBHelper method records the user-to-card relation. Both
            // receive the username, the uvid text and 0.
            if (ismin) {
                AllUserVipDBHelper.saveVipMin(username, getIsInteger(vip.getUvid()), 0);
            } else {
                AllUserVipDBHelper.saveVip(username, getIsInteger(vip.getUvid()), 0);

            }
            succ = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return succ;
    }

    /**
     * 保存查询的对象
     *
     * @param vip
     * @param username
     * @return
     */
    public boolean saveVip(UserVip vip, String username,boolean ismin) {

        // Stores a card the same way as save, with three differences. img and vipimagesrc hold
        // vip.getImageSrc() without the host prefix, tel comes from getPhone rather than
        // getRelationmobile, and exceptions are swallowed without a stack trace.
        boolean succ = false;

        if (vip == null || vip.getVway() == null) {
            return succ;
        }

        // vway is unboxed only after the null check above. A vway of 10 means the card is not
        // stored.
        int way = vip.getVway();
        if (way == 10) {
            return succ;
        }

        try {
            vip.getMname();

            ContentValues values = new ContentValues();

            values.put("vname", SystemUtil.isStrNull(vip.getVname()));
            // The path is stored as given, so backImage and loadByimageSrc must be called with the
            // unprefixed path for cards saved here.
            values.put("img", vip.getImageSrc());// 本地图片地址
            values.put("vnumber", SystemUtil.isStrNull(vip.getVnumber()));// 卡号
            values.put("mname", SystemUtil.isStrNull(vip.getMname()));// 商户名称
            values.put("idcard", SystemUtil.isStrNull(vip.getIdcard()));// 身份证号
            values.put("integral", vip.getIntegral());// 积分
            values.put("balance", vip.getBalance());// 余额
            values.put("starttime", SystemUtil.isDate(vip.getStarttime()));// 开始时间
            values.put("endtime", SystemUtil.isDate(vip.getEndtime()));// 结束时间
            values.put("uvid", getIsInteger(vip.getUvid()));// 本地关系表id
            values.put("vipimagesrc", vip.getImageSrc());// 网络图片地址
            values.put("vtype", SystemUtil.isStrNull(vip.getVtype()));// 商户类型
            values.put("description", SystemUtil.isStrNull(vip.getDescription()));
            values.put("barcodetype", vip.getBarCodeType());
            values.put("tel", SystemUtil.isStrNull(vip.getPhone()));
            values.put("location", SystemUtil.isStrNull(vip.getLocation()));
            values.put("usenum", vip.getUserCount());
            values.put("back", 0);
            values.put("advtitle", SystemUtil.isStrNull(vip.getAdvtitle()));
            values.put("advdesc", SystemUtil.isStrNull(vip.getAdvdesc()));
            values.put("recStatus", SystemUtil.isStrNull(vip.getRecStatus()));
            values.put("showmsg", SystemUtil.isStrNull(vip.getShowmsg()));
            values.put("msgdesc", SystemUtil.isStrNull(vip.getMsgdesc()));
            values.put("vid", getIsInteger(vip.getVid()));
            values.put("aid", getIsInteger(vip.getAid()));
            values.put("mcid", getIsInteger(vip.getMcid()));
            values.put("showmessage", SystemUtil.isStrNull(vip.getShowmessage()));
            values.put("cid",  getInteger(vip.getCid()));
            values.put("username", username);

            values.put("customDetail", vip.getCustomDetail());
            values.put("customDetail2", vip.getCustomDetail2());
            values.put("mcdescription", vip.getMcdescription());
            values.put("vway", vip.getVway());
            values.put("vipxmlpath", SystemUtil.getImageSrc(vip.getVipxml()));
            values.put("xmlpath", SystemUtil.getImageSrc(vip.getXmlPath()));

            values.put("zipcode", SystemUtil.isStrNull(vip.getBarCode()));// 二维码条码
            values.put("latitude", SystemUtil.isStrNull(vip.getLatitude()));
            values.put("longitude", SystemUtil.isStrNull(vip.getLongitude()));
            values.put("share", SystemUtil.isStrNull(vip.getShare()));
            values.put("vcardtype", SystemUtil.isStrNull(vip.getVcardtype()));
            values.put("ispay", SystemUtil.isStrNull(vip.getIspay()));
            values.put("vcat", SystemUtil.isStrNull(vip.getVcat()));
            values.put("uid", SystemUtil.isStrNull(vip.getUid()));

            // As in save, a duplicate uvid makes insert return -1 without throwing, so succ still
            // ends up true.
            db.insert(getTbName(), null, values);

            if (ismin){
                AllUserVipDBHelper.saveVipMin(username, getIsInteger(vip.getUvid()), 0);

            } else {
                AllUserVipDBHelper.saveVip(username, getIsInteger(vip.getUvid()), 0);
            }
            succ = true;

        } catch (Exception e) {
        }
        // false means either the card was rejected up front or something in the try block threw.
        // The empty catch leaves no trace of which it was.
        return succ;
    }

    /**
     * 根据cid删除当前用户的会员卡,cid为空时删除该用户的全部会员卡
     *
     * @param cid
     * @param username
     */
    public void deleteData(String cid,String username) {
        try {
            // "", "null", null and "0" all count as no group, and in that case every card of the
            // user is deleted. The equals calls are made on the literals, so a null cid reaches
            // the cid == null test without throwing.
            if ("".equals(cid) || "null".equals(cid) || cid == null || "0".equals(cid)) {
                db.execSQL("delete  from " + getTbName()
                        + " where username=?", new Object[]{username});
            }else{
                // Otherwise only the user's cards in that group are deleted; cards of other users
                // with the same cid remain.
                db.execSQL("delete  from " + getTbName()
                        + " where cid = ? and username=?", new Object[]{cid, username});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询uvid对应的商户id
     *
     * @param uvid
     * @return
     */
    public String getMcid(String uvid) {
        // Returns "" when no row matches. The loop keeps the last row's value, and since uvid is
        // the primary key there is at most one such row. String.valueOf turns a null uvid into the
        // text "null", which is then searched for literally.
        String mcid = "";
        Cursor cursor = null;
        try {
            String sql = "select mcid from " + getTbName()
                    + " where uvid = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(uvid)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                mcid = cursor.getString(0);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mcid;
    }

    /**
     * 取消对应的关系
     *
     * @param delid
     *            uvid
     */
    public void cancel(String delid) {
        try {
            // The local row is deleted before the relation record, so if execSQL throws,
            // AllUserVipDBHelper.deleteVip is skipped. The delete is not limited by username.
            db.execSQL("delete  from " + getTbName() + " where uvid = ?", new Object[]{delid});
            AllUserVipDBHelper.deleteVip(delid,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置会员卡审核状态
     *
     * @param delid
     * @param vnumber 卡号
     * @param barcode 条码
     * @param msgdesc 消息
     * @param recstatus
     */
    public void setRecStatus(String delid, String vnumber, String barcode,
                             String msgdesc, String recstatus) {
        try {
            ContentValues values = new ContentValues();
            // recstatus is stored as given, while the other three values pass through
            // SystemUtil.isStrNull. The update matches on uvid alone, across all usernames.
            values.put("recStatus", recstatus);
            values.put("vnumber", SystemUtil.isStrNull(vnumber));// 卡号
            values.put("zipcode", SystemUtil.isStrNull(barcode));// 二维码条码
            values.put("msgdesc", SystemUtil.isStrNull(msgdesc));// 消息
            db.update(getTbName(), values, "uvid=?", new String[]{delid});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Applies a partial change to a card. Only keys present in the map are written, so a map
	 * holding just uvid and balance leaves integral and usenum as they were. The userCount key is
	 * written to the usenum column.
	 */
	public void upDataVip(WeakHashMap<String, String> map){
    	try {

			// Without a uvid key nothing is updated, and an error-level log line is written
			// instead.
			if(map.containsKey("uvid")){
				ContentValues values = new ContentValues();
				if(map.containsKey("integral")){
					values.put("integral", map.get("integral"));
				}
				if(map.containsKey("balance")){
					values.put("balance", map.get("balance"));
				}
				if(map.containsKey("userCount")){
					values.put("usenum",map.get("userCount"));
				}
				// If none of integral, balance or userCount is present, values is empty.
				// SQLiteDatabase.update then throws, and the catch below prints the exception.
				db.update(getTbName(),values, "uvid=?", new String[]{map.get("uvid")});
			} else {
				SystemUtil.Log("ismsg","get the VipConsume message is nothings","e");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Creates the table with the 29 base columns only if it is absent, then adds the later columns
     * through onUpdate. A fresh table thus ends up with the same 43 positions as an upgraded one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getTbName() + " ("
                + createDBhelpStr() + ")");
        onUpdate();
    }

    /**
     * This is the base schema, positions 0 to 28 from vname to username, with uvid as primary key.
     * Every loader reads these columns by index, so inserting a column here would shift recStatus
     * (20), cid (27) and every later index.
     */
    public String createDBhelpStr() {
        return "vname VARCHAR,img VARCHAR,vnumber VARCHAR, mname VARCHAR, idcard VARCHAR, integral VARCHAR, balance VARCHAR, starttime VARCHAR, endtime VARCHAR, uvid VARCHAR , vipimagesrc VARCHAR, "
                + "vtype VARCHAR, description VARCHAR, barcodetype VARCHAR, tel VARCHAR, location VARCHAR,"
                + "usenum VARCHAR,back VARCHAR ,advtitle VARCHAR ,advdesc VARCHAR ,recStatus VARCHAR ,"
                + "showmsg VARCHAR ,msgdesc VARCHAR ,vid VARCHAR ,aid VARCHAR ,mcid VARCHAR ,showmessage VARCHAR ,"
                + "cid VARCHAR,username VARCHAR,PRIMARY KEY (uvid)";
    }

    /**
     * Full column list passed to updateAlterPrimaryTable on upgrade. It holds the base columns in
     * createDBhelpStr order, then the added columns in onUpdate order up to vcat, with uvid again
     * as the primary key.
     */
    public String updateDBhelpStr() {
        return "vname VARCHAR,img VARCHAR,vnumber VARCHAR, mname VARCHAR, idcard VARCHAR, integral VARCHAR, balance VARCHAR, starttime VARCHAR, endtime VARCHAR, uvid VARCHAR , vipimagesrc VARCHAR, "
                + "vtype VARCHAR, description VARCHAR, barcodetype VARCHAR, tel VARCHAR, location VARCHAR,"
                + "usenum VARCHAR,back VARCHAR ,advtitle VARCHAR ,advdesc VARCHAR ,recStatus VARCHAR ,"
                + "showmsg VARCHAR ,msgdesc VARCHAR ,vid VARCHAR ,aid VARCHAR ,mcid VARCHAR ,showmessage VARCHAR ,"
                + "cid VARCHAR,username VARCHAR, customDetail VARCHAR, customDetail2 VARCHAR, mcdescription VARCHAR, " +
                "vway VARCHAR, vipxmlpath VARCHAR, xmlpath VARCHAR, "
                + "zipcode VARCHAR, latitude VARCHAR, longitude VARCHAR, share VARCHAR, vcardtype VARCHAR, ispay VARCHAR, vcat VARCHAR, "
                + "PRIMARY KEY (uvid)";
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the same rebuild for any version change; oldVersion and newVersion are not
        // consulted.
        updateAlterPrimaryTable(getTbName(), "uvid", updateDBhelpStr());
    }

    /**
     * Toggles back for every row with the given vipimagesrc: a current "0" becomes "1", and
     * anything else, including a missing key, becomes "0". Only a String "0" matches, so an
     * Integer 0 in the map falls through to the else branch.
     */
    public void backImage(WeakHashMap<String, Object> map) {
        if (map.get("back") != null && map.get("back").equals("0")) {
            String sql = "update " + getTbName()
                    + " set back = '1' where vipimagesrc = ?";
            // The address must match the stored form, which is the host-prefixed path for cards
            // from save or updateVip. There is no try block here, so a failing execSQL propagates
            // to the caller.
            db.execSQL(sql, new Object[]{SystemUtil.isStrNull(map.get("vipimagesrc"))});
        } else {
            String sql = "update " + getTbName()
                    + " set back = '0' where vipimagesrc = ?";
            db.execSQL(sql, new Object[]{SystemUtil.isStrNull(map.get("vipimagesrc"))});

        }
    }

    public void stop() {
        // Clears back on every row of the table, for all users.
        String sql = "update " + getTbName() + " set back = '0' ";
        db.execSQL(sql);
    }

    /**
     * Integer对象转字符串
     *
     * @param val
     * @return
     */
    private String getInteger(Integer val) {
        // Null becomes "0", not "", so cid always gets numeric text; a card with no cid is stored
        // with cid "0".
        if (val == null) {
            return "0";
        }
        return val.toString();
    }

    /**
     * @param vid
     * @param username
     * @return
     */
    public boolean isExistVip(String vid, String username) {
        // Returns true when the user has no card with this vid, and false when one exists. A
        // failing query also leaves the result false.
        boolean succ = false;
        Cursor cursor = null;
        try {
            String sql = "select * from " + getTbName() + " where vid = ? and username = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(vid), String.valueOf(username)});
            int i = cursor.getCount();
            if (i > 0) {
                succ = false;
            } else {
                succ = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return succ;
    }

    /**
     * 拼接会员卡图片的网络地址,无图片时返回空串
     *
     * @param vip
     * @return
     */
    private String getImageSrc(UserVip vip) {
        // Prefixes DWConstants.STATUSNET_HOST to a non-empty image path, so "card/1.png" becomes
        // the host followed by "card/1.png". Null and "" both give "", so img and vipimagesrc are
        // never null for cards stored through save or updateVip.
        if (vip.getImageSrc() != null && !"".equals(vip.getImageSrc())) {
            return DWConstants.STATUSNET_HOST + vip.getImageSrc();
        }
        return "";
    }

    /**
     * Integer对象转字符串
     *
     * @param val
     * @return
     */
    private String getIsInteger(Object val) {
        // Returns "" for null and toString otherwise, so uvid 57 gives "57". It is used for uvid,
        // vid, aid and mcid, whereas cid uses getInteger and defaults to "0".
        if (val == null) {
            return "";
        }
        return val.toString();
    }

    /**
     * 这个方法通过cid,找到该分组下的会员卡集合
     *
     * @param vipmsglist
     * @param val
     * @return
     */
    public void searchLoadAll(
            ArrayList<WeakHashMap<String, Object>> vipmsglist, String username,
            String val, String cid) {
        WeakHashMap<String, Object> map = null;
        Cursor cursor = null;
        try {
            // There are four queries. The group filter is skipped when cid is "", "null", null or
            // "0". The keyword filter is skipped when val is null, "" or "null"; otherwise val is
            // wrapped as %val% and matched against mname or vname.
            if ("".equals(cid) || "null".equals(cid) || cid == null || "0".equals(cid)) {
                if (val == null || "".equals(val) || "null".equals(val)) {
                    String sql = "select * from " + getTbName()
                            + " where username=?";
                    cursor = db.rawQuery(sql, new String[]{String.valueOf(username)});
                } else {
                    // For val "tea" the pattern is "%tea%", so a card named "Tea House" matches,
                    // because SQLite LIKE ignores ASCII case by default.
                    String like = "%" + val + "%";
                    String sql = "select * from " + getTbName()
                            + " where username=?"
                            + " and (mname like ? or vname like ?)";
                    cursor = db.rawQuery(sql, new String[]{String.valueOf(username), like, like});
                }
            } else {
                if (val == null || "".equals(val) || "null".equals(val)) {
                    String sql = "select * from " + getTbName()
                            + " where username=?" + " and cid"
                            + "=?";
                    cursor = db.rawQuery(sql, new String[]{String.valueOf(username), cid});
                } else {
                    String like = "%" + val + "%";
                    String sql = "select * from " + getTbName()
                            + " where username=?"
                            + " and (mname like ? or vname like ?)and cid"
                            + "=?";
                    cursor = db.rawQuery(sql, new String[]{String.valueOf(username), like, like, cid});
                }
            }

            // Each row becomes a new map appended to vipmsglist. The caller's list is filled in
            // place and not cleared first, so any earlier entries remain.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                map = new WeakHashMap<String, Object>();
                map.put("vname", cursor.getString(0));
                map.put("img", cursor.getString(1));
                map.put("vnumber", cursor.getString(2));
                map.put("mname", cursor.getString(3));
                map.put("idcard", cursor.getString(4));
                map.put("integral", cursor.getString(5));
                map.put("balance", cursor.getString(6));
                map.put("starttime", cursor.getString(7));
                map.put("endtime", cursor.getString(8));
                map.put("uvid", cursor.getString(9));
                map.put("vipimagesrc", cursor.getString(10));
                map.put("vtype", cursor.getString(11));
                map.put("description", cursor.getString(12));
                // islocal is always "0" for rows read from this table.
                map.put("islocal", "0");
                map.put("barcodetype", cursor.getString(13));// 条形码
                map.put("tel", cursor.getString(14));
                map.put("location", cursor.getString(15));
                // Index 16 (usenum) is not read here; back sits at 17 and advdesc at 19.
                map.put("back", cursor.getString(17));
                map.put("advdesc", cursor.getString(19));
                // recStatus, at index 20, is turned into display text under "state". "A" or "a"
                // gives "", "D" or "d" gives the under-review text, "R" or "r" gives the
                // review-failed text, and any other value gives "".
                String restatus = cursor.getString(20);
                SystemUtil.Log("advdesc","mname=" + cursor.getString(3)+"  restatus="+restatus,"e");
                if (restatus.equals("A") || restatus.equals("a")) {
                    map.put("state", "");
                } else if(restatus.equals("D") || restatus.equals("d")){
                    restatus = "正在审核";
                    map.put("state", restatus);
                } else if(restatus.equals("R") || restatus.equals("r")){
                    restatus = "审核失败";
                    map.put("state", restatus);
                } else {
                    map.put("state", "" );
                }
                map.put("advtitle", cursor.getString(18));
                map.put("showmsg", cursor.getString(21));
                map.put("msgdesc", cursor.getString(22));
                map.put("vid", cursor.getString(23));
                map.put("aid", cursor.getString(24));
                map.put("mcid", cursor.getString(25));
                map.put("showmessage", cursor.getString(26));
                map.put("cid", cursor.getString(27));
                // Positions 28 to 32 (username, customDetail, customDetail2, mcdescription, vway)
                // are not read. vipxmlpath, at 33, is stored under the key "vipxml".
                map.put("vipxml", cursor.getString(33));
                map.put("xmlpath", cursor.getString(34));
                map.put("zipcode", cursor.getString(35));
                map.put("latitude", cursor.getString(36));
                map.put("longitude", cursor.getString(37));
                map.put("share", cursor.getString(38));
                map.put("vcardtype", cursor.getString(39));
                map.put("ispay", cursor.getString(40));
                map.put("vcat", cursor.getString(41));
                map.put("uid", cursor.getString(42));
                vipmsglist.add(map);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 按cid和关键字加载会员卡列表,并关联消息表
     *
     * @param vipmsglist
     * @param val
     * @return
     */
    public void loadAll(ArrayList<WeakHashMap<String, Object>> vipmsglist, String username,
                        String cid, String tabname, String val) {
        WeakHashMap<String, Object> map = null;
        Cursor cursor = null;

        try {
            // The group rule is the same as in searchLoadAll, but only "" counts as no keyword
            // here. A null val takes the keyword branch and builds the pattern "%null%".
            if ("".equals(cid) || "null".equals(cid) || cid == null || "0".equals(cid)) {
                if ("".equals(val)) {
                    // Left join on vid with the message table named by tabname. isnew is msg.uvid
                    // + msg.vid, which is null for cards without a matching message, and it sits
                    // at index 43, after the 43 card columns. A card with several message rows
                    // sharing its vid yields one map per row.
                    String sql = "select vip.*,  msg.uvid+msg.vid as isnew  from " + getTbName() + " vip left join  "
                            + tabname + " msg on vip.vid=msg.vid where vip.username=?";
                    cursor = db.rawQuery(sql, new String[]{String.valueOf(username)});
                } else {
                    String like = "%" + val + "%";
                    String sql = "select vip.*,  msg.uvid+msg.vid as isnew  from " + getTbName() + " vip left join  "
                            + tabname + " msg on vip.vid=msg.vid where (vip.mname like ? or vip.vname like ?) and vip.username=?";
                    cursor = db.rawQuery(sql, new String[]{like, like, String.valueOf(username)});
                }
            } else {
                if ("".equals(val)) {

                    String sql = "select vip.*,  msg.uvid+msg.vid as isnew  from " + getTbName() + " vip left join  "
                            + tabname + " msg on vip.vid=msg.vid where vip.username=? and " + "cid = ?";

                    cursor = db.rawQuery(sql, new String[]{String.valueOf(username), cid});

                } else {
                    String like = "%" + val + "%";
                    String sql = "select vip.*,  msg.uvid+msg.vid as isnew  from " + getTbName() + " vip left join  "
                            + tabname + " msg on vip.vid=msg.vid where (vip.mname like ? or vip.vname like ?) and vip.cid = ?"
                            + " and vip.username=?";
                    // The bind order follows the placeholders: the two LIKE patterns, then cid,
                    // then username.
                    cursor = db.rawQuery(sql, new String[]{like, like, cid, String.valueOf(username)});

                }
            }

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                map = new WeakHashMap<String, Object>();
                map.put("vname", cursor.getString(0));
                map.put("img", cursor.getString(1));
                map.put("vnumber", cursor.getString(2));
                map.put("mname", cursor.getString(3));
                map.put("idcard", cursor.getString(4));
                map.put("integral", cursor.getString(5));
                map.put("balance", cursor.getString(6));
                map.put("starttime", cursor.getString(7));
                map.put("endtime", cursor.getString(8));
                map.put("uvid", cursor.getString(9));
                map.put("vipimagesrc", cursor.getString(10));
                map.put("vtype", cursor.getString(11));
                map.put("description", cursor.getString(12));
                map.put("islocal", "0");
                map.put("barcodetype", cursor.getString(13));// 条形码
                map.put("tel", cursor.getString(14));
                map.put("location", cursor.getString(15));
                map.put("back", cursor.getString(17));
                map.put("advdesc", cursor.getString(19));
                // Unlike searchLoadAll, state here holds the raw recStatus code, such as "A" or
                // "D".
                map.put("state", cursor.getString(20));
                map.put("advtitle", SystemUtil.isStrNull(cursor.getString(18)));
                map.put("showmsg", cursor.getString(21));
                map.put("msgdesc", cursor.getString(22));
                map.put("vid", cursor.getString(23));
                map.put("aid", cursor.getString(24));
                map.put("mcid", cursor.getString(25));
                map.put("showmessage", cursor.getString(26));
                map.put("vipxml", cursor.getString(33));
                map.put("xmlpath", cursor.getString(34));
                map.put("zipcode", cursor.getString(35));
                map.put("latitude", cursor.getString(36));
                map.put("longitude", cursor.getString(37));
                map.put("share", cursor.getString(38));
                map.put("vcardtype", cursor.getString(39));
                map.put("ispay", cursor.getString(40));
                map.put("vcat", cursor.getString(41));
                map.put("uid", cursor.getString(42));
                map.put("isvip", "isvip");
                // imageurl joins img and state: img "card/1.png" with state "D" gives
                // "card/1.png?stats=D". The resulting text therefore changes whenever the review
                // status changes.
                map.put("imageurl", map.get("img") + "?stats=" + map.get("state"));

                vipmsglist.add(map);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 统计uvid对应的记录数
     *
     * @param uvid
     * @return
     */

    public Integer countUvid(String uvid) {
        // count(1) always yields exactly one row, so the loop runs once, and with uvid as primary
        // key the result is 0 or 1. Errors are logged through SystemUtil.Log and 0 is returned.
        Integer countsize = 0;
        Cursor cursor = null;
        try {
            String sql = "select count(1) from " + getTbName()
                    + " where uvid = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(uvid)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                countsize = Integer.parseInt(cursor.getString(0));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            SystemUtil.Log(e);
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return countsize;
    }

    /**
     * 返回会员卡信息
     *
     * @param vipimagesrc
     * @param uvid
     * @return
     */
    public WeakHashMap<String, Object> loadByimageSrc(String vipimagesrc,
                                                      String uvid) {

        // Starts as an empty map, which is returned unchanged when no row matches both vipimagesrc
        // and uvid. Otherwise the last matching row wins.
        WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();

        Cursor cursor = null;
        try {
            String sql = "select * from " + getTbName()
                    + " where vipimagesrc = ? and uvid = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(vipimagesrc), String.valueOf(uvid)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                map = new WeakHashMap<String, Object>();
                map.put("vname", cursor.getString(0));
                map.put("img", cursor.getString(1));
                map.put("vnumber", cursor.getString(2));
                map.put("mname", cursor.getString(3));
                map.put("idcard", cursor.getString(4));
                map.put("integral", cursor.getString(5));
                map.put("balance", cursor.getString(6));
                map.put("starttime", cursor.getString(7));
                map.put("endtime", cursor.getString(8));
                map.put("uvid", cursor.getString(9));
                map.put("vipimagesrc", cursor.getString(10));
                map.put("vtype", cursor.getString(11));
                map.put("description", cursor.getString(12));
                map.put("barcodetype", cursor.getString(13));
                // This detail form uses the keys phone and usercount, both of which
                // stringAtoObjecta reads, instead of tel. advtitle (18) is not copied.
                map.put("phone", cursor.getString(14));
                map.put("location", cursor.getString(15));
                map.put("usercount", cursor.getString(16));
                map.put("back", cursor.getString(17));
                map.put("advdesc", cursor.getString(19));
                map.put("islocal", "0");
                map.put("state", cursor.getString(20));
                map.put("showmsg", cursor.getString(21));
                map.put("msgdesc", cursor.getString(22));
                map.put("vid", cursor.getString(23));
                map.put("aid", cursor.getString(24));
                map.put("mcid", cursor.getString(25));
                map.put("showmessage", cursor.getString(26));
                map.put("cid", cursor.getString(27));
                // mcdescription (31) and vway (32) are included here, unlike in the list loaders.
                map.put("mcdescription", cursor.getString(31));
                map.put("vway", cursor.getString(32));
                map.put("vipxml", cursor.getString(33));
                map.put("xmlpath", cursor.getString(34));
                map.put("zipcode", cursor.getString(35));
                map.put("latitude", cursor.getString(36));
                map.put("longitude", cursor.getString(37));
                map.put("share", cursor.getString(38));
                map.put("vcardtype", cursor.getString(39));
                map.put("ispay", cursor.getString(40));
                map.put("vcat", cursor.getString(41));
                map.put("uid", cursor.getString(42));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            if (cursor != null) {
                cursor.close();

            }
        }
        return map;
    }


    /**
     * 返回会员卡信息
     * @param vipimagesrc
     * @param uvid
     * @return
     */
    public WeakHashMap<String, Object> loadByuvid(String vipimagesrc,
                                                  String uvid) {

        // Uses the same filter as the two-argument loadByimageSrc, vipimagesrc and uvid together.
        // It fills the list-style keys (tel, advtitle, isvip, imageurl) rather than phone and
        // usercount.
        WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();

        Cursor cursor = null;
        try {
            String sql = "select * from " + getTbName()
                    + " where vipimagesrc = ? and uvid = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(vipimagesrc), String.valueOf(uvid)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The inner loop walks every row and leaves the cursor after the last one, so the
                // outer loop body runs once. map ends with the last row's values, or stays empty
                // when nothing matches.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    map = new WeakHashMap<String, Object>();
                    map.put("vname", cursor.getString(0));
                    map.put("img", cursor.getString(1));
                    map.put("vnumber", cursor.getString(2));
                    map.put("mname", cursor.getString(3));
                    map.put("idcard", cursor.getString(4));
                    map.put("integral", cursor.getString(5));
                    map.put("balance", cursor.getString(6));
                    map.put("starttime", cursor.getString(7));
                    map.put("endtime", cursor.getString(8));
                    map.put("uvid", cursor.getString(9));
                    map.put("vipimagesrc", cursor.getString(10));
                    map.put("vtype", cursor.getString(11));
                    map.put("description", cursor.getString(12));
                    map.put("islocal", "0");
                    map.put("barcodetype", cursor.getString(13));// 条形码
                    map.put("tel", cursor.getString(14));
                    map.put("location", cursor.getString(15));
                    map.put("back", cursor.getString(17));
                    map.put("advdesc", cursor.getString(19));
                    map.put("state", cursor.getString(20));
                    map.put("advtitle", SystemUtil.isStrNull(cursor.getString(18)));
                    map.put("showmsg", cursor.getString(21));
                    map.put("msgdesc", cursor.getString(22));
                    map.put("vid", cursor.getString(23));
                    map.put("aid", cursor.getString(24));
                    map.put("mcid", cursor.getString(25));
                    map.put("showmessage", cursor.getString(26));
                    map.put("vipxml", cursor.getString(33));
                    map.put("xmlpath", cursor.getString(34));
                    map.put("zipcode", cursor.getString(35));
                    map.put("latitude", cursor.getString(36));
                    map.put("longitude", cursor.getString(37));
                    map.put("share", cursor.getString(38));
                    map.put("vcardtype", cursor.getString(39));
                    map.put("ispay", cursor.getString(40));
                    map.put("vcat", cursor.getString(41));
                    map.put("uid", cursor.getString(42));
                    map.put("isvip", "isvip");
                    // Same imageurl rule as loadAll: img, then "?stats=", then the raw status
                    // code.
                    map.put("imageurl", map.get("img") + "?stats=" + map.get("state"));
                    cursor.moveToNext();
                }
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
	 * 查找对应vid的会员卡信息
	 * 
	 * @param vipid
	 * @return
	 */
	public WeakHashMap<String, Object> loadByvid(String vipid) {

		// Returns an empty map when no card has this vid. The schema does not make vid unique, so
		// when several rows match, possibly for different users, the last row read is returned.
		WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();

        Cursor cursor = null;

        try {
            String sql = "select * from " + getTbName()
                    + " where  vid = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(vipid)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                map = new WeakHashMap<String, Object>();
                map.put("vname", cursor.getString(0));
                map.put("img", cursor.getString(1));
                map.put("vnumber", cursor.getString(2));
                map.put("mname", cursor.getString(3));
                map.put("idcard", cursor.getString(4));
                map.put("integral", cursor.getString(5));
                map.put("balance", cursor.getString(6));
                map.put("starttime", cursor.getString(7));
                map.put("endtime", cursor.getString(8));
                map.put("uvid", cursor.getString(9));
                map.put("vipimagesrc", cursor.getString(10));
                map.put("vtype", cursor.getString(11));
                map.put("description", cursor.getString(12));
                map.put("barcodetype", cursor.getString(13));
                map.put("phone", cursor.getString(14));
                map.put("location", cursor.getString(15));
                map.put("usercount", cursor.getString(16));
                map.put("back", cursor.getString(17));
                map.put("advdesc", cursor.getString(19));
                map.put("islocal", "0");
                map.put("state", cursor.getString(20));
                map.put("showmsg", cursor.getString(21));
                map.put("msgdesc", cursor.getString(22));
                map.put("vid", cursor.getString(23));
                map.put("aid", cursor.getString(24));
                map.put("mcid", cursor.getString(25));
                map.put("showmessage", cursor.getString(26));
                map.put("cid", cursor.getString(27));
                map.put("mcdescription", cursor.getString(31));
                map.put("vway", cursor.getString(32));
                map.put("vipxml", cursor.getString(33));
                map.put("xmlpath", cursor.getString(34));
                map.put("zipcode", cursor.getString(35));
                map.put("latitude", cursor.getString(36));
                map.put("longitude", cursor.getString(37));
                map.put("share", cursor.getString(38));
                map.put("vcardtype", cursor.getString(39));
                map.put("ispay", cursor.getString(40));
                map.put("vcat", cursor.getString(41));
                map.put("uid", cursor.getString(42));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * 获取uvid对应的xmlpath
     * @param uvid
     * @return
     */

    public String getVipXmlPath(String uvid) {
        // Despite the method names, this one reads the xmlpath column (34), while getXmlPath reads
        // vipxmlpath (33). Returns "" when no row matches the uvid.
        String vipXmlPath = "";
        Cursor cursor = null;
        try {
            String sql = "select xmlpath from " + getTbName()
                    + " where uvid = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(uvid)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                vipXmlPath = SystemUtil.isStrNull(cursor.getString(0));
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            // Only SQLException is caught. Any other runtime exception leaves the method after the
            // finally block has closed the cursor.
            if (e != null) {
                e.printStackTrace();
            }
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return vipXmlPath;
    }

    /**
     * 获取vid对应的vipxmlpath
     * @param vid
     * @return
     */

    public String getXmlPath(String vid) {
        // Reads vipxmlpath for the given vid. Several rows may share a vid, in which case the last
        // one read is returned; the result is "" when none match.
        String xmlPath = "";
        Cursor cursor = null;
        try {
            String sql = "select vipxmlpath from " + getTbName()
                    + " where vid = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(vid)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                xmlPath = SystemUtil.isStrNull(cursor.getString(0));
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            if (e != null) {
                e.printStackTrace();
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return xmlPath;
    }

    /**
     * 返回会员卡信息
     *
     * @param vipimagesrc
     * @return
     */
    public WeakHashMap<String, Object> loadByimageSrc(String vipimagesrc) {

        // Matches on vipimagesrc alone, across all users, and returns the last matching row or an
        // empty map.
        WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();

        Cursor cursor = null;

        try {
            String sql = "select * from " + getTbName()
                    + " where vipimagesrc = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(vipimagesrc)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                map = new WeakHashMap<String, Object>();
                map.put("vname", cursor.getString(0));
                map.put("img", cursor.getString(1));
                map.put("vnumber", cursor.getString(2));
                map.put("mname", cursor.getString(3));
                map.put("idcard", cursor.getString(4));
                map.put("integral", cursor.getString(5));
                map.put("balance", cursor.getString(6));
                map.put("starttime", cursor.getString(7));
                map.put("endtime", cursor.getString(8));
                map.put("uvid", cursor.getString(9));
                map.put("vipimagesrc", cursor.getString(10));
                map.put("vtype", cursor.getString(11));
                map.put("description", cursor.getString(12));
                map.put("barcodetype", cursor.getString(13));
                map.put("phone", cursor.getString(14));
                map.put("location", cursor.getString(15));
                map.put("back", cursor.getString(17));
                map.put("advdesc", cursor.getString(19));
                // Here the status code goes under the key "status", whereas the other detail
                // loaders use "state".
                map.put("status", cursor.getString(20));
                map.put("islocal", "0");
                map.put("showmsg", cursor.getString(21));
                map.put("msgdesc", cursor.getString(22));
                map.put("vid", cursor.getString(23));
                map.put("aid", cursor.getString(24));
                map.put("mcid", cursor.getString(25));
                map.put("showmessage", cursor.getString(26));
                map.put("cid", cursor.getString(27));
                map.put("vipxml", cursor.getString(33));
                map.put("xmlpath", cursor.getString(34));
                map.put("zipcode", cursor.getString(35));
                map.put("latitude", cursor.getString(36));
                map.put("longitude", cursor.getString(37));
                map.put("share", cursor.getString(38));
                map.put("vcardtype", cursor.getString(39));
                map.put("ispay", cursor.getString(40));
                map.put("vcat", cursor.getString(41));
                map.put("uid", cursor.getString(42));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * 将map转对象
     *
     * @param map
     * @return
     */
    public UserVip stringAtoObjecta(WeakHashMap<String, Object> map) {
        // Builds a UserVip from a detail map such as loadByvid returns. Numbers pass through
        // SystemUtil.isStrNull and then isIntNull or isDoubleNull, and dates pass through
        // getVipDate. Keys missing from the map are still passed, as null, to isStrNull.
        UserVip uservipObj = new UserVip();
        uservipObj.setVid(SystemUtil.isIntNull(SystemUtil.isStrNull(map
                .get("vid"))));
        uservipObj.setVname(SystemUtil.isStrNull(map.get("vname")));
        uservipObj.setVnumber(SystemUtil.isStrNull(map.get("vnumber")));
        // The merchant name set here from the key "name" is replaced by the later setMname call
        // that reads "mname".
        uservipObj.setMname(SystemUtil.isStrNull(map.get("name")));
        uservipObj.setIdcard(SystemUtil.isStrNull(map.get("idcard")));
        uservipObj.setIntegral(SystemUtil.isDoubleNull(SystemUtil
                .isStrNull(map.get("integral"))));
        uservipObj.setBalance(SystemUtil.isDoubleNull(SystemUtil
                .isStrNull(map.get("balance"))));
        uservipObj.setStarttime(SystemUtil.getVipDate(SystemUtil
                .isStrNull(map.get("starttime"))));
        uservipObj.setEndtime(SystemUtil.getVipDate(SystemUtil
                .isStrNull(map.get("endtime"))));
        uservipObj.setImageSrc(SystemUtil.isStrNull(map.get("img")));
        uservipObj.setMerImageSrc(SystemUtil.isStrNull(map
                .get("vipbackimagesrc")));
        uservipObj.setVtype(SystemUtil.isStrNull(map.get("vtype")));
        uservipObj.setDescription(SystemUtil
                .isStrNull(map.get("description")));
        uservipObj.setPhone(SystemUtil.isStrNull(map.get("phone")));
        uservipObj.setLocation(SystemUtil.isStrNull(map.get("location")));
        uservipObj.setUseNum(SystemUtil.isStrNull(map.get("usernum")));
        uservipObj.setUserCount(SystemUtil.isIntNull(SystemUtil
                .isStrNull(map.get("usercount"))));
        // state is the key under which loadByvid and the two-argument loadByimageSrc put the raw
        // recStatus.
        uservipObj.setRecStatus(SystemUtil
                .isStrNull(map.get("state")));

        uservipObj.setAdvtitle(SystemUtil.isStrNull(map.get("advtitle")));
        uservipObj.setAdvdesc(SystemUtil.isStrNull(map.get("advdesc")));
        uservipObj.setShowmsg(SystemUtil.isStrNull(map.get("showmsg")));
        uservipObj.setMsgdesc(SystemUtil.isStrNull(map.get("msgdesc")));
        uservipObj.setShowmessage(SystemUtil.isStrNull(map.get("showmessage")));
        uservipObj.setCid(SystemUtil.isIntNull(SystemUtil.isStrNull(map.get("cid"))));
        uservipObj.setVway(SystemUtil.isIntNull(SystemUtil.isStrNull(map.get("vway"))));
        uservipObj.setMcid(SystemUtil.isIntNull(SystemUtil.isStrNull(map.get("mcid"))));
        uservipObj.setMcdescription(SystemUtil.isStrNull(SystemUtil.isStrNull(map.get("mcdescription"))));

        uservipObj.setMname(SystemUtil.isStrNull(map.get("mname")));
        uservipObj.setVipxml(SystemUtil.isStrNull(map.get("vipxml")));

        uservipObj.setXmlPath(SystemUtil.isStrNull(map.get("xmlpath")));
        uservipObj.setZipcode(SystemUtil.isStrNull(map.get("zipcode")));
        uservipObj.setLatitude(SystemUtil.isDoubleNull(SystemUtil.isStrNull(map.get("latitude"))));
        uservipObj.setLongitude(SystemUtil.isDoubleNull(SystemUtil.isStrNull(map.get("longitude"))));
        uservipObj.setShare(SystemUtil.isIntNull(SystemUtil.isStrNull(map
                .get("share"))));
        uservipObj.setVcardtype(SystemUtil.isStrNull(map.get("vcardtype")));
        uservipObj.setIspay(SystemUtil.isStrNull(map.get("ispay")));
        uservipObj.setVcat(SystemUtil.isStrNull(map.get("vcat")));
        uservipObj.setUid(SystemUtil.isIntNull(map.get("uid")));

        return uservipObj;
    }

    /**
     * 显示个人会员卡数量
     *
     * @param cid
     * @return
     */
    public Integer countUserVip(String cid) {
        // Counts rows of every user. Only null, "" and "null" mean all groups. Unlike in
        // deleteData and the loaders, "0" is treated as a real cid here and counts just the cards
        // stored with cid "0".
        Integer countsize = 0;
        Cursor cursor = null;
        try {
            String sql;
            if (cid == null || "".equals(cid) || "null".equals(cid)) {
                // A null selection-argument array is accepted because this SQL has no
                // placeholders.
                sql = "select count(1) from " + getTbName();
                cursor = db.rawQuery(sql, null);
            } else {
                sql = "select count(1) from " + getTbName()
                        + " where cid = ?";
                cursor = db.rawQuery(sql, new String[]{cid});
            }

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                countsize = Integer.parseInt(cursor.getString(0));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return countsize;
    }

    public boolean exisVip(String uvid, String username) {
        // Returns true only when this username has no row with this uvid. An existing row or a
        // failed query gives false, which updateOrinsert treats as the update case.
        boolean ifsucc = true;
        Cursor cursor = null;
        try {
            String semmse = "select * from " + getTbName()
                    + " where uvid = ? and username = ?";
            cursor = db.rawQuery(semmse, new String[]{String.valueOf(uvid), String.valueOf(username)});
            int countint = cursor.getCount();
            if (countint > 0) {
                ifsucc = false;
            }
        } catch (Exception e) {
            ifsucc = false;
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ifsucc;
    }

    /**
     * 按vid设置会员卡的广告标题和描述
     * @param vid
     * @param advtitle
     * @param advdesc
     */
    public void setpushVipAd(String vid, String advtitle, String advdesc){
        // Writes both ad fields on every row with this vid, whatever the username; null arguments
        // are stored as SQL NULL. There is no try block, so database errors reach the caller.
        ContentValues values = new ContentValues();
        values.put("advtitle", advtitle);
        values.put("advdesc", advdesc);
        db.update(getTbName(),values, "vid=?", new String[]{vid});
    }
    /**
     * 设置会员卡的自定义信息
     * @param uvid
     * @param customDetail
     * @param customDetail2
     */
    public void setCustomDetail(String uvid, String customDetail, String customDetail2){
        // Updates by uvid only, without a username check. As in setpushVipAd, errors propagate to
        // the caller.
        ContentValues values = new ContentValues();
        values.put("customDetail", customDetail);
        values.put("customDetail2", customDetail2);
        db.update(getTbName(),values, "uvid=?", new String[]{uvid});
    }

    /**
     * 更新或插入数据
     *
     * @param vip
     * @param username
     */
    public void updateOrinsert(UserVip vip, String username,boolean ismin) {

        // exisVip returns true when the uvid is absent for this user, so true leads to save
        // (insert) and false to updateVip. A failed query also gives false and so leads to an
        // update attempt. Integer.toString unboxes vip.getUvid(), so vip and its uvid must not be
        // null.
        boolean isexis = exisVip(Integer.toString(vip.getUvid()), username);

        if (isexis) {
            // save still rejects a null vway or a vway of 10, so such a card is neither inserted
            // nor updated on this path.
            save(vip, username,ismin);
        } else {
            updateVip(vip, username);
        }
    }
}
