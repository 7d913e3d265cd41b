package com.gardefen.andriod.activity.util;

/**
 * MyScrollLayout 翻页监听
 */
public interface OnViewChangeListener {
	/**
	 * @param view the index of the page that was reached
	 */
	void OnViewChange(int view);
}
