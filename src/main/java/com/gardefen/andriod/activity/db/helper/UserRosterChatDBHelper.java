/*
 * Stores and reads chat lines in a SQLite table named by the constructor's name argument, and the
 * constructor creates that table at once. save prefixes each message with a sender label and adds
 * a timestamp from SystemUtil. loadAll fills a caller's list with the rows for one chat name
 * through loadData, and refresh deletes those rows. All methods use the db field from DBHelper,
 * and the reading methods call closeDB when done.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.util.SystemUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * 使用在好友聊天信息操作
 *
 */
@SuppressWarnings("all")
public class UserRosterChatDBHelper extends DBHelper {

	public UserRosterChatDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		
		super(context, name, factory, version);
		
		// The table name must be set before onCreate, which builds its CREATE TABLE from
		// getTbName().
		setTbName(name);
		
		onCreate(db);
	}

	/**
	 * 添加
	 * 
	 * @param avatarName
	 * @param chatName
	 * @param chatMessage
	 * @param chatStatus "1" 表示对方发送
	 * @return
	 */
	public boolean save(String avatarName, String chatName, String chatMessage,String chatStatus) {
		
		    boolean result = false;
		    
		    String chatTolname ;
		 
		    // chatStatus must not be null, since this comparison runs outside the try. For
		    // chatName "bob", message "hi" and status "1" the stored text is "bob : hi"; any other
		    // status puts the R.string.me text in place of "bob".
		    if ( chatStatus.equals("1")) {
		            chatTolname = chatName + " : "+ chatMessage;
		    }else{
		    		chatTolname =   context.getString(R.string.me) + " : "+ chatMessage;
		    }
		
		try {

			ContentValues values = new ContentValues();
			values.put("user_avatar_name", avatarName);
			values.put("user_chat_name", chatName);
			values.put("user_chat_msg", chatTolname);
			values.put("user_chat_sending", SystemUtil.getDateString(new Date()));
			   db.insert(getTbName(), null, values);
			// True once insert returns without throwing; the value insert returns is not checked.
			result = true;

		} catch (Exception e) {

			SystemUtil.Log( "UserPayDiscountDBHelper.save", e.getMessage(), "e");

		}

		return result;
	}

	/**
	 * 读取全部
	 * 
	 * @param list
	 * @param user
	 */
	public void loadAll(ArrayList<HashMap<String, Object>> list,String user) {

		Cursor cursor = null;

		try {

			// 加载本页到arraylist
			list.clear();
			// The list was cleared just above, so it holds only this query's rows. loadData closes
			// the cursor and calls closeDB itself, and this finally does both again.
			cursor = db.rawQuery("select * from " + getTbName() + " where user_chat_name = ?", new String[] { String.valueOf(user) });
			loadData(list, cursor);
			
		} catch (Exception e) {

			SystemUtil.Log("UserPayDiscountDBHelper.loadAll", e.getMessage(), "e");

		} finally {

			if (cursor != null)
				cursor.close();

			closeDB();
		}

	}

	/**
	 * 读取相应的列
	 * 
	 * @param list
	 * @param cursor
	 */
	private void loadData(ArrayList<HashMap<String, Object>> list, Cursor cursor) {

		try {

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				HashMap<String, Object> map = new HashMap<String, Object>();

				// Indexes follow the CREATE TABLE order under select *: 0 is user_avatar_name, 2
				// is user_chat_msg and 3 is user_chat_sending; column 1 is not read.
				map.put("user_chat_name", cursor.getString(0));
				map.put("user_chat_msg", cursor.getString(2));
				map.put("user_chat_sending", cursor.getString(3));
				
				list.add(map);

				cursor.moveToNext();
			}

		} catch (Exception e) {

			SystemUtil.Log("UserPayDiscountDBHelper.loadData", e.getMessage(),
					"e");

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
					+ " (user_avatar_name VARCHAR,user_chat_name VARCHAR,user_chat_msg VARCHAR, user_chat_sending VARCHAR )");

	}
	/**
	 * 根据用户名刷新
	 * @param username
	 */
	public void refresh(String username) {
		db.execSQL("delete from "+getTbName()+" where user_chat_name=?", new Object[] { String.valueOf(username) });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
