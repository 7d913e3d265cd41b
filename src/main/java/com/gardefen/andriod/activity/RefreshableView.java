/*
 * Adds nothing to LinearLayout except the nested RefreshListener type; both constructors only pass
 * through to the parent class.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可刷新的容器。
 * The list screens only declare a RefreshListener for it (their pulls go through PullDownView),
 * so the view itself is a plain container that hands its listener a reference to itself.
 */
public class RefreshableView extends LinearLayout {

	/**
	 * 刷新回调
	 */
	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	public RefreshableView(Context context) {
		super(context);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
