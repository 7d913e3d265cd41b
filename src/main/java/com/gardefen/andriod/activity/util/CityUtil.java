/*
 * Reads and writes the chosen city through SystemDBHelper and maps it to an id through
 * UserCitySelectDBHelper; each call opens its own helper.
 */
package com.gardefen.andriod.activity.util;

import android.content.Context;

import com.gardefen.andriod.activity.db.helper.SystemDBHelper;
import com.gardefen.andriod.activity.db.helper.UserCitySelectDBHelper;
import com.gardefen.andriod.util.DWConstants;

/**
 * 当前城市
 * The chosen city name is kept as a row of the system table (name "city", type "city", the name
 * in its value column), which clearing the cache leaves alone.
 */
public class CityUtil {

	private static final String CITY = "city";

	/**
	 * 当前选择的城市名称, "" when none has been chosen
	 */
	public static String selectCityValue(Context context) {
		SystemDBHelper systemDBHelper = new SystemDBHelper(context, "SystemDBhelper", null, DWConstants.SQLLite_VERSION);
		String city = systemDBHelper.selectValue(CITY, CITY);
		// A missing row reads as "", which selectCityid then looks up like any name.
		return city == null ? "" : city;
	}

	/**
	 * 修改当前城市
	 */
	public static void updateCityValue(Context context, String city) {
		SystemDBHelper systemDBHelper = new SystemDBHelper(context, "SystemDBhelper", null, DWConstants.SQLLite_VERSION);
		// When getName(CITY) is true the row is updated; otherwise it is inserted.
		if (systemDBHelper.getName(CITY)) {
			systemDBHelper.update(city, CITY, CITY);
		} else {
			systemDBHelper.insertsys(city, CITY, CITY);
		}
	}

	/**
	 * 当前城市的id (its area code in the city table), 0 when the city is not listed
	 */
	public static int selectCityid(Context context) {
		UserCitySelectDBHelper userCitySelectDBHelper = new UserCitySelectDBHelper(context, "userCitySelectDBHelper", null,
				DWConstants.SQLLite_VERSION);
		// The id comes from the stored name, so it follows the last updateCityValue.
		return userCitySelectDBHelper.selectCityiId(selectCityValue(context));
	}
}
