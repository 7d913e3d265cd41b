package com.gardefen.andriod.activity;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() and onScrollingFinished() methods are called when wheel view scrolling starts and finishes
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling is started.
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling is finished.
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
