/*
 * Keeps a local friend table, named after the database name passed in, with four text columns:
 * jid, photohash, nickname and username. loadAllMap copies every row into maps. save treats
 * username as the row key: it inserts a username it has not seen, and otherwise only refreshes
 * photohash when canChangePhoto allows it. Every query goes through the db handle inherited from
 * DBHelper.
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
 * DBHelper 帮助类
 *
 */
public class ArFriendDBHelper extends DBHelper {

    /**
     * setTbName has to run before onCreate, because the CREATE statement reads getTbName. Calling
     * onCreate here creates the table at construction, and IF NOT EXISTS makes a repeat call do
     * nothing.
     */
    public ArFriendDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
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
        // This column order fixes the cursor indexes the readers use: loadAllMap reads positions 0
        // to 3, and canChangePhoto reads photohash at index 1.
        return " jid VARCHAR, photohash VARCHAR, nickname VARCHAR ,username VARCHAR ";
    }

    /*---------------------------加载数据 包括增删改查--------------------------*/
    /**
     *  将所有好友加载到列表中
     *
     *  @param vipMapList
     */
    @SuppressWarnings("rawtypes")
    public void loadAllMap(ArrayList<WeakHashMap<String ,Object>> vipMapList){
        Cursor result = null;
        try {
            result = db.rawQuery("select * from "+getTbName(),null);
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop
            // never runs. Rows are appended and the list is not cleared first, so earlier entries
            // remain.
            result.moveToFirst();
            while (!result.isAfterLast()) {
                WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
                int colNum = 0;
                map.put("jid", result.getString(colNum++));
                map.put("photohash", result.getString(colNum++));
                map.put("nickname", result.getString(colNum++));
                map.put("username", result.getString(colNum++));
                vipMapList.add(map);
                result.moveToNext();
            }
        } catch (Exception e) {
            // If a read fails, the maps added before the failure stay in the caller's list.
            e.printStackTrace();
        }finally{
            if(result != null){
                result.close();
            }
        }
    }
    /**
     * @param friend
     */
    @SuppressWarnings("rawtypes")
    public boolean save(WeakHashMap<String,Object> friend) {
        // The result is true only when an existing row's photohash was updated; a fresh insert, or
        // an existing row left unchanged, returns false.
        boolean flag=false;
    	if(!isHaveRow(SystemUtil.isStrNull(friend.get("username")))){
    		 ContentValues cv = new ContentValues();
             cv.put( "jid",SystemUtil.isStrNull(friend.get("jid")));
             cv.put( "photohash",SystemUtil.isStrNull(friend.get("photohash")));
             // The nickname column is filled from the map's "nick" key, not "nickname".
             cv.put( "nickname",SystemUtil.isStrNull(friend.get("nick")));
             cv.put( "username",SystemUtil.isStrNull(friend.get("username")));
             db.insert(getTbName(),null,cv);
    	}else{
    		//判断是否能修改图片
    		if(canChangePhoto(SystemUtil.isStrNull(friend.get("username")),SystemUtil.isStrNull(friend.get("photohash")))){
    			 ContentValues cv = new ContentValues();
                 cv.put( "photohash",SystemUtil.isStrNull(friend.get("photohash")));
                 // The lookup matched on username, but this update selects the row by jid.
                 db.update(getTbName(), cv, "jid=?", new String[]{SystemUtil.isStrNull(friend.get("jid"))});
                 flag = true;
    		}
    		
    	}
        return flag;
    }

    /**
     * 是否能改图片
     * @param username
     * @param photohash
     * @return
     */
    public boolean canChangePhoto(String username,String photohash){
    	boolean flag = false;
    	Cursor result = null;
        try {
            result = db.rawQuery("select * from "+getTbName()+" where username = ? ",new String[]{username});
            result.moveToFirst();
            // Index 1 is photohash. If no row matches username, getString throws on the empty
            // cursor, the catch runs and the method returns false.
            String photostr = SystemUtil.isStrNull(result.getString(1));
            // The result is true only for a non-empty hash that differs from the stored one. For
            // example, stored "a1" with new "b2" gives true, while new "" or "a1" gives false.
            if(!photohash.equals("")){
            	if(!photostr.equals(photohash)){
        			flag = true;
        		}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(result != null){
                result.close();
            }
        }
    	
    	return flag;
    }
    /**
     * 是否存在
     * @param username
     * @return
     */
    public boolean isHaveRow(String username){
    	boolean flag = false;
    	Cursor result = null;
        try {
            result = db.rawQuery("select * from "+getTbName()+" where username = ? ",new String[]{username});
            int rows = result.getCount();
            if(rows>0){
            	flag = true;
            }
        } catch (Exception e) {
            // A failed query leaves flag false, so save then goes down its insert path.
            e.printStackTrace();
        }finally{
            if(result != null){
                result.close();
            }
        }
    	return flag;
    }
    
}
