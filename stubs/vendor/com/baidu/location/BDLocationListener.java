/*
 * Stand-in for Baidu location's BDLocationListener (vendor SDK, not served by any registry): the
 * receiver of the fixes a LocationClient delivers.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
