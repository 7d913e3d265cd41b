/*
 * Stand-in for Baidu location's BDNotifyListener (vendor SDK, not served by any registry): the
 * base of a listener for reaching a set position. The stand-in never notifies one.
 */
package com.baidu.location;

public abstract class BDNotifyListener {

	public void onNotify(BDLocation location, float distance) {
	}
}
