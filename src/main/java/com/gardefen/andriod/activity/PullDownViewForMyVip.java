/*
 * Subclasses PullDownView to swap in the card list and add its search row. The casts to
 * ScrollOverListViewForMyVip assume that mListView holds the view returned by createListView.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

/**
 * 我的会员卡列表的下拉刷新控件。
 * The same pull-down header and "more" footer as PullDownView, over a ScrollOverListViewForMyVip
 * whose search bar is the second header row, so card positions start at 2. No pull starts while
 * the list is in sort (drag) mode.
 */
public class PullDownViewForMyVip extends PullDownView {

	public PullDownViewForMyVip(Context context) {
		super(context);
	}

	public PullDownViewForMyVip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	ListView createListView(Context context) {
		return new ScrollOverListViewForMyVip(context);
	}

	@Override
	void addExtraHeaders(LayoutInflater inflater) {
		((ScrollOverListViewForMyVip) mListView).addSearchHeader(inflater);
	}

	@Override
	boolean canPull() {
		// Sort mode takes priority: while rows are being dragged into a new order, a downward drag
		// must not also open the refresh header, whatever the base class would allow.
		return !((ScrollOverListViewForMyVip) mListView).isSorting() && super.canPull();
	}

	@Override
	public ScrollOverListViewForMyVip getListView() {
		return (ScrollOverListViewForMyVip) mListView;
	}
}
