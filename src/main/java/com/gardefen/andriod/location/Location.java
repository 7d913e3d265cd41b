/*
 * Application class that sets up app-wide services when the process starts: a crash handler, a
 * location client with its listener, and two SQLite helpers. Each accepted location fix is stored
 * in BaiduMapUtil.location, and once a fix is already held, GPS is switched off when a non-GPS fix
 * arrives. Every location callback also runs setCity. setCity seeds the selected city only once,
 * using a "login" row as the marker, and falls back to 深圳 when no usable city name is known.
 */
package com.gardefen.andriod.location;

import android.app.Application;
import android.os.Vibrator;

import com.gardefen.andriod.activity.CrashHandler;
import com.gardefen.andriod.activity.db.helper.SystemDBHelper;
import com.gardefen.andriod.activity.db.helper.UserCitySelectDBHelper;
import com.gardefen.andriod.activity.util.BaiduMapUtil;
import com.gardefen.andriod.activity.util.CityUtil;
import com.gardefen.andriod.activity.util.UserCityUtil;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;

import java.sql.Date;

public class Location extends Application {
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public NotifyLister mNotifyer = null;
	public Vibrator mVibrator01;
	private SystemDBHelper systemDBHelper;
	public UserCitySelectDBHelper usercityselectDBHelper;

	@Override
	public void onCreate() {
		super.onCreate();
			CrashHandler crashHandler = CrashHandler.getInstance();
			 crashHandler.init(getApplicationContext());
			 // Reports stored by earlier runs are sent as soon as the crash handler is
			 // initialised.
			 crashHandler.sendPreviousReportsToServer();
			 
		mLocationClient = new LocationClient(getApplicationContext());
		// myListener is created when the field is initialised, so it already exists when it is
		// registered here.
		mLocationClient.registerLocationListener(myListener);

        systemDBHelper=new SystemDBHelper(Location.this, "SystemDBhelper", null, DWConstants.SQLLite_VERSION);
		usercityselectDBHelper=new UserCitySelectDBHelper(Location.this, "userCitySelectDBHelper", null, DWConstants.SQLLite_VERSION);
	}
	
	//设置默认城市
	public void setCity(){
		// The "login" row is inserted right away with today's date, so the body runs only on the
		// first call and later calls return at once.
		if (!systemDBHelper.getName("login")) {
			Date curDate = new Date(System.currentTimeMillis());// 当前时间
			String today = SystemUtil.date_formate7.format(curDate);
			systemDBHelper.insertsys(today, "login", "refresh");
			UserCityUtil.getUserCity(Location.this);
			if ( BaiduMapUtil.location!=null && usercityselectDBHelper.getCount("")!=0) {
				String city=BaiduMapUtil.location.getCity();
				if (city!=null&&!city.equals("")) {
					// The last character of the city name is dropped, so "深圳市" is stored as "深圳".
					CityUtil.updateCityValue(Location.this,city.substring(0, city.length()-1));
				}else {
					usercityselectDBHelper.save("深圳", "755", "S");
					CityUtil.updateCityValue(Location.this,"深圳");
				}
			} else {
				usercityselectDBHelper.save("深圳", "755", "S");
				CityUtil.updateCityValue(Location.this,"深圳");
			}
		}
		
	}

	public class NotifyLister extends BDNotifyListener {
		public void onNotify(BDLocation mlocation, float distance) {
			// Vibrates for 1000 ms. mVibrator01 must be assigned before a notification arrives.
			mVibrator01.vibrate(1000);
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix is accepted only if its type code is below 162 and is not 0, 63 or 67.
			// Rejected fixes still call setCity, so the default city is seeded even without a fix.
			if (location != null
					&& location.getLocType() != 0
					&& location.getLocType() != 167
					&& location.getLocType() != 63
					&& location.getLocType() != 67
					&& location.getLocType() < 162) {
				if (BaiduMapUtil.location != null&&location.getLocType() != 61) {//已有定位结果,且本次不是gps定位
					// After clearing the GPS option, the client is stopped and started again.
					if(mLocationClient.getLocOption().isOpenGps()){//关掉gps
						mLocationClient.getLocOption().setOpenGps(false);
						mLocationClient.stop();
						mLocationClient.start();
					}
				}
				BaiduMapUtil.location = location;
				setCity();
			}else{
				setCity();
			}
	    }

		public void onReceivePoi(BDLocation poiLocation) {
			// Uses the same acceptance filter as onReceiveLocation but never calls setCity, and
			// does nothing when a fix is rejected.
			if (poiLocation != null
					&& poiLocation.getLocType() != 0
					&& poiLocation.getLocType() != 167
					&& poiLocation.getLocType() != 63
					&& poiLocation.getLocType() != 67
					&& poiLocation.getLocType() < 162) {
				if (BaiduMapUtil.location != null&&poiLocation.getLocType() != 61) {//已有定位结果,且本次不是gps定位
					if(mLocationClient.getLocOption().isOpenGps()){//关掉gps
						mLocationClient.getLocOption().setOpenGps(false);
						mLocationClient.stop();
						mLocationClient.start();
					}
				}
				BaiduMapUtil.location = poiLocation;
			}
		}
	}

}
