/*
 * Maintains a table that orders a user's cards drawn from three source tables (uservipDBHelper,
 * userUploadVipDBHelper, addMyVipDBHelper). Each row stores the source id in one of three id
 * columns, a vipcardtype code of 0, 1 or 2, and a sortnum position. saveAll seeds the table from
 * the sources for a user who has no rows; saveVip and saveVipMin add single rows at the top or
 * bottom, deleteVip removes rows, and updateSort moves one row by shifting the rows between its
 * old and new positions. LoadAll joins each row back to its source row, filters it, and builds one
 * map per card, highest sortnum first. All queries run on the db field inherited from DBHelper;
 * the static methods here use it, so it is a static field shared by every helper instance.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.SystemUtil;

import java.util.ArrayList;
import java.util.WeakHashMap;

// 第一个参数 上下文 Context context
// 第二参数 数据库名 String name
// 第三参数 游标工厂 SQLiteDatabase.CursorFactory factory
// 第四参数 数据库版本 int version

public class AllUserVipDBHelper extends DBHelper {
	/**
	 * These codes equal the dbtype values that saveVip, saveVipMin and deleteVip switch on: 0
	 * selects uvid (uservipDBHelper), 1 selects upvid (userUploadVipDBHelper) and 2 selects addvid
	 * (addMyVipDBHelper). The same numbers are stored in vipcardtype.
	 */
	public int UVID = 0;
	public int UPVID = 1;
	public int ADDVID = 2;

	public AllUserVipDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// The name must be set before onCreate runs, because the CREATE statement is built from
		// getTbName(). The static methods and isDBHelpernull use the literal name
		// AllUserVipDBHelper instead, so they reach this table only when name is that string.
		setTbName(name);
		// IF NOT EXISTS makes this direct call harmless when the table already exists, and it
		// ensures the table is present once construction ends. It relies on db being usable as
		// soon as the super constructor returns.
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters. The inserts in saveAll, saveVip and saveVipMin give positional
		// values: six leading columns (addvid, uvid, upvid, username, sortnum, vipcardtype)
		// followed by strnull() for the rest. Adding or moving a column here therefore means
		// changing strnull and those inserts as well.
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ getTbName()
				+ "('addvid'  VARCHAR"
				+ ",'uvid'  VARCHAR"
				+ ",'upvid'  VARCHAR"
				+ ",'username'  VARCHAR"
				+ ",'sortnum' INTEGER"
				+ ",'vipcardtype' INTEGER"
				+ ",'vname'  VARCHAR"
				// VIP卡号
				+ ",'vnumber'  VARCHAR"
				// VIP卡名称
				+ ",'mname'  VARCHAR"
				// 身份证号码
				+ ",'idcard'  VARCHAR"
				// 积分
				+ ",'integral'  VARCHAR"
				// 余额
				+ ",'balance'  VARCHAR"
				// 开始日期
				+ ",'starttime'  VARCHAR"
				// 结束日期
				+ ",'endtime'  VARCHAR"
				// VIP正面照图片相对地址
				+ ",'vipimagesrc'  VARCHAR"
				// VIP反面照图片相对地址
				+ ",'vipbackimagesrc'  VARCHAR"
				// 消费方式
				+ ",'vtype'  VARCHAR"
				// 备注
				+ ",'description'  VARCHAR(8000)"
				// 客服电话
				+ ",'phone'  VARCHAR"
				// 总部地址
				+ ",'location'  VARCHAR"
				// 使用网点
				+ ",'back'  VARCHAR"
				// 绑定次数
				+ ",'usernum'  VARCHAR"
				// 广告标题
				+ ",'advtitle'  VARCHAR"
				// 广告描述
				+ ",'advdesc'  VARCHAR"
				// 信息描述
				+ ",'msgdecs'  VARCHAR"
				// 公司id
				+ ",'cid'  VARCHAR"
				// 公司LOGO图片相对地址
				+ ",'img'  VARCHAR"
				// 条码类型1)PDF417；2)CODE 39；3)二维码；4)Data Matrix；5)条形码
				+ ",'barcodetype'  VARCHAR"
				// 电话
				+ ",'tel'  VARCHAR"
				// 使用网点
				+ ",'usenum'  VARCHAR"
				// 状态
				+ ",'recStatus'  VARCHAR"
				// 锁定服务标题
				+ ",'showmsg'  VARCHAR"
				// 模板服务id
				+ ",'vid'  VARCHAR"
				// VIP新闻ID
				+ ",'aid'  VARCHAR"
				// VIP公告ID
				+ ",'mcid'  VARCHAR"
				// 锁定服务描述
				+ ",'showmessage'  VARCHAR"
				// 自定义内容1
				+ ",'customDetail'  VARCHAR"
				// 自定义内容2
				+ ",'customDetail2'  VARCHAR"
				// VIP公告描述
				+ ",'mcdescription'  VARCHAR"
				// VIP获取方式
				+ ",'vway'  VARCHAR"
				// VIP卡数据XML地址
				+ ",'vipxmlpath'  VARCHAR"
				// 该VIP对应的XML文件路径
				+ ",'xmlpath'  VARCHAR"
				// 邮址编码
				+ ",'zipcode'  VARCHAR"
				// 纬度
				+ ",'latitude'  VARCHAR"
				// 经度
				+ ",'longitude'  VARCHAR"
				// 是否能够转增 0不能转增 1能够转增
				+ ",'share'  VARCHAR"
				// 功能列 1：表示VIP 2：表示一票通
				+ ",'vcardtype'  VARCHAR"
				// 是否已领 1：已领 2：待领
				+ ",'ispay'  VARCHAR"
				// VIP类型(0实体vip,1电子vip )
				+ ",'vcat'  VARCHAR"
				// 用户id
				+ ",'uid'  VARCHAR"
				// 用户姓名
				+ ",'realName'  VARCHAR"
				// 正面图片
				+ ",'frontImageSrc'  VARCHAR"
				// 用户头像
				+ ",'userImage'  VARCHAR"
				// 用户背面图片
				+ ",'oppositeImageSrc'  VARCHAR"
				// 绑定次数
				+ ",'usercount'  VARCHAR"
				// 并购会地方
				+ ",'recName'  VARCHAR"
				// 下载时间（1970到现在的毫秒数）
				+ ",'recTime'  VARCHAR"
				// 本地是否更新
				+ ",'isupdate'  VARCHAR" + ",'msgdesc'  VARCHAR"+")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades are left to DBHelper; nothing here alters this table's columns.
		super.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Moves one user's card from position sortnum to position insertnum and keeps the positions
	 * contiguous. primarykey is matched against all three id columns, so the row is found
	 * whichever source it came from.
	 */
	public void updateSort(int insertnum, int sortnum, String username,
			String primarykey, int dbtype) {
		try {
			String sql = "";
			String sqls = "";
			// Moving to a lower number: every row in [insertnum, sortnum] goes up by one,
			// including the moved row, which the second statement then resets. Example with
			// positions 1..5, moving 4 to 2: rows 2, 3 and 4 become 3, 4 and 5, then the moved row
			// is set to 2, leaving 1..5 again.
			if (insertnum < sortnum) {
				sql = "update " + getTbName() + " set sortnum=sortnum+1 "
						+ "where sortnum BETWEEN " + insertnum + " and "
						+ sortnum + " and username='" + escapeSql(username) + "';";
				sqls = " update " + getTbName() + " set sortnum=" + insertnum
						+ " " + "where username='" + escapeSql(username) + "' and "
						+ "((uvid is not null and uvid = '" + escapeSql(primarykey)+"') or " 
						+ "(upvid is not null and upvid ='" + escapeSql(primarykey)+"') or "
						+ "(addvid is not null and addvid ='"+ escapeSql(primarykey)+"'));";
			} else {
				// Moving to a higher or equal number: rows in [sortnum, insertnum] drop by one,
				// then the moved row is set to insertnum. Example moving 2 to 4: rows 2, 3 and 4
				// become 1, 2 and 3, then the moved row (now 1) becomes 4. When the two numbers
				// are equal, the single row drops by one and is set straight back.
				sql = "update " + getTbName() + " set sortnum=sortnum-1 "
						+ "where sortnum BETWEEN " + sortnum + " and "
						+ insertnum + " and username='" + escapeSql(username) + "'; ";
				sqls = "update " + getTbName() + " set sortnum=" + insertnum
						+ " " + "where username='" + escapeSql(username) + "' and "
						+ "((uvid is not null and uvid = '" + escapeSql(primarykey)+"') or " 
						+ "(upvid is not null and upvid ='" + escapeSql(primarykey)+"') or "
						+ "(addvid is not null and addvid ='" + escapeSql(primarykey)+"'));";
			}
			// The shift must run before the keyed update. In the reverse order the moved row,
			// already at insertnum, would fall inside the shifted range and be pushed off its
			// target.
			db.execSQL(sql);
			db.execSQL(sqls);
		} catch (Exception e) {
			// Failures are only printed and the caller gets no signal. If the second statement
			// fails, the shift from the first stays applied.
			e.printStackTrace();
		}
	}

	/**
	 * 更新排列
	 * 
	 * @param username
	 */
	public void saveAll(String username) {

		// Collects the user's ids from the three sources in one layout: each branch fills only its
		// own id column and tags itself with its vipcardtype code. The addMyVipDBHelper branch
		// uses vipimagesrc as its id, which is the column LoadAll later joins addvid on. UNION
		// drops duplicate rows, and ORDER BY type reads code 0 first.
		String sql = "SELECT * from "
				+ "(SELECT vipimagesrc,null uvid,null upvid,2 type FROM addMyVipDBHelper WHERE username='"
				+ escapeSql(username)
				+ "' "
				+ "UNION "
				+ "SELECT null vipimagesrc,null uvid, upvid,1 type FROM userUploadVipDBHelper where username='"
				+ escapeSql(username)
				+ "' "
				+ "UNION "
				+ "SELECT null vipimagesrc, uvid,null upvid,0 type FROM uservipDBHelper WHERE username='"
				+ escapeSql(username) + "' )" + " ORDER BY type";
		try {
			// Seeds only a user with no rows yet, so calling this again adds no duplicates.
			if (isDBHelpernull(username)) {
				Cursor rs = db.rawQuery(sql, null);
				if (rs.getCount() > 0) {
					// Positions count down from the row count, so the first row read (type 0) gets
					// the highest sortnum and shows first in LoadAll's descending order. Example:
					// one row of each type gives type 0 → 3, type 1 → 2, type 2 → 1.
					int sortnum = rs.getCount();
					rs.moveToFirst();
					while (!rs.isAfterLast()) {
						// Values follow onCreate's column order: the selected vipimagesrc goes
						// into addvid, type goes into vipcardtype, and strnull() fills everything
						// after it.
						sql = "insert into " + getTbName() + " values('"
								+ escapeSql(rs.getString(0)) + "','" + escapeSql(rs.getString(1))
								+ "','" + escapeSql(rs.getString(2)) + "','" + escapeSql(username)
								+ "','" + sortnum + "','" + rs.getString(3)
								+ "'," + strnull() + ")";
						db.execSQL(sql);
						sortnum--;
						rs.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 字段个数
	 * 
	 * @return
	 */
	public static String strnull() {
		// Supplies one null per column declared after vipcardtype in onCreate. Its count must
		// track that schema, or every positional insert fails with a mismatch between the column
		// count and the value count.
		return "null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null";
	}

	/**
	 * 转义单引号以便拼入 SQL 字符串常量，null 仍写作 null
	 */
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside its SQL string literal; for example, it's
		// becomes it''s. The callers here all wrap the result in quotes, so a null arrives as the
		// text null.
		return value == null ? "null" : value.replace("'", "''");
	}

	/**
	 * 检测是否有数据，
	 * 
	 * @param username
	 * @return
	 */
	public boolean isDBHelpernull(String username) {
		// Returns true when the user has no rows in the table and false when at least one exists.
		// A failed query also ends in true.
		Cursor cur = null;
		String sql = "select * from AllUserVipDBHelper where username='"
				+ escapeSql(username) + "'";
		try {
			cur = db.rawQuery(sql, null);
			if (cur.getCount() > 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			cur.close();
		}
		return true;
	}

	/**
	 * 以最大排序号保存
	 * 
	 * @param username
	 * @param primarykey
	 * @param dbtype
	 *            —— 0 uservipDBHelper vip表
	 *            ——1userUploadVipDBHelper vip表——2addMyVipDBHelper
	 */
	public static void saveVip(String username, String primarykey, int dbtype) {
		// Each case reads the user's next position as the current maximum plus one, or 1 when the
		// user has no rows (ifnull turns the empty max into 0). It inserts the id into the column
		// that dbtype selects, so the new card lands at the top of LoadAll's list. Example:
		// positions 1..3 give 4.
		Cursor rs = null;
		String sql = "";
		switch (dbtype) {
		case 0:// uservipDBHelper vip表
			try {
				sql = "SELECT ifnull(max(sortnum),0)+1 as sortnum from AllUserVipDBHelper WHERE username='"
						+ escapeSql(username) + "'";
				rs = db.rawQuery(sql, null);
				rs.moveToFirst();
				// The position is inserted as quoted text, which SQLite's INTEGER affinity on
				// sortnum stores as a number. The 0 after it is the vipcardtype code that pairs
				// with uvid.
				sql = "insert into AllUserVipDBHelper values(null,'"
						+ escapeSql(primarykey) + "',null,'" + escapeSql(username) + "','"
						+ rs.getString(0) + "',0," + strnull() + ")";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				rs.close();
			}
			break;
		case 1:// userUploadVipDBHelper vip表
			try {
				sql = "SELECT ifnull(max(sortnum),0)+1 as sortnum  from AllUserVipDBHelper WHERE username='"
						+ escapeSql(username) + "'";
				rs = db.rawQuery(sql, null);
				rs.moveToFirst();
				sql = "insert into AllUserVipDBHelper values(null,null,'"
						+ escapeSql(primarykey) + "','" + escapeSql(username) + "','"
						+ rs.getString(0) + "',1," + strnull() + ")";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				rs.close();
			}
			break;
		case 2:// addMyVipDBHelper
			try {
				sql = "SELECT ifnull(max(sortnum),0)+1 as sortnum from AllUserVipDBHelper WHERE username='"
						+ escapeSql(username) + "'";
				rs = db.rawQuery(sql, null);
				rs.moveToFirst();
				sql = "insert into AllUserVipDBHelper values('" + escapeSql(primarykey)
						+ "',null,null,'" + escapeSql(username) + "','" + rs.getString(0)
						+ "',2," + strnull() + ")";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				rs.close();
			}
			break;
		// Any other dbtype inserts nothing.
		default:
			break;
		}
	}

	/**
	 * 以最小排序号保存
	 * 
	 * @param username
	 * @param primarykey
	 * @param dbtype
	 *            —— 0 uservipDBHelper vip表
	 *            ——1userUploadVipDBHelper vip表——2addMyVipDBHelper
	 */
	public static void saveVipMin(String username, String primarykey, int dbtype) {
		// Works like saveVip but takes the minimum minus one, or -1 for a user with no rows, which
		// places the card last in LoadAll's order. Positions 1..3 give 0, and repeated calls keep
		// going below zero.
		Cursor rs = null;
		String sql = "";
		switch (dbtype) {
		case 0:// uservipDBHelper vip表
			try {
				sql = "SELECT ifnull(min(sortnum),0)-1 as sortnum from AllUserVipDBHelper WHERE username='"
						+ escapeSql(username) + "'";
				rs = db.rawQuery(sql, null);
				rs.moveToFirst();
				sql = "insert into AllUserVipDBHelper values(null,'"
						+ escapeSql(primarykey) + "',null,'" + escapeSql(username) + "','"
						+ rs.getString(0) + "',0," + strnull() + ")";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				rs.close();
			}
			break;
		case 1:// userUploadVipDBHelper vip表
			try {
				sql = "SELECT ifnull(min(sortnum),0)-1 as sortnum  from AllUserVipDBHelper WHERE username='"
						+ escapeSql(username) + "'";
				rs = db.rawQuery(sql, null);
				rs.moveToFirst();
				sql = "insert into AllUserVipDBHelper values(null,null,'"
						+ escapeSql(primarykey) + "','" + escapeSql(username) + "','"
						+ rs.getString(0) + "',1," + strnull() + ")";

				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				rs.close();
			}
			break;
		case 2:// addMyVipDBHelper
			try {
				sql = "SELECT ifnull(min(sortnum),0)-1 as sortnum from AllUserVipDBHelper WHERE username='"
						+ escapeSql(username) + "'";
				rs = db.rawQuery(sql, null);
				rs.moveToFirst();
				sql = "insert into AllUserVipDBHelper values('" + escapeSql(primarykey)
						+ "',null,null,'" + escapeSql(username) + "','" + rs.getString(0)
						+ "',2," + strnull() + ")";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				rs.close();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 删除
	 * 
	 * @param primarykey
	 * @param dbtype
	 *            —— 0 uservipDBHelper vip表
	 *            ——1userUploadVipDBHelper vip表——2addMyVipDBHelper
	 */
	public static void deleteVip(String primarykey, int dbtype) {
		// Deletes by id alone, with no username condition, so the matching rows of every user are
		// removed. The remaining rows keep their sortnum values, which leaves a gap in the
		// sequence. An unknown dbtype deletes nothing.
		switch (dbtype) {
		case 0:// uservipDBHelper vip表
			try {
				db.execSQL("delete  from AllUserVipDBHelper where uvid = '"
						+ escapeSql(primarykey) + "'");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:// userUploadVipDBHelper vip表
			try {
				db.execSQL("delete  from AllUserVipDBHelper where upvid = '"
						+ escapeSql(primarykey) + "'");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:// addMyVipDBHelper
			try {
				db.execSQL("delete  from AllUserVipDBHelper where addvid = '"
						+ escapeSql(primarykey) + "'");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Appends one map per matching card to the caller's list. Returns true only when the query
	 * matched no rows; found rows, or an exception, return false.
	 */
	public boolean LoadAll(ArrayList<WeakHashMap<String, Object>> map,
			String username, String cid, String key) {

		Cursor rs = null;
		String sql = "";
		boolean errshow = false;

		// Each branch joins table rows back to its source by the matching id column. All three
		// must select the same 59 columns in the same order, because UNION ALL combines them by
		// position and the loop below reads by index (0 addvid, 4 sortnum, 29 recStatus, 51
		// frontImageSrc, 58 vipcardtype). The outer filter matches key as a substring of mname or
		// vname, so an empty key passes every non-null name. When SystemUtil.isIntNull(cid) gives
		// 0, every cid passes.
		sql = "SELECT "
				+"* "
				+ "FROM (SELECT "
				+strAddVipLoad()
				+ "FROM AllUserVipDBHelper,addMyVipDBHelper where "
				+ "addMyVipDBHelper.vipimagesrc = AllUserVipDBHelper.addvid "
				+ "and AllUserVipDBHelper.username = '"
				+ escapeSql(username)
				+ "' union all "
				+ "SELECT "
				+strUploadVipLoad()
				+ "FROM AllUserVipDBHelper,userUploadVipDBHelper where "
				+ "userUploadVipDBHelper.upvid = AllUserVipDBHelper.upvid "
				+ "and AllUserVipDBHelper.username ='"
				+ escapeSql(username)
				+ "' union all "
				+ "SELECT "
				+ strUserVipLoad()
				+ "FROM AllUserVipDBHelper,uservipDBHelper where "
				+ "uservipDBHelper.uvid = AllUserVipDBHelper.uvid "
				+ "and AllUserVipDBHelper.username = '"
				+ escapeSql(username)
				+ "') where (mname like '%"
				+ escapeSql(key)
				+ "%' or vname like '%"
				+ escapeSql(key)
				+ "%')and (0="
				+ SystemUtil.isIntNull(cid)
				+ " or cid="
				+ SystemUtil.isIntNull(cid)
				+ ") ORDER BY sortnum DESC ";
		try {
			rs = db.rawQuery(sql, null);
			if (rs.getCount() > 0) {
				rs.moveToFirst();
				while (!rs.isAfterLast()) {
					WeakHashMap<String, Object> item = new WeakHashMap<String, Object>();
					item.put("uvid", rs.getString(1));
					item.put("upvid", rs.getString(2));
					item.put("sortnum", rs.getString(4));
					item.put("vname", rs.getString(5));
					item.put("vnumber", rs.getString(6)); // 卡号
					item.put("mname", rs.getString(7));// 卡名称
					item.put("idcard", rs.getString(8)); // 卡持有人身份证
					item.put("integral", rs.getString(9)); // 卡积分
					item.put("balance", rs.getString(10));// 卡内余额
					item.put("starttime", rs.getString(11));// 卡开始使用日期
					item.put("endtime", rs.getString(12)); // 卡失效日期
					item.put("frontImageSrc", rs.getString(51));
					item.put("vtype", rs.getString(15));

					item.put("description", rs.getString(16)); // VIP描述(多行)
					item.put("phone", rs.getString(17)); // VIP客服电话
					item.put("location", rs.getString(18)); // VIP总部位置（xxx区xxx街道xxx）
					item.put("back", rs.getString(19));
					item.put("advtitle",
							SystemUtil.isStrNull(rs.getString(21)));
					item.put("advdesc", rs.getString(22));
					item.put("msgdecs", rs.getString(23));
					item.put("cid", rs.getString(24));
					item.put("barcodetype", rs.getString(26));
					item.put("tel", rs.getString(27));
					// state starts as the raw recStatus. The type 0 branch below rewrites it, type
					// 1 clears it, and other rows keep the raw value.
					item.put("state", rs.getString(29));
					item.put("recStatus", rs.getString(29));
					item.put("showmsg", rs.getString(30));
					item.put("vid", rs.getString(31));
					item.put("aid", rs.getString(32));
					item.put("mcid", rs.getString(33));
					item.put("showmessage", rs.getString(34));
					item.put("msgdesc", rs.getString(35));
					item.put("vipxml", rs.getString(40));
					item.put("xmlpath", rs.getString(41));
					item.put("zipcode", rs.getString(42));
					item.put("latitude", rs.getString(43));
					item.put("longitude", rs.getString(44));
					item.put("share", rs.getString(45));
					item.put("vcardtype", rs.getString(46));
					item.put("ispay", rs.getString(47));
					item.put("vcat", rs.getString(48));
					item.put("uid", rs.getString(49));
					item.put("realName", rs.getString(50));
					item.put("userImage", rs.getString(52));
					item.put("oppositeImageSrc", rs.getString(53));
					item.put("usercount", rs.getString(54));
					item.put("recName", rs.getString(55));
					item.put("recTime", rs.getString(56));
					item.put("vipcardtype", rs.getString(58));
					if ("0".equals(rs.getString(58))) {// 按来源区分：0 uservipDBHelper，1 userUploadVipDBHelper，其它 addMyVipDBHelper
						item.put("img", rs.getString(25));
						item.put("vipimagesrc", rs.getString(13));
						item.put("vipbackimagesrc", rs.getString(14));
						item.put("islocal", "0");
						// imageurl is built before state is rewritten below, so it carries the raw
						// status letter. For recStatus D, the url is the img value followed by
						// ?stats=D, while state becomes 正在审核.
						item.put("imageurl", item.get("img") + "?stats="
								+ item.get("state"));
						String restatus = rs.getString(29);
						SystemUtil.Log("advdesc", "mname="
								+ rs.getString(3) + "  restatus=" + restatus, "e");
						// Both letter cases are listed, so the comparison ignores case: A clears
						// state, D shows the in-review text, R shows the failed text, and anything
						// else clears it.
						if (restatus.equals("A") || restatus.equals("a")) {// VIP图片审核状态
							item.put("state", "");// 审核通过
						} else if (restatus.equals("D") || restatus.equals("d")) {
							restatus = "正在审核";
							item.put("state", restatus);
						} else if (restatus.equals("R") || restatus.equals("r")) {
							restatus = "审核失败";
							item.put("state", restatus);
						} else {
							item.put("state", "");
						}
					} else if ("1".equals(rs.getString(58))) {
						// Uploaded cards take their images from frontImageSrc and
						// oppositeImageSrc. state is emptied before imageurl is built, so the url
						// ends in ?stats= with no value.
						item.put("img", rs.getString(51));
						item.put("vipimagesrc", rs.getString(51));
						item.put("vipbackimagesrc", rs.getString(53));
						item.put("state", "");
						item.put("islocal", "1");
						item.put("imageurl", item.get("frontImageSrc") + "?stats="
								+ item.get("state"));
					} else {
						// Remaining rows (code 2) use vipimagesrc for both img and the front image
						// and keep the raw recStatus in state. They alone are tagged isvip=isadd.
						item.put("img", rs.getString(13));
						item.put("vipimagesrc", rs.getString(13)); // vip正面地址
						item.put("vipbackimagesrc", rs.getString(14)); // vip背面地址
						item.put("islocal", "0");
						item.put("isvip", "isadd");
						item.put("imageurl", item.get("vipimagesrc") + "?stats="
								+ item.get("state"));
					}
					map.add(item);
					rs.moveToNext();
				}
			} else {
				errshow = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// rs stays null if rawQuery throws, hence the check.
			if (rs != null) {
				rs.close();
			}
		}
		return errshow;
	}

	/**
	 * Column list for the addMyVipDBHelper branch. An unqualified name must exist in only one of
	 * the two joined tables, or SQLite rejects it as ambiguous. The order must match the other two
	 * lists position for position.
	 */
	public  String strAddVipLoad() {
		return " addvid "
		 + ",uvid "
		 + ",addMyVipDBHelper.upvid  "
		 + ", addMyVipDBHelper.username "
		 + ", sortnum"
		 + ",addMyVipDBHelper.vname "
		 + ",addMyVipDBHelper.vnumber "
		 + ",addMyVipDBHelper.mname "
		 + ",addMyVipDBHelper.idcard "
		 + ",addMyVipDBHelper.integral "
		 + ",addMyVipDBHelper.balance "
		 + ", addMyVipDBHelper.starttime "
		 + ",addMyVipDBHelper.endtime "
		 + ",addMyVipDBHelper.vipimagesrc "
		 + ",addMyVipDBHelper.vipbackimagesrc "
		 + ", addMyVipDBHelper.vtype "
		 + ",addMyVipDBHelper.description"
		 + ", addMyVipDBHelper.phone "
		 + ",addMyVipDBHelper.location "
		 + ",addMyVipDBHelper.back "
		 + ",addMyVipDBHelper.usernum "
		 + ", addMyVipDBHelper.advtitle "
		 + ",addMyVipDBHelper.advdesc"
		 + ",addMyVipDBHelper.msgdecs"
		 + ",addMyVipDBHelper.cid "

		 + ",img "
		 + ",barcodetype "
		 + ",tel "
		 + ",usenum "
		 + ",recStatus"
		 + ",showmsg" 
		 + " ,vid" 
		 + " ,aid"
		 + " ,mcid"
		 + " ,showmessage"
		 + " ,msgdesc"

		 + " ,customDetail"
		 + " , customDetail2"
		 + " ,mcdescription"
		 + " ,vway"
		 + " , vipxmlpath"
		 + " , xmlpath"
		 + " , zipcode"
		 + ",latitude" 
		 + ", longitude "
		 + ",share "
		 + ",vcardtype "
		 + ",ispay "
		 + ", vcat"

		 + " ,uid"
		 + " ,realName"
		 + " ,frontImageSrc"
		 + " ,userImage"
		 + " ,oppositeImageSrc"
		 + " ,usercount"
		 + " ,recName"
		 + " ,recTime "
		 + ",isupdate"
		 + ",vipcardtype ";
	}

	/**
	 * Column list for the uservipDBHelper branch, in the same 59-position order that LoadAll reads
	 * by index.
	 */
	public String strUserVipLoad() {
		return " addvid"
		 + ",uservipDBHelper.uvid" 
		 + ",upvid" 
		 + ",uservipDBHelper.username"
		 + ",sortnum" 
		 + ",uservipDBHelper.vname" 
		 + ",uservipDBHelper.vnumber" 
		 + ",uservipDBHelper.mname" 
		 + ",uservipDBHelper.idcard"
		 + ",uservipDBHelper.integral" 
		 + ",uservipDBHelper.balance" 
		 + ",uservipDBHelper.starttime "
		 + ",uservipDBHelper.endtime " 
		 + ",uservipDBHelper.vipimagesrc "
		 + ",vipbackimagesrc "
		 + ", uservipDBHelper.vtype "
		 + ",uservipDBHelper.description"
		 + ", phone "
		 + ",uservipDBHelper.location "
		 + ",uservipDBHelper.back"
		 + ",usernum" 
		 + ",uservipDBHelper.advtitle" 
		 + ",uservipDBHelper.advdesc"
		 + ",msgdecs" 
		 + ",uservipDBHelper.cid "
		 + ",uservipDBHelper.img " 
		 + ",uservipDBHelper.barcodetype "
		 + ",uservipDBHelper.tel "
		 + ",uservipDBHelper.usenum "
		 + ",uservipDBHelper.recStatus"
		 + ",uservipDBHelper.showmsg" 
		 + " ,uservipDBHelper.vid" 
		 + " ,uservipDBHelper.aid "
		 + " ,uservipDBHelper.mcid"
		 + " ,uservipDBHelper.showmessage"
		 + " ,uservipDBHelper.msgdesc"
		 + " ,uservipDBHelper.customDetail"
		 + " ,uservipDBHelper.customDetail2"
		 + " ,uservipDBHelper.mcdescription"
		 + " ,uservipDBHelper.vway"
		 + " ,uservipDBHelper.vipxmlpath"
		 + " ,uservipDBHelper.xmlpath"
		 + " ,uservipDBHelper.zipcode"
		 + " ,uservipDBHelper.latitude " 
		 + " ,uservipDBHelper.longitude "
		 + " ,uservipDBHelper.share " 
		 + " ,uservipDBHelper.vcardtype "
		 + " ,uservipDBHelper.ispay " 
		 + " ,uservipDBHelper.vcat"
		 + " ,uservipDBHelper.uid"
		 + " ,realName"
		 + " ,frontImageSrc"
		 + " ,userImage"
		 + " ,oppositeImageSrc"
		 + " ,usercount"
		 + " ,recName"
		 + " ,recTime"
		 + ",isupdate "
		 + ",vipcardtype ";
	}

	/**
	 * Column list for the userUploadVipDBHelper branch, in the same 59-position order, ending with
	 * vipcardtype at index 58, which LoadAll branches on.
	 */
	public String strUploadVipLoad() {
		return " addvid "
		 + ",uvid "
		 + " ,userUploadVipDBHelper.upvid  "
		 + " , userUploadVipDBHelper.username "
		 + " ,sortnum"
		 + ",userUploadVipDBHelper.vname "
		 + ",userUploadVipDBHelper.vnumber "
		 + ",userUploadVipDBHelper.mname "
		 + ",idcard "
		 + ",userUploadVipDBHelper.integral "
		 + ",userUploadVipDBHelper.balance "
		 + ", userUploadVipDBHelper.starttime "
		 + ",userUploadVipDBHelper.endtime "
		 + ",vipimagesrc "
		 + ",vipbackimagesrc "
		 + ", userUploadVipDBHelper.vtype "
		 + ",userUploadVipDBHelper.description"
		 + ", userUploadVipDBHelper.phone "
		 + ",location "
		 + ",userUploadVipDBHelper.back "
		 + ",usernum"
		 + ",advtitle"
		 + ",advdesc"
		 + ",msgdecs"
		 + ",userUploadVipDBHelper.cid "
		 + ",img "
		 + ",barcodetype "
		 + ",tel "
		 + ",usenum "
		 + ",userUploadVipDBHelper.recStatus"
		 + ",showmsg " + " ,vid " + " ,aid "
		 + " ,mcid " + " ,showmessage " 
		 + " ,msgdesc"

		 + " ,customDetail"
		 + " , customDetail2"
		 + " ,mcdescription"
		 + " ,vway"
		 + " , vipxmlpath"
		 + " , xmlpath"
		 + " , zipcode"
		 + " ,latitude "
		 + " , longitude "
		 + " ,share "
		 + " ,vcardtype "
		 + " ,ispay "
		 + ", vcat "

		 + " ,userUploadVipDBHelper.uid"
		 + " ,userUploadVipDBHelper.realName"
		 + " ,userUploadVipDBHelper.frontImageSrc"
		 + " ,userUploadVipDBHelper.userImage"
		 + " ,userUploadVipDBHelper.oppositeImageSrc"
		 + " ,userUploadVipDBHelper.usercount"
		 + " ,userUploadVipDBHelper.recName"
		 + " ,userUploadVipDBHelper.recTime "
		 + " ,userUploadVipDBHelper.isupdate"
		 + ",vipcardtype ";
	}

}
