/*
 * Stand-in for the viewfinder overlay of zxing's Android scanner as the app's copy has it (vendor SDK,
 * not served by any registry): a plain view that draws nothing of its own; it only keeps
 * whether the scan frame is to be drawn.
 */
package com.google.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {

	private boolean iscandraw = true;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	public void setiscandraw(boolean iscandraw) {
		this.iscandraw = iscandraw;
		invalidate();
	}
}
