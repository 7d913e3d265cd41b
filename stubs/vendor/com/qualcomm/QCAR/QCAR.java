/*
 * Stand-in for Vuforia's QCAR class (vendor SDK with a native library, not served by any
 * registry): the render-surface notifications do nothing, as there is no tracker behind them.
 */
package com.qualcomm.QCAR;

public class QCAR {

	public static void onSurfaceCreated() {
	}

	public static void onSurfaceChanged(int width, int height) {
	}
}
