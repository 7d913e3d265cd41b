/*
 * Tracks one drag at a time. onInterceptTouchEvent claims a DOWN on a card row and records its
 * position and row view. onTouchEvent then scrolls near the edges on MOVE and reports the drop on
 * UP. endDrag resets both fields on UP, on CANCEL, or when sort mode is switched off. Outside sort
 * mode, every touch goes to ListView unchanged.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 我的会员卡列表：带搜索栏的ListView，排序模式下可拖动条目重新排列。
 * In sort mode (iscanbesort(true)) a row pressed and released over another row reports
 * drop(from, to) with both list positions, header rows included; the owner reorders its data.
 * Header rows (the pull-down header and the search bar) can neither be dragged nor be a target.
 */
public class ScrollOverListViewForMyVip extends ListView {

	/**
	 * 拖动结束的回调，from和to是列表中的位置
	 */
	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private boolean mCanBeSort = false;
	private int mDragPosition = INVALID_POSITION;
	private View mDragView;

	private TextView mSearchText;
	private View mSearchBtn;

	public ScrollOverListViewForMyVip(Context context) {
		super(context);
	}

	public ScrollOverListViewForMyVip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the search bar as a header row. */
	void addSearchHeader(LayoutInflater inflater) {
		// The false argument to addHeaderView makes the search row unselectable, so it is never
		// treated as a card.
		View searchView = inflater.inflate(R.layout.myvipsearch_layout, null);
		mSearchText = (TextView) searchView.findViewById(R.id.search_text);
		mSearchBtn = searchView.findViewById(R.id.search_btn);
		addHeaderView(searchView, null, false);
	}

	/**
	 * 搜索框中的文字
	 */
	public String getSearchTxt() {
		if (mSearchText == null) {
			return "";
		}
		return mSearchText.getText().toString().trim();
	}

	public void setSearchBtnListener(View.OnClickListener listener) {
		if (mSearchBtn != null) {
			mSearchBtn.setOnClickListener(listener);
		}
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	/**
	 * 是否可以拖动排序
	 */
	public void iscanbesort(boolean canBeSort) {
		mCanBeSort = canBeSort;
		if (!canBeSort) {
			endDrag();
		}
	}

	boolean isSorting() {
		return mCanBeSort;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mCanBeSort && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (isDraggable(position)) {
				mDragPosition = position;
				// getChildAt counts only visible children, so the list position is converted to a
				// child index; for example, position 5 with first visible position 3 is child 2.
				mDragView = getChildAt(position - getFirstVisiblePosition());
				if (mDragView != null) {
					mDragView.setPressed(true);
				}
				// Returning true takes the rest of the gesture away from the rows, so the
				// following MOVE and UP events arrive at onTouchEvent.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mCanBeSort || mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Near the top or bottom edge the list scrolls one row, so far rows can be reached.
			int y = (int) ev.getY();
			// The scroll zones are the top and bottom eighths; on an 800-pixel list, a finger
			// above y 100 or below y 700 moves the list one row per MOVE event.
			int edge = getHeight() / 8;
			int first = getFirstVisiblePosition();
			if (y < edge && first > 0) {
				setSelectionFromTop(first - 1, 0);
			} else if (y > getHeight() - edge && getLastVisiblePosition() < getCount() - 1) {
				setSelectionFromTop(first + 1, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			int from = mDragPosition;
			// The drag state is cleared before the listener runs. A drop on a header, a footer,
			// empty space or the starting row reports nothing.
			endDrag();
			if (isDraggable(to) && to != from && mDropListener != null) {
				mDropListener.drop(from, to);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private boolean isDraggable(int position) {
		// Headers take the first positions and footers the last; with two headers and one footer
		// in a count of 10, positions 2 to 8 qualify.
		return position != INVALID_POSITION && position >= getHeaderViewsCount()
				&& position < getCount() - getFooterViewsCount();
	}

	private void endDrag() {
		if (mDragView != null) {
			mDragView.setPressed(false);
			mDragView = null;
		}
		mDragPosition = INVALID_POSITION;
	}
}
