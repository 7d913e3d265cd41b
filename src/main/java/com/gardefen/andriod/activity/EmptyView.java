/*
 * Placeholder message view built in code, showing the given text centred in black at 16sp with
 * side padding.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.widget.TextView;

/**
 * 空白提示视图
 *
 */

public class EmptyView extends TextView {

	public EmptyView(Context context,String txt) {

		super(context);
		
		setText(txt);
		setGravity(android.view.Gravity.CENTER);
		setTextSize(16);
		setTextColor(getResources().getColor(R.color.black));
		setPadding(18, 0, 18, 0);
	}
}
