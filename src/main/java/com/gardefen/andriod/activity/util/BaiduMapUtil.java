/*
 * Gives the app one shared entry point to start location updates and read the newest fix.
 */
package com.gardefen.andriod.activity.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.gardefen.andriod.location.Location;

/**
 * 百度定位
 * Holds the last accepted fix (Location's listener writes it) and starts the Application's
 * location client, which Location creates but does not start itself.
 */
public class BaiduMapUtil {

	/** 最近一次定位结果, null until the first accepted fix */
	public static BDLocation location;

	public static void init(Context context) {
		Context app = context.getApplicationContext();
		// Without the Location application or its client, init does nothing and location stays as
		// it was.
		if (!(app instanceof Location)) {
			return;
		}
		LocationClient client = ((Location) app).mLocationClient;
		if (client == null) {
			return;
		}
		// GPS starts on; Location switches it off once a network fix follows an earlier one.
		client.getLocOption().setOpenGps(true);
		client.start();
	}
}
