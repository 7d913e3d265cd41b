/*
 * Stand-in for Baidu location's LocationClientOption (vendor SDK, not served by any registry): the
 * client's settings; only whether GPS is on.
 */
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps = false;

	public boolean isOpenGps() {
		return openGps;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}
}
