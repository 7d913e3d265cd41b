/*
 * Keeps game info rows in a table named after the database. The constructor names and creates the
 * table, save inserts one ArGameInfo, getdata reads a row back by gid, and deleteDataByGid removes
 * rows. db comes from DBHelper. Every column is text, so gid is written and matched as its decimal
 * string.
 */
package com.gardefen.andriod.ar.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.db.helper.DBHelper;
import com.gardefen.andriod.util.SystemUtil;

/**
 * 礼品详情 DBHelper 帮助类 (dw:game:info 的本地缓存, 每个gid一行)
 */
public class ArGameInfoDBHelper extends DBHelper {

    /**
     * The table takes the database name. onCreate runs on every construction; IF NOT EXISTS makes
     * it a no-op once the table exists.
     */
    public ArGameInfoDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Must come before onCreate, which builds the CREATE statement from getTbName.
        setTbName(name);
        onCreate(db);
    }

    /**
     *  建表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(getTbName());
        sb.append(" (");
        sb.append(createDBhelpStr());
        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * 创建表结构
     * @return
     */
    public String createDBhelpStr(){
        // Column order must match the positional reads in getdata.
        return " gid VARCHAR, name VARCHAR, detail VARCHAR, bigpic VARCHAR, customize VARCHAR ";
    }

    /**
     * 根据礼品ID取得缓存的礼品详情
     * @param gid 礼品ID
     * @return 礼品详情, 没有缓存时为null
     */
    public ArGameInfo getdata(int gid){
        ArGameInfo arGameInfo = null;
        Cursor result = null;
        try {
            result = db.rawQuery("select * from "+getTbName()+" where gid = ?",
                    new String[] { String.valueOf(gid) });
            // On an empty result, isAfterLast is true and null is returned. When several rows
            // share one gid, only the first is read.
            result.moveToFirst();
            if (!result.isAfterLast()) {
                arGameInfo = new ArGameInfo();
                // The text column is turned back into an int through isIntNull.
                arGameInfo.setGid(SystemUtil.isIntNull(result.getString(0)));
                arGameInfo.setName(result.getString(1));
                arGameInfo.setDetail(result.getString(2));
                arGameInfo.setBigpic(result.getString(3));
                arGameInfo.setCustomize(result.getString(4));
            }
        } catch (Exception e) {
            // An error after the object was created returns it partly filled; an earlier error
            // returns null.
            SystemUtil.Log(e);
        }finally{
            if(result != null){
                result.close();
            }
        }
        return arGameInfo;
    }

    /**
     * 保存
     * @param arGameInfo
     */
    public void save(ArGameInfo arGameInfo) {
        ContentValues cv = new ContentValues();
        // gid is stored as its string, the same form that getdata and deleteDataByGid bind.
        cv.put("gid", String.valueOf(arGameInfo.getGid()));
        cv.put("name", SystemUtil.isStrNull(arGameInfo.getName()));
        cv.put("detail", SystemUtil.isStrNull(arGameInfo.getDetail()));
        // Only bigpic goes through getImageSrc; the other text fields go through isStrNull.
        cv.put("bigpic", SystemUtil.getImageSrc(arGameInfo.getBigpic()));
        cv.put("customize", SystemUtil.isStrNull(arGameInfo.getCustomize()));
        // A plain insert with no unique key, so saving the same gid twice leaves two rows, and
        // getdata reads whichever the query returns first.
        db.insert(getTbName(), null, cv);
    }

    /*---------------------------删除数据--------------------------*/
    public void deleteDataByGid(int gid){
        try{
            // Removes every row with this gid; errors are logged, not thrown.
            db.execSQL("delete from "+getTbName()+" where gid = ?", new Object[] { String.valueOf(gid) });
        }catch (Exception e){
            SystemUtil.Log(e);
        }
    }

}
