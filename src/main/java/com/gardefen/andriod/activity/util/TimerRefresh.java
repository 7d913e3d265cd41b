package com.gardefen.andriod.activity.util;

import android.content.Context;

import com.gardefen.andriod.activity.db.helper.SystemDBHelper;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;

import java.util.Date;

/**
 * 定时刷新
 * Tells whether the cache named by key is due for its daily refresh. The day of the last refresh
 * is kept as a "refresh" row of the system table (yyyyMMdd, read back by selectday).
 */
public class TimerRefresh {

	private static final String TYPE = "refresh";

	/**
	 * @return true the first time it is asked on a new day, which also records today
	 */
	public static boolean refresh(Context context, String key) {
		SystemDBHelper systemDBHelper = new SystemDBHelper(context, "SystemDBhelper", null, DWConstants.SQLLite_VERSION);
		String today = SystemUtil.date_formate7.format(new Date());
		int day = systemDBHelper.selectday(key, TYPE);
		if (String.valueOf(day).equals(today)) {
			return false;
		}
		if (day == 0) {
			systemDBHelper.insertsys(today, key, TYPE);
		} else {
			systemDBHelper.update(today, key, TYPE);
		}
		return true;
	}
}
