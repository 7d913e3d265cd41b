/*
 * Holds no state or behaviour; it exists only as the outer type of ViewSwitchListener.
 */
package com.gardefen.andriod.activity;

import android.view.View;

/**
 * 横向翻页视图。
 * Only the type that a FlowIndicator is attached to and the switch callback it hears: nothing in
 * the app creates a ViewFlow.
 */
public class ViewFlow {

	/**
	 * 切换到另一页时的回调
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
