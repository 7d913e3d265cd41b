/*
 * Keeps the signed-in user's profile and settings in a single SQLite table whose name is given at
 * construction, and clears a local cache folder when a different user logs in. Every column is
 * VARCHAR, so readers parse numbers back from strings and setters store numbers as text.
 * saveCurrentUser deletes all rows before inserting, and the setters update with no where clause,
 * so the methods here keep the table to one row and change that row. Most readers loop to the last
 * row, while hasUpdate, getHasUpdate, getCurrentUserImage and getlevelPoint stop at the first.
 * Most readers call closeDB in a finally block after their query.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.gardefen.andriod.model.DwWeibo;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.User;

import java.io.File;

public class CurrentUserDBHelper extends DBHelper {
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param tbname
	 *            表名
	 * @param factory
	 *            cursor工厂
	 * @param version
	 *            数据库版本
	 */
	public CurrentUserDBHelper(Context context, String tbname,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, tbname, factory, version);
		setTbName(tbname);
		// Runs the CREATE TABLE IF NOT EXISTS right away so the table is there before any read or
		// write, and repeating it on an existing table changes nothing; onCreate skips the
		// statement when db is null.
		onCreate(db);
	}

	/**
	 * 在已有的levelPoint上累加（仅当当前值不为0时）
	 */
	public void setlevelPoint(Double levelPoint) {
		try {
			// Adds only when the stored value parses to non-zero; an empty table, a null or
			// non-numeric value all read as 0, and then nothing is written. Example: stored "12.5"
			// plus 3.0 gives 15.5, written as '15.5'. Each getlevelPoint call runs its own query.
			if (getlevelPoint() != 0.0) {
				double lp = getlevelPoint() + levelPoint;
				// No where clause, so every row takes the new total.
				db.execSQL("update " + getTbName()
						+ " set levelPoint = '" + lp + "'");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取levelPoint
	 * 
	 * @return double 返回第一行的levelPoint，没有或出错时为0
	 */
	public double getlevelPoint() {
		double levelPoint = 0;
		Cursor cs = null;
		try {
			cs = db.rawQuery("select levelPoint from " + getTbName(),
					null);
			cs.moveToFirst();
			// Reads only the first row; Double.parseDouble throws on a null or non-numeric string,
			// and the catch leaves the result at 0.
			if (!cs.isAfterLast()) {
				String lp = cs.getString(0);
				levelPoint = Double.parseDouble(lp);
				cs.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log(e);
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDB();
		}
		return levelPoint;
	}

	/**
	 * Compares the stored uid with the new one: a different user clears the table and the .dwcache
	 * folder, then saves the new user with an empty pwd and hasupdate "0". The same uid leaves the
	 * stored row untouched. The method returns false on every path.
	 */
	public boolean LoginSave(User user) {
		boolean bool = false;
		User current_user = getCurrentUser();
		String UserPwd = "0";

		if (current_user != null) {

			if (current_user.getUid().intValue() != user.getUid().intValue()) {
				// 用户缓存清除。
				this.userCleanCache();

				UserPwd = "";
				saveCurrentUser(user, UserPwd, "0");
			}
		} else {

			UserPwd = "";
			saveCurrentUser(user, UserPwd, "0");
		}
		return bool;
	}

	/**
	 * 保存当前用户（登录时）
	 * 
	 * @param user
	 *            User 对象
	 * @param pwd
	 *            password
	 * @param hasupdate
	 *            是否有更新 hasupdate =1 有新的内容需要发送
	 * @return boolean 返回是否插入成功
	 */
	public boolean saveCurrentUser(User user, String pwd, String hasupdate) {
		boolean result = false;
		if (user != null) {
			try {
				// Deletes all rows first so the insert leaves exactly one row when it succeeds.
				db.execSQL("delete from " + this.getTbName());
				ContentValues cv = new ContentValues();
				cv.put("uid", user.getUid());
				// Text fields pass through SystemUtil.isStrNull, while uid, sex, levelPoint, medal
				// and manor go in as they come from User.
				cv.put("username", SystemUtil.isStrNull(user.getUsername()));
				cv.put("personMail",
						SystemUtil.isStrNull(user.getPersonMail()));
				cv.put("name", SystemUtil.isStrNull(user.getName()));
				cv.put("personMobile",
						SystemUtil.isStrNull(user.getPersonMobile()));
				cv.put("mail", SystemUtil.isStrNull(user.getMail()));
				cv.put("mobile", SystemUtil.isStrNull(user.getMobile()));
				cv.put("sex", user.getSex());
				cv.put("birthday", SystemUtil.getUserBirthday(user));
				cv.put("city", SystemUtil.isStrNull(user.getCity()));
				cv.put("address", SystemUtil.isStrNull(user.getAddress()));
				cv.put("home", SystemUtil.isStrNull(user.getHome()));
				cv.put("astro", SystemUtil.isStrNull(user.getAstro()));
				cv.put("introduction",
						SystemUtil.isStrNull(user.getIntroduction()));
				cv.put("levelPoint", user.getLevelPoint());
				cv.put("medal", user.getMedal());
				cv.put("manor", user.getManor());
				cv.put("image", SystemUtil.isStrNull(user.getImageString()));
				cv.put("pwd", SystemUtil.isStrNull(pwd));
				// version is reset to "0" and unlockpwd and the three weibo columns are emptied on
				// every save, so those values never survive a save.
				cv.put("version", "0");
				cv.put("unlockpwd", "");
				cv.put("weibokey", "");
				cv.put("weibopwd", "");
				cv.put("weibotype", "");
				cv.put("hasupdate", hasupdate);
				db.insert(getTbName(), null, cv);
				// result shows only that no exception was thrown; the row id returned by insert is
				// not read.
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 获取当前用户的信息
	 * 
	 * @return User 当前用户信息
	 */
	public User getCurrentUser() {
		Cursor cs = null;
		User user = new User();

		try {
			// select * returns columns in the table's declared order, so indexes 0 to 17 map to
			// uid through image as created in onCreate.
			cs = db.rawQuery("select * from " + this.getTbName(), null);
			cs.moveToFirst();
			// The last row wins; with an empty table the blank User made above is returned, never
			// null.
			while (!cs.isAfterLast()) {
				user = new User();
				// A null or non-numeric uid, sex, medal or manor throws NumberFormatException,
				// which jumps to the catch and returns the User filled only up to that field.
				user.setUid(Integer.parseInt(cs.getString(0)));
				user.setUsername(cs.getString(1));
				user.setPersonMail(cs.getString(2));
				user.setName(cs.getString(3));
				user.setPersonMobile(cs.getString(4));
				user.setMail(cs.getString(5));
				user.setMobile(cs.getString(6));
				user.setSex(Integer.parseInt(cs.getString(7)));
				user.setBirthday(SystemUtil.getBDate(cs.getString(8)));
				user.setCity(cs.getString(9));
				user.setAddress(cs.getString(10));
				user.setHome(cs.getString(11));
				user.setAstro(cs.getString(12));
				user.setIntroduction(cs.getString(13));
				user.setLevelPoint(SystemUtil.isIntDouble(cs.getString(14)));
				user.setMedal(Integer.parseInt(cs.getString(15)));
				user.setManor(Integer.parseInt(cs.getString(16)));
				// 头像
				user.setImageString(cs.getString(17));
				cs.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log(e);
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDB();
		}
		return user;
	}

	/**
	 * 获取当前用户的uid
	 * 
	 * @return int 当前用户的uid。默认uid = 0，一旦大于0。则按照实际情况返回
	 */
	public int getCurrentUid() {
		Cursor cs = null;
		int uid = 0;
		try {
			// Catches only SQLException, so a NumberFormatException from a bad uid reaches the
			// caller; this reader also does not call closeDB.
			cs = db.rawQuery("select uid from " + this.getTbName(), null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				uid = Integer.parseInt(cs.getString(0));
				cs.moveToNext();
			}
		} catch (SQLException e) {
			if (e != null) {
				e.printStackTrace();
			}
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return uid;
	}

	/**
	 * 获取当前用户的版本号
	 * 
	 * @return int 当前用户的版本号
	 */
	public int getCurrentVersion() {
		Cursor cs = null;
		int version = 0;
		try {
			cs = db.rawQuery("select version from " + this.getTbName(),
					null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				// Null or empty values are skipped and keep the previous result; a non-numeric
				// value stops the loop, so a single-row table then returns 0.
				if (cs.getString(0) != null && !"".equals(cs.getString(0))) {
					try {
						version = Integer.parseInt(cs.getString(0));
					} catch (NumberFormatException e) {
						break;
					}
				}
				cs.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("CurrentUserDBHelper.getCurrentVersion",
					e.getMessage(), "e");
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDB();
		}
		return version;
	}

	/**
	 * 用户删除 清楚缓存
	 * 
	 * @return boolean 返回是否清理成功
	 */
	public boolean userCleanCache() {
		// 清空用户表，
		this.deleteTable();
		// The table is cleared in all cases, but files go only when external storage is mounted;
		// the method always returns true.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 清空图片的保存目录
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/.dwcache");
			if (file.exists()) {
				// 递归删除
				delFolder(file.getAbsolutePath());
			}

		}
		return true;
	}

	/**
	 * 删除文件夹及其所有文件
	 * 
	 * @param path
	 *            String 文件夹所在路径
	 */
	public static void delFolder(String path) {
		try {
			delAllFile(path); // 删除完里面所有内容
			String filePath = path;
			// The literal "/sdcard/.dwcache" folder is emptied but kept; any other path has its
			// emptied folder removed. userCleanCache builds its path from
			// getExternalStorageDirectory, so the match holds only where that is "/sdcard".
			if (!filePath.equals("/sdcard/.dwcache")) {
				filePath = SystemUtil.isStrNull(filePath);
				java.io.File myFilePath = new java.io.File(filePath);
				myFilePath.delete(); // 删除空文件夹
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定文件夹下所有文件
	 */
	public static boolean delAllFile(String path) {
		boolean flag = false;

		File file = new File(path);
		// A missing path or a plain file returns false with nothing deleted.
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}

			// The vip entry is left in place, file or folder, along with everything under it.
			if (temp.getPath().equals("/sdcard/.dwcache/vip")) {
			} else {
				if (temp.isFile()) {
					temp.delete();
				}
				if (temp.isDirectory()) {
					// Empties the subfolder, then delFolder empties it again and removes it; flag
					// becomes true only when a subfolder was handled, so a folder holding only
					// files returns false.
					delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
					delFolder(path + "/" + tempList[i]);// 再删除空文件夹
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 获取当前用户的Password
	 * 
	 * @return String 当前用户的Password
	 */
	public String getCurrentUserPwd() {
		Cursor cs = null;
		String pwd = null;
		try {
			cs = db.rawQuery("select pwd from " + this.getTbName(), null);
			cs.moveToFirst();
			// The last row wins; an empty table returns null.
			while (!cs.isAfterLast()) {
				pwd = cs.getString(0);
				cs.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("CurrentUserDBHelper.getCurrentUserPwd", e
					.getMessage(), "e");
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDB();
		}
		return pwd;
	}

	/**
	 * 获取当前用户的 Unlockpwd
	 * 
	 * @return String 返回当前用户的unlockpwd
	 */
	public String getCurrentUserUnlockPwd() {
		Cursor cs = null;
		String pwd = null;
		try {
			cs = db.rawQuery("select unlockpwd from " + this.getTbName(), null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				pwd = cs.getString(0);
				cs.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("CurrentUserDBHelper.getCurrentUserUnlockPwd", e
					.getMessage(), "e");
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDB();
		}
		return pwd;
	}

	/**
	 * 判断第一行的hasupdate是否为"1"
	 * 
	 * @return boolean hasupdate为"1"时返回true
	 */
	public boolean hasUpdate() {
		Cursor cs = null;
		boolean bol = false;
		try {
			cs = db.rawQuery("select hasupdate from " + this.getTbName(), null);
			cs.moveToFirst();
			if (!cs.isAfterLast()) {
				String str = cs.getString(0);
				// Only the first row is read; a null hasupdate throws in equals, the catch logs
				// it, and false is returned.
				if (str.equals("1")) {
					bol = true;
				}
			}
		} catch (Exception e) {
			SystemUtil.Log("CurrentUserDBHelper.hasUpdate", e.getMessage(), "e");
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDB();
		}
		return bol;
	}

	public String getHasUpdate() {
		Cursor cs = null;
		String bol = "0";
		try {
			cs = db.rawQuery("select hasupdate from " + this.getTbName(), null);
			cs.moveToFirst();
			// The break makes this read the first row only; an empty table returns "0", but a
			// stored null comes back as null.
			while (!cs.isAfterLast()) {
				bol = cs.getString(0);
				break;
			}
		} catch (Exception e) {
			SystemUtil.Log("CurrentUserDBHelper.getHasUpdate", e.getMessage(),
					"e");
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDB();
		}
		return bol;
	}

	/**
	 * 获取当前用户的头像
	 * 
	 * @return String 返回当前用户的头像
	 */
	public String getCurrentUserImage() {
		Cursor cs = null;
		String pwd = null;
		try {
			cs = db.rawQuery("select image from " + this.getTbName(), null);
			cs.moveToFirst();
			// First row only, through the same loop-and-break pattern; an empty table returns
			// null.
			while (!cs.isAfterLast()) {
				pwd = cs.getString(0);
				break;
			}
		} catch (Exception e) {
			SystemUtil.Log("CurrentUserDBHelper.getCurrentUserImage", e
					.getMessage(), "e");
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDB();
		}
		return pwd;
	}

	/**
	 * 获取当前用户的UserName
	 * 
	 * @return String 返回当前用户的用户名
	 */
	public String getCurrentUserName() {
		Cursor cs = null;
		String pwd = null;
		try {
			cs = db.rawQuery("select username from " + this.getTbName(), null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				pwd = cs.getString(0);
				cs.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("CurrentUserDBHelper.getCurrentUserName", e
					.getMessage(), "e");
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDB();
		}
		return pwd;
	}

	/**
	 * 获取当前用户的昵称
	 * 
	 * @return String 当前用户的昵称
	 */
	public String getCurrentNickName() {
		Cursor cs = null;
		String pwd = null;
		try {
			// Reads the name column, the nickname that setCurrentUserNikeName writes.
			cs = db.rawQuery("select name from " + this.getTbName(), null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				pwd = cs.getString(0);
				cs.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("CurrentUserDBHelper.getCurrentUserName", e
					.getMessage(), "e");
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDB();
		}
		return pwd;
	}

	/**
	 * 获取当前用户的微博信息
	 * 
	 * @return DwWeibo 当前用户的微博信息的实体DwWeibo
	 */
	public DwWeibo getWeiboInfo() {
		Cursor cs = null;
		DwWeibo dwWeibo = null;

		try {
			cs = db.rawQuery("select weibokey,weibopwd,weibotype from "
					+ this.getTbName(), null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				// A new DwWeibo is built per row, so the last row wins and an empty table returns
				// null; after saveCurrentUser the three fields are empty strings.
				dwWeibo = new DwWeibo();

				dwWeibo.setKey(cs.getString(0));
				dwWeibo.setPwd(cs.getString(1));
				dwWeibo.setType(cs.getString(2));
				cs.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("CurrentUserDBHelper.getWeiboInfo", e.getMessage(),
					"e");
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDB();
		}
		return dwWeibo;
	}

	/**
	 * 设置当前用户Password
	 * 
	 * @param pwd
	 *            String Password
	 */
	public void setCurrentUserPwd(String pwd) {
		ContentValues cv = new ContentValues();
		cv.put("pwd", pwd);
		// Like the other setters, this updates every row and inserts nothing, so on an empty table
		// it changes nothing; exceptions go to the caller.
		db.update(getTbName(), cv, null, null);
	}

	public void setUnlockPwdNull() {
		ContentValues cv = new ContentValues();
		cv.put("unlockpwd", "");
		db.update(getTbName(), cv, null, null);
	}

	/**
	 * 设置当前用户UserName
	 * 
	 * @param username
	 *            String 当前用户UserName
	 */
	public void setCurrentUserName(String username) {
		ContentValues cv = new ContentValues();
		cv.put("username", username);
		db.update(getTbName(), cv, null, null);
	}

	/**
	 * 设置当前用户昵称
	 * 
	 * @param name
	 *            String 当前用户昵称
	 */
	public void setCurrentUserNikeName(String name) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		db.update(getTbName(), cv, null, null);
	}

	/**
	 * 设置当前用户的头像
	 * 
	 * @param image
	 *            String 当前用户的头像
	 */
	public void setCurrentUserImgage(String image) {
		ContentValues cv = new ContentValues();
		cv.put("image", image);
		db.update(getTbName(), cv, null, null);
	}

	/**
	 * 设置当前用户的版本号
	 * 
	 * @param version
	 *            String 当前用户的版本号
	 */
	public void setVersion(String version) {
		ContentValues cv = new ContentValues();
		cv.put("version", version);
		db.update(getTbName(), cv, null, null);
	}

	/**
	 * 设置当前用户的unlockpwd
	 * 
	 * @param pwd
	 *            String 当前用户的unlockpwd
	 */
	public void setUnlock(String pwd) {
		ContentValues cv = new ContentValues();
		cv.put("unlockpwd", pwd);
		db.update(getTbName(), cv, null, null);
	}

	/**
	 * 设置有新的有待发送内容 更新 cv.put("hasupdate", "1");
	 */
	public void haveUpdate() {
		ContentValues cv = new ContentValues();
		cv.put("hasupdate", "1");
		// Pairs with cleanUpdate: "1" makes hasUpdate return true and "0" resets it.
		db.update(getTbName(), cv, null, null);
	}

	public void cleanUpdate() {
		try {
			ContentValues cv = new ContentValues();
			cv.put("hasupdate", "0");
			// Unlike the plain setters, a failure here is printed and not passed on.
			db.update(getTbName(), cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存微博信息
	 * 
	 * @param dwWeibo
	 *            DwWeibo 微博信息的实体
	 */
	public void setWeibo(DwWeibo dwWeibo) {
		ContentValues cv = new ContentValues();
		cv.put("weibokey", dwWeibo.getKey());
		cv.put("weibopwd", dwWeibo.getPwd());
		cv.put("weibotype", dwWeibo.getType());
		// A null dwWeibo throws NullPointerException before any update.
		db.update(getTbName(), cv, null, null);
	}

	/**
	 * 复制当前用户
	 * 
	 * @param user
	 *            User对象
	 * @param current_pwd
	 *            当前用户的密码
	 * @param hasupdate
	 *            是否需要更新。有新的内容数据等待发送
	 */
	public void copyCurrentUser(User user, String current_pwd, String hasupdate) {

		// 首先创建表结构（且完整）
		this.onCreate(db);

		// 然后保存完成copy
		this.saveCurrentUser(user, current_pwd, hasupdate);
	}

	/**
	 * 更新当前用户表
	 * 
	 * @param user
	 *            User对象 用户的信息的User对象。但是头像图片部分需要单独处理。
	 */
	public void updateCurrentUser(User user) {
		// pwd, hasupdate and image are read before the delete because they are the only stored
		// values carried into the new row; the incoming user's own image is replaced by the stored
		// one. version, unlockpwd and the weibo columns are reset by saveCurrentUser.
		String current_pwd = this.getCurrentUserPwd();
		String hasupdate = this.getHasUpdate();
		String image = this.getCurrentUserImage();
		user.setImageString(image);
		this.db.execSQL("delete from " + this.getTbName());
		this.saveCurrentUser(user, current_pwd, hasupdate);
	}

	/**
	 * 删除当前用户
	 */
	public void deleteCurrentUser() {
		// Removes the row but keeps the table, so later setters change nothing until the next
		// save.
		this.db.execSQL("delete from " + this.getTbName());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db != null) {
			// The column order here fixes the index positions that getCurrentUser reads from
			// select *.
			db
					.execSQL("CREATE TABLE IF NOT EXISTS "
							+ this.getTbName()
							+ " (uid VARCHAR,username VARCHAR,personMail VARCHAR,"
							+ " name VARCHAR, personMobile VARCHAR, mail VARCHAR,"
							+ " mobile VARCHAR, sex VARCHAR, birthday VARCHAR,"
							+ " city VARCHAR, address VARCHAR, home VARCHAR,"
							+ " astro VARCHAR, introduction VARCHAR, levelPoint VARCHAR,"
							+ " medal VARCHAR, manor VARCHAR, image VARCHAR,"
							+ " pwd VARCHAR, version VARCHAR, unlockpwd VARCHAR,"
							+ " weibokey VARCHAR, weibopwd VARCHAR, weibotype VARCHAR,"
							+ " hasupdate VARCHAR)");
		}
	}

	/**
	 * 判断表是否存在，如果存在返回true，否则返回false
	 * 
	 * @param tabName
	 *            表名
	 * @return boolean true:表已存在，false:没有
	 */
	@Override
	public boolean tabIsExist(String tabName) {
		boolean result = false;
		if (tabName == null) {
			// A null name returns false before any query.
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			// The name is bound as a parameter and trimmed; count(*) is above zero only when
			// sqlite_master lists a table of that name.
			cursor = db.rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			SystemUtil.Log("CurrentUserDBHelper.tabIsExist", e.getMessage(),
					"e");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			this.closeDB();
		}
		return result;
	}

	/**
	 * 微博信息保存
	 * 
	 * @param mAccessToken
	 *            String
	 * @param mOpenId
	 *            String
	 * @param type
	 *            String 类型
	 */
	public void weibo(String mAccessToken,String mOpenId,String type) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("weibokey", mAccessToken);
			cv.put("weibopwd", mOpenId);
			cv.put("weibotype", type);
			// Writes the same three columns as setWeibo, but takes the values directly and prints
			// failures instead of throwing.
			db.update(getTbName(), cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
