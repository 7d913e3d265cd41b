/*
 * Keeps a per-user friend list in a SQLite table of six text columns, created by the constructor
 * under the given name. Each save overload first calls the matching isSave overload, keyed by uid
 * or by username, and inserts only when no row holds the same friend for that owner. The stored
 * display label comes from isWait or getState. The loadAll overloads append matching rows to the
 * caller's list as WeakHashMaps ordered by isapply, and the delete methods remove rows by friend
 * name, owner or uid, split by isapply value '0' or '1'.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.User;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 
 * 使用在好友信息列表操作
 *
 */
@SuppressWarnings("all")
public class UserRostersDBHelper extends DBHelper {

	public UserRostersDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		
		super(context, name, factory, version);
		
		setTbName(name);
		
		onCreate(db);
	}
	
	/**
	 * 保存好友
	 * 
	 * @param user
	 * @param cid
	 * @param isapply
	 * @return
	 */
	public boolean save(User user, int cid, String isapply) {
		
		boolean result = false;
		
		// isSave is true only when no row matches, so a friend already stored for this uid is
		// skipped and false is returned. isSave calls closeDB before the insert below runs.
		if(isSave(cid, user.getUsername())){
		try {
		
			ContentValues values = new ContentValues();
			
			
			values.put("user_roster_avatar", user.getUsername());
			values.put("user_roster_name", user.getUsername());
			values.put("user_roster_nikename", isWait(user));
			// Rows saved by this overload have an empty username and are found through the
			// uid-based queries.
			values.put("username","");
			// uid is declared VARCHAR, so SQLite's text affinity stores the integer as text, which
			// is why the uid queries compare against a quoted value such as '5'.
			values.put("uid", Integer.valueOf(cid));
			values.put("isapply",isapply);
			
			db.insert(getTbName(), null, values);
			
			result = true;
			
		} catch (Exception e) {
			
			SystemUtil.Log( "UserRostersDBHelper.loadAll", e.getMessage(), "e");
			
		} 
		}
		return result;
	}
	
	/**判断等待的用户。
	 * @param user
	 * @return
	 */
	private String isWait(User user){
		String names = "";
		 // null or "" give "", "wait" and "userwait" are replaced by localized strings, and any
		 // other name is kept; unlike getState, the literal text "null" is stored as it is.
		 if(user.getName() ==null||user.getName().equals("")){
			 names = "";
		 }else if(
				 	(user.getName() !=null&&user.getName().equals("wait"))
				 ){
			 names = context.getString(R.string.wait_friends);
		}else if( (user.getName() !=null&& user.getName().equals("userwait"))){
			names = context.getString(R.string.from_friends);
		}else{
			names = user.getName();
		}
		 return names;
	}

	/**
	 * 保存好友
	 * @param user
	 * @param username
	 * @param isapply
	 * @param uid
	 * @return
	 */
	public boolean save(User user, String username, String isapply,int uid) {
		
		boolean result = false;
		
		if(isSave(username, user.getUsername())){
		try {
		
			ContentValues values = new ContentValues();
			
			
			values.put("user_roster_avatar", user.getUsername());
			values.put("user_roster_name", user.getUsername());
			values.put("user_roster_nikename", getState(user));
			values.put("username",username);
			values.put("uid", Integer.valueOf(uid));
			values.put("isapply",isapply);
			
			db.insert(getTbName(), null, values);
			
			result = true;
			
		} catch (Exception e) {
			
		} 
		}
		return result;
	}
	
	/**获取名称*
	 * @param user
	 * @return 状态
	 */
	private String getState(User user){
		String state = "";
		// null or the literal text "null" give "", and an empty name falls to the last branch and
		// also gives "". For the name "wait" the R.string.wait_friends text is returned.
		if(user.getName()!=null&& !user.getName().equals("null")){
			if( user.getName() !=null&&user.getName().equals("wait")){
				 state = context.getString(R.string.wait_friends);
			}else if( (user.getName() !=null&& user.getName().equals("userwait"))){
				 state = context.getString(R.string.from_friends);
			}else{
				 state = user.getName();
			}
		}else{
			state = "";
		}
		
		
		return state;
	}
	
	/***
	 * 保存的是不是这个人
	 * @param username  登陆的用户
	 * @param user_roster_name 对应好友的名称
	 * @return
	 */
	public boolean isSave(String username, String user_roster_name){
		
		Cursor cursor = null;
		boolean result = false;
		
		try {
		
			cursor = db.rawQuery("select * from " + getTbName() + " where username = ? and user_roster_name = ?",
					new String[] { String.valueOf(username), String.valueOf(user_roster_name) });
			
			// A new cursor sits before its first row, so isAfterLast() is true only when the query
			// matched nothing; true here means this friend is not yet stored. If the query throws,
			// false is returned and the caller does not insert.
			result = cursor.isAfterLast();
			
		} catch (Exception e) {
			
			SystemUtil.Log( "UserRostersDBHelper.loadAll", e.getMessage(), "e");
			
		} finally {
		
			if (cursor != null)
				cursor.close();
			
			closeDB();
		}
		
		return result;
		
	}
	/***UID 判断是不是有保存这个人
	 * @param uid  uid 是登陆用户
	 * @param user_roster_name //这个是对应好友的名称
	 * @return	
	 */
	public boolean isSave(int uid, String user_roster_name){
		
		Cursor cursor = null;
		boolean result = false;
		
		try {
		
			cursor = db.rawQuery("select * from " + getTbName() + " where uid = '" + uid + "' and user_roster_name = ?",
					new String[] { String.valueOf(user_roster_name) });
			
			result = cursor.isAfterLast();
			
		} catch (Exception e) {
			
			SystemUtil.Log( "UserRostersDBHelper.loadAll", e.getMessage(), "e");
			
		} finally {
		
			if (cursor != null)
				cursor.close();
			
			closeDB();
		}
		
		return result;
		
	}

	/**
	 * 读取全部
	 * 
	 * @param list		userRosterList
	 * @param username	登陆用户
	 */
	public void loadAll(ArrayList<WeakHashMap<String, Object>> list, String username) {
		
		Cursor cursor = null;
		
		try {
		
			// The list is not cleared, so rows are appended to whatever it already holds. Text
			// ordering of isapply puts '0' rows before '1' rows.
			cursor = db.rawQuery("select * from " + getTbName() + " where username = ? order by isapply",
					new String[] { String.valueOf(username) });
		
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				
				WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
				map.put("user_roster_avatar", cursor.getString(0));
				map.put("user_roster_name", cursor.getString(1));
				// Indexes follow CREATE TABLE order, with 4 as uid and 5 as isapply. This overload
				// fills user_roster_uid but no nickname, while loadData does the reverse.
				map.put("user_roster_uid", cursor.getString(4));
				map.put("isapply", cursor.getString(5));
				map.put("user_roster_showname", SystemUtil.getUserName(cursor.getString(1)));
				list.add(map);
				
				cursor.moveToNext();
			}
			
		} catch (Exception e) {
			
			SystemUtil.Log( "UserRostersDBHelper.loadAll,userName", e.getMessage(), "e");
			
		} finally {
		
			if (cursor != null)
				cursor.close();
			
			closeDB();
		}
		
	}
	
	/**
	 * 加载好友列表
	 * @param list
	 * @param cid
	 */
	public void loadAll(ArrayList<WeakHashMap<String, Object>> list, int cid) {
		
		Cursor cursor = null;
		
		try {
		
			cursor = db.rawQuery("select * from " + getTbName() + " where uid = '" + cid + "' order by isapply", null);
		
			// loadData closes the cursor and calls closeDB itself, and the finally below repeats
			// both.
			loadData(list,cursor);
			
		} catch (Exception e) {
			
			SystemUtil.Log( "UserRostersDBHelper.loadAll, cid", e.getMessage(), "e");
			
		} finally {
		
			if (cursor != null){
				cursor.close();
			}
			closeDB();
		}
		
	}
	
	/**
	 * 读取相应的列
	 * 
	 * @param list
	 * @param cursor
	 */
	private void loadData(ArrayList<WeakHashMap<String, Object>> list, Cursor cursor) {

		try {

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
				map.put("user_roster_avatar", cursor.getString(0));
				map.put("user_roster_name", cursor.getString(1));
				// A null nickname becomes "", so readers of the map get a non-null string.
				if(cursor.getString(2)==null){
					map.put("user_roster_nikename", "");
				}else{
					map.put("user_roster_nikename", cursor.getString(2));
				}
				map.put("isapply", cursor.getString(5));
				map.put("user_roster_showname", SystemUtil.getUserName(cursor.getString(1)));
				list.add(map);

				cursor.moveToNext();
			}

		} catch (Exception e) {

			SystemUtil.Log("UserRostersDBHelper.loadData", e.getMessage(),"e");

		} finally {

			if (cursor != null)
				cursor.close();

			closeDB();
		}
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		if (db != null)
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ getTbName()
					+ " (user_roster_avatar VARCHAR,user_roster_name VARCHAR,user_roster_nikename VARCHAR, username VARCHAR, uid VARCHAR, isapply VARCHAR )");

	}
	
	/**
	 * 根据好友名删除
	 * @param username
	 */
	public void deleteRoster(String username) {
		
		// Only isapply '0' rows are removed here, while refresh, refreshRoster and deletetable
		// remove only isapply '1' rows.
		db.execSQL("delete from "+getTbName()+" where user_roster_name=?  and isapply = '0' ", new Object[] { String.valueOf(username) });
		
	}
	/**
	 * 根据用户名刷新
	 * @param username
	 */
	public void refresh(String username) {
		
		db.execSQL("delete from "+getTbName()+" where username=? and isapply = '1' ", new Object[] { String.valueOf(username) });
		
	}
	/**
	 * 根据好友名刷新
	 * @param username
	 */
	public void refreshRoster(String username) {
		
		db.execSQL("delete from "+getTbName()+" where user_roster_name=? and isapply = '1' ", new Object[] { String.valueOf(username) });
		
	}
	
	/**
	 * 根据UID 删除
	 * @param uid
	 */
	public void refresh(int uid) {
		
		// The uid is written into the SQL inside quotes to match the text stored in the VARCHAR
		// column.
		db.execSQL("delete from "+getTbName()+" where uid='" + uid + "' and isapply = '1' ");
		
	}
	/**删除所有 isapply 为 1 的记录
	 */
	public void deletetable() {
		
		db.execSQL("delete from "+getTbName()+" where isapply = '1' ");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
