/*
 * A ListView that adds no behaviour of its own; its two constructors let it be created in code or
 * inflated with XML attributes.
 */
package com.gardefen.andriod.activity.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 对话框中的列表
 * The list placed in the app's choice dialogs, built in code or inflated from a layout.
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
