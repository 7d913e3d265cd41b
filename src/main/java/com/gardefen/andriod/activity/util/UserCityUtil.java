/*
 * Reads the bundled city list line by line and passes each well-formed line to
 * UserCitySelectDBHelper.save as its three fields, in file order.
 */
package com.gardefen.andriod.activity.util;

import android.content.Context;

import com.gardefen.andriod.activity.db.helper.UserCitySelectDBHelper;
import com.gardefen.andriod.util.DWConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 城市列表
 * Fills the city table from the list shipped with the app (assets/city.txt, one city a line:
 * name,id,first letter). Cities already stored are kept as they are.
 */
public class UserCityUtil {

	private static final String CITY_FILE = "city.txt";

	public static void getUserCity(Context context) {
		UserCitySelectDBHelper userCitySelectDBHelper = new UserCitySelectDBHelper(context, "userCitySelectDBHelper", null,
				DWConstants.SQLLite_VERSION);
		BufferedReader reader = null;
		try {
			// The file is decoded as UTF-8, so it must be saved in that encoding for the city
			// names to read correctly.
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CITY_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] city = line.trim().split(",");
				// Blank lines and lines without exactly three comma-separated fields are skipped
				// without notice.
				if (city.length == 3) {
					userCitySelectDBHelper.save(city[0].trim(), city[1].trim(), city[2].trim());
				}
			}
		} catch (Exception e) {
			// Any error ends the read; cities saved before it stay in the table.
			e.printStackTrace();
		} finally {
			// The reader is closed on every path, including after an error.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
