/*
 * Listener for a ViewFlow indicator: receives scroll offsets and the ViewFlow to track.
 */
package com.gardefen.andriod.activity;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener{

	public void onScrolled(int h, int v, int oldh, int oldv);
	public void setViewFlow(ViewFlow view);
}
