/*
 * Stand-in for Baidu location's LocationClient (vendor SDK, not served by any registry): a device
 * stand-in. Each start() delivers one fix to the registered listeners, posted to the main looper
 * as the SDK's callback would come. The fix is read from the system properties
 * stub.location.latitude, stub.location.longitude and stub.location.city, with the app's own
 * default (22.546054, 114.025974, 深圳市: FeedBackActivity's coordinates and Location's city, which
 * Location stores without its last character) where one is not set. Its type is 61 (GPS) while the
 * option has GPS on, else 161 (network).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final double DEFAULT_LATITUDE = 22.546054;
	private static final double DEFAULT_LONGITUDE = 114.025974;
	private static final String DEFAULT_CITY = "深圳市";

	private final LocationClientOption option = new LocationClientOption();
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;

	/**
	 * The context is ignored here and no location service is bound, whereas the SDK's client uses
	 * its context to reach one.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					BDLocation location = currentFix();
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation currentFix() {
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(System.getProperty("stub.location.latitude",
				String.valueOf(DEFAULT_LATITUDE)));
		location.longitude = Double.parseDouble(System.getProperty("stub.location.longitude",
				String.valueOf(DEFAULT_LONGITUDE)));
		location.city = System.getProperty("stub.location.city", DEFAULT_CITY);
		location.locType = option.isOpenGps() ? 61 : 161;
		return location;
	}
}
