/*
 * Stand-in for Baidu location's BDLocation (vendor SDK, not served by any registry): one position
 * fix as LocationClient delivers it.
 */
package com.baidu.location;

public class BDLocation {

	double latitude;
	double longitude;
	String city;
	/** 61 for a GPS fix, 161 for a network fix. */
	int locType;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public int getLocType() {
		return locType;
	}
}
