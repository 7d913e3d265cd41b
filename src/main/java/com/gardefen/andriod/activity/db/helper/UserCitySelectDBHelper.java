/*
 * Keeps a list of cities as name and id rows, with an optional text tag in column c that groups
 * rows. The constructor creates the table and then passes column c to updateAlterTable, because
 * the CREATE statement defines only name and id. save skips ids that are already present. loadAll
 * and getCount filter by the c tag, or read all rows when no tag is given, and loadAll marks one
 * city as selected. Each public query closes the cursor and calls closeDB when it ends.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DB操作类
 *
 */
public class UserCitySelectDBHelper extends DBHelper{

	public UserCitySelectDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.setTbName(name);
		// onCreate and then onUpdate run in that order on each construction; CREATE TABLE IF NOT
		// EXISTS lets this repeat without error.
		onCreate(db);
		onUpdate();
	}
	private void onUpdate(){
		try{
			// The failure is only logged, so construction still completes.
			this.updateAlterTable(this.getTbName(), "c", "VARCHAR");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public boolean save(String name,String id,String cityStr){
		Cursor cursor = null;
		try {
			String selpmcidStr = "select * from "+getTbName()+" where id = ?";
			cursor = db.rawQuery(selpmcidStr, new String[]{String.valueOf(id)});
			// An id already in the table gives false and nothing is inserted; the finally block
			// still closes the cursor.
			if(cursor.getCount()>0){
				return false;
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", name);
			contentValues.put("id", id);
			contentValues.put("c", cityStr);
			db.insert(this.getTbName(), null, contentValues);
			
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if(cursor!=null)
				cursor.close();
			this.closeDB();
		}
		return true;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS "+getTbName()+" (name VARCHAR,id VARCHAR)");
	}
	
	/**
	 * 根据城市名称 获取id
	 * @param cityname
	 */
	public int selectCityiId(String cityname){
		Cursor cursor = null;
		int id = 0;
		try {
			String sql = "select id from "+getTbName()+"  where name = ?";
			cursor = db.rawQuery(sql, new String[]{String.valueOf(cityname)});
        	cursor.moveToFirst();
        	// When several rows share the name, the id of the last one wins; with no match the
        	// result stays 0.
        	while(!cursor.isAfterLast()) {
        		// Ids are stored as VARCHAR; text that does not parse throws, the error is
        		// printed, and the last id parsed before it (0 if none) is returned.
        		id = Integer.parseInt(cursor.getString(0));
        		cursor.moveToNext();
        	}
			return id;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
			this.closeDB();
		}
		return id;
		
	}
	/**
	 * 加载数据
	 * @param cities
	 */
	public void loadAll(ArrayList<HashMap<String,Object>>  cities,String cityselect,String cityStr){
		Cursor cursor = null;
		try {
			// A null or empty cityStr reads every row, whatever its c value.
			if(cityStr!=null&&!"".equals(cityStr)){
				cursor = db.rawQuery("select * from "+this.getTbName()+" where  c = ?", new String[]{cityStr});
			}else{
				cursor = db.rawQuery("select * from "+this.getTbName(), null);
			}
			
			cursor.moveToFirst();
        	while(!cursor.isAfterLast()) {
        		HashMap<String,Object> map = new HashMap<String, Object>();
        		map.put("name",  cursor.getString(0));
        		map.put("id", cursor.getString(1));
        		// Null, empty and the literal text "null" all mean no selection. For example, with
        		// cityselect "Lyon" the row named "Lyon" gets "1" and every other row gets "0".
        		if(cityselect!=null&&!"".equals(cityselect)&&!"null".equals(cityselect)){
        			if(cursor.getString(0).equals(cityselect)){
        				map.put("cityselect", "1");	
            		}else{
            			map.put("cityselect", "0");
            			
            		}
        		}else{
        			map.put("cityselect", "0");
        		}
        		
        		cities.add(map);
        		cursor.moveToNext();
        	}
		} catch (Exception e) {
			SystemUtil.Log("UserCitySelectDBHelper.loadAll", e.getMessage(),"e");
		}finally{
			if(cursor!=null)
				cursor.close();
			this.closeDB();
		}
	}
	/**
	 * 获取数量
	 * @param cityStr
	 */
	public int getCount(String cityStr){
		Cursor cursor = null;
		int count = 0;
		try {
			if(cityStr!=null&&!"".equals(cityStr)){
				cursor = db.rawQuery("select * from "+this.getTbName()+" where  c = ?", new String[]{cityStr});
			}else{
				cursor = db.rawQuery("select * from "+this.getTbName(), null);
			}
			// Counts rows with the same filter that loadAll uses, so it matches the number of maps
			// loadAll would add.
			count = cursor.getCount();
		} catch (Exception e) {
			SystemUtil.Log("UserCitySelectDBHelper.loadAll", e.getMessage(),"e");
		}finally{
			if(cursor!=null)
				cursor.close();
			this.closeDB();
		}
		return count;
	}
}
