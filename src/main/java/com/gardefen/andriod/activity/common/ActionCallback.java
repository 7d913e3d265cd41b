/*
 * Receives one string result from a dialog, such as entered text or a chosen position.
 */
package com.gardefen.andriod.activity.common;

public interface ActionCallback {
	
	abstract void callback(String result);

}
