/*
 * Keeps a merchant-game table, named after the database name passed in, with six VARCHAR columns.
 * Rows are written by save and by savedata's fixed sample set. They are read either into
 * ArMerchantgames objects by loadAll or into string maps by loadAllMap, and deleteData empties the
 * table. Numbers are stored as text and converted back by SystemUtil helpers on read.
 */
package com.gardefen.andriod.ar.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.db.helper.DBHelper;
import com.gardefen.andriod.util.SystemUtil;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 商家游戏 DBHelper 帮助类
 *
 */
public class ArMerchantGamesDBHelper extends DBHelper {

    /**
     * Inserts seven sample rows with gid 0 to 6, all using the same picture URL. The name gets the
     * gid appended, and prize is 0.2 plus gid, so gid 3 gives prize 3.2. save never checks for an
     * existing gid, so each call adds seven more rows.
     */
    public void savedata(){
        int count =0;
        ArMerchantgames mygame = new ArMerchantgames();
        mygame.setGid(count);
        mygame.setPic("http://203.0.113.10:8280/image/static/merchantvip/2013081614194983402/2013081614194983402.jpg");
        mygame.setName("增强现实"+count);
        mygame.setPrize(0.2+count);
        save(mygame);
        count++;
        ArMerchantgames mygame1 = new ArMerchantgames();
        mygame1.setGid(count);
        mygame1.setPic("http://203.0.113.10:8280/image/static/merchantvip/2013081614194983402/2013081614194983402.jpg");
        mygame1.setName("增强现实"+count);
        mygame1.setPrize(0.2+count);
        save(mygame1);

        count++;
        ArMerchantgames mygame2 = new ArMerchantgames();
        mygame2.setGid(count);
        mygame2.setPic("http://203.0.113.10:8280/image/static/merchantvip/2013081614194983402/2013081614194983402.jpg");
        mygame2.setName("增强现实"+count);
        mygame2.setPrize(0.2+count);
        save(mygame2);


        count++;
        ArMerchantgames mygame3 = new ArMerchantgames();
        mygame3.setGid(count);
        mygame3.setPic("http://203.0.113.10:8280/image/static/merchantvip/2013081614194983402/2013081614194983402.jpg");
        mygame3.setName("增强现实"+count);
        mygame3.setPrize(0.2+count);
        save(mygame3);


        count++;
        ArMerchantgames mygame4 = new ArMerchantgames();
        mygame4.setGid(count);
        mygame4.setPic("http://203.0.113.10:8280/image/static/merchantvip/2013081614194983402/2013081614194983402.jpg");
        mygame4.setName("增强现实"+count);
        mygame4.setPrize(0.2+count);
        save(mygame4);

        count++;
        ArMerchantgames mygame5 = new ArMerchantgames();
        mygame5.setGid(count);
        mygame5.setPic("http://203.0.113.10:8280/image/static/merchantvip/2013081614194983402/2013081614194983402.jpg");
        mygame5.setName("增强现实"+count);
        mygame5.setPrize(0.2+count);
        save(mygame5);

        count++;
        ArMerchantgames mygame6 = new ArMerchantgames();
        mygame6.setGid(count);
        mygame6.setPic("http://203.0.113.10:8280/image/static/merchantvip/2013081614194983402/2013081614194983402.jpg");
        mygame6.setName("增强现实"+count);
        mygame6.setPrize(0.2+count);
        save(mygame6);
        count++;

    }

    /**
     * setTbName must come before onCreate, because the CREATE statement reads getTbName; IF NOT
     * EXISTS makes a repeat call do nothing.
     */
    public ArMerchantGamesDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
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
        // This column order fixes the indexes 0 to 5 that loadAll and loadAllMap read; every
        // column is text, including gid, prize and mgid.
        return " gid VARCHAR,pic VARCHAR, name VARCHAR, prize VARCHAR ,bigpic VARCHAR ,mgid  VARCHAR ";
    }


    /*---------------------------加载数据 包括增删改查--------------------------*/
    /**
     * 将数据加载到列表中
     * @param mapList
     */
    @SuppressWarnings("rawtypes")
    public void loadAll(ArrayList<ArMerchantgames> mapList){
        ArMerchantgames merchantgames = new ArMerchantgames();

        Cursor result = null;
        try {
            result = db.rawQuery("select * from "+getTbName(),null);
            result.moveToFirst();
            // On an empty table moveToFirst leaves the cursor after the last row, so nothing is
            // added, and the list is not cleared first.
            while (!result.isAfterLast()) {
                merchantgames = new ArMerchantgames();
                // gid and mgid come back through SystemUtil.isIntNull and prize through
                // SystemUtil.isDouble, turning the text columns into numbers.
                merchantgames.setGid(SystemUtil.isIntNull(result.getString(0)));
                merchantgames.setPic(result.getString(1));
                merchantgames.setName(result.getString(2));
                merchantgames.setPrize(SystemUtil.isDouble(result.getString(3)));
                merchantgames.setBigpic(result.getString(4));
                merchantgames.setMgid(SystemUtil.isIntNull(result.getString(5)));
                mapList.add(merchantgames);
                result.moveToNext();
            }
        } catch (Exception e) {
            // If a read fails, the objects added before the failure stay in mapList.
            e.printStackTrace();
        }finally{
            if(result != null){
                result.close();
            }
        }


    }

    /**
     * 将数据加载到ListMap中
     * @param vipMapList
     */
    @SuppressWarnings("rawtypes")
    public void loadAllMap(ArrayList<WeakHashMap<String ,Object>> vipMapList){

        // Unlike loadAll, this clears the list first, so afterwards it holds only this table's
        // rows, each value kept as the raw column string.
        vipMapList.clear();
        Cursor result = null;
        try {
            result = db.rawQuery("select * from "+getTbName(),null);
            result.moveToFirst();
            while (!result.isAfterLast()) {
                WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
                map.put("gid", result.getString(0));
                map.put("pic", result.getString(1));
                map.put("name", result.getString(2));
                map.put("prize", result.getString(3));
                map.put("bigpic", result.getString(4));
                map.put("mgid", result.getString(5));
                vipMapList.add(map);
                result.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(result != null){
                result.close();
            }
        }


    }

    /**
     * 保存
     * @param arMerchantgames
     */
    @SuppressWarnings("rawtypes")
    public void save(ArMerchantgames arMerchantgames) {
        // This always inserts, so saving the same gid twice gives two rows. Numbers pass through
        // SystemUtil.isStrNull and image paths through SystemUtil.getImageSrc, while mgid is put
        // directly as an Integer.
        ContentValues cv = new ContentValues();
        cv.put( "gid",SystemUtil.isStrNull(Integer.valueOf(arMerchantgames.getGid())));
        cv.put("pic",SystemUtil.getImageSrc(arMerchantgames.getPic()));
        cv.put( "name", SystemUtil.isStrNull(arMerchantgames.getName()));
        cv.put( "prize", SystemUtil.isStrNull(Double.valueOf(arMerchantgames.getPrize())));
        cv.put( "bigpic", SystemUtil.getImageSrc(arMerchantgames.getBigpic()));
        cv.put( "mgid", Integer.valueOf(arMerchantgames.getMgid()));
        db.insert(getTbName(), null, cv);
    }
    /*---------------------------删除数据--------------------------*/
    public void deleteData(){
        try{
            // Removes every row but keeps the table; a failure is logged through SystemUtil.Log
            // and not rethrown.
            db.execSQL("delete  from "+getTbName());
        }catch (Exception e){
            SystemUtil.Log(e);
        }
    }

}
