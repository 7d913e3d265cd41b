/*
 * Keeps the position as currentItem plus scrollingOffset, the pixel shift away from that item.
 * Finger moves, flings and scroll() all feed pixel deltas into doScroll, which moves currentItem
 * by whole item heights and keeps the remainder as the offset. Flings and turns are driven by a
 * Scroller that a Handler polls every 10 ms. When a SCROLL run ends, justify starts a JUSTIFY run
 * to the nearest item, and its end calls finishScrolling. Item views are rebuilt on every measure
 * and draw, with old ones recycled.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件（抽奖转盘）。
 * Shows the adapter's items in a vertical wheel with the current item in the middle. It can be
 * dragged or flung (unless disabled), and scroll(items, time) turns it by a number of items over a
 * time; the change listeners hear every change of the current item, the scroll listeners the start
 * and the end of a turn. At the end of a turn the wheel settles on the nearest item. A cyclic wheel
 * wraps around its ends.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	private static final int JUSTIFY_DURATION = 400;

	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;

	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Item height in pixels, where 0 means not yet known; it is filled in from the first measured
	 * item view.
	 */
	private int itemHeight = 0;
	private boolean isCyclic = false;

	private WheelViewAdapter viewAdapter;
	private LinearLayout itemsLayout;
	/**
	 * Adapter index of the first view in itemsLayout. It can be negative or past the count, and
	 * onDraw needs it to place the current item.
	 */
	private int firstItem;
	/**
	 * Views taken out of itemsLayout wait here to be handed back to the adapter as convertView.
	 */
	private List<View> recycledItems = new LinkedList<View>();

	/**
	 * Positive means the content has moved down, toward earlier items; doScroll keeps it mostly
	 * within one item height.
	 */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private Scroller scroller;
	/**
	 * The Scroller's previous Y, from which each Handler tick takes its delta; it is reset to 0
	 * whenever a new run starts at 0.
	 */
	private int lastScrollY;
	private float lastTouchedY;
	private GestureDetector gestureDetector;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private Paint centerPaint;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Drags are applied in onTouchEvent itself; the detector is used to recognise
				// flings.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The velocity is negated, so the Scroller's Y falls as the finger moves down, and
				// the Handler's lastScrollY minus currY turns that back into a positive, downward
				// delta. The wide bounds leave only friction to stop the fling.
				scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				setNextMessage(MESSAGE_SCROLL);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		centerPaint = new Paint();
		centerPaint.setColor(Color.argb(0x40, 0xff, 0xa0, 0x00));
	}

	/**
	 * 插值器：滚动的快慢变化
	 */
	public void setInterpolator(Interpolator interpolator) {
		// The running Scroller is stopped before it is replaced, so the next fling, turn or
		// justify uses the new interpolator.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			// Unregistering from the old adapter stops its data changes from rebuilding this wheel
			// after the swap.
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidateWheel();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前条目；超出范围时循环滚轮取模，非循环滚轮忽略
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Example for a cyclic wheel of 10 items: index -3 becomes 7, and index 23 becomes
				// 3.
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			// The offset belonged to the old item, so it is dropped; doScroll saves it and
			// restores what is left around this call.
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidateWheel();
	}

	/**
	 * 滚动itemsToScroll个条目，用时time毫秒（正数向后）
	 */
	public void scroll(int itemsToScroll, int time) {
		// Example: 3 items of 50 px with an offset of 0 gives 150 px. A positive distance raises
		// the Scroller's Y, which the Handler turns into negative deltas that move toward later
		// items.
		int distance = itemsToScroll * getItemHeight() - scrollingOffset;
		scroller.forceFinished(true);
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, time);
		setNextMessage(MESSAGE_SCROLL);
		startScrolling();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void invalidateWheel() {
		// The current views go to the recycle list before removal, so the next buildItems can hand
		// them back to the adapter instead of creating new ones.
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			recycledItems.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	private int getItemHeight() {
		// Once known, the height is kept for the life of the view, even across adapter changes.
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getHeight() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getHeight();
			return itemHeight;
		}
		// Before any item is laid out, the view height is shared out evenly without being stored;
		// for example, 250 px with 5 visible items gives 50 px.
		if (getHeight() / visibleItems > 0) {
			return getHeight() / visibleItems;
		}
		// Not laid out yet: one pixel an item keeps the item arithmetic going.
		return 1;
	}

	// ---------------------------------------------------------------- items

	private boolean isValidItemIndex(int index) {
		int count = getItemsCount();
		// A cyclic wheel accepts any index, which getItemView then wraps into range.
		return count > 0 && (isCyclic || (index >= 0 && index < count));
	}

	private View getItemView(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		View convertView = recycledItems.isEmpty() ? null : recycledItems.remove(0);
		if (!isValidItemIndex(index)) {
			// Slots past either end of a non-cyclic wheel get the adapter's empty item, so the
			// current item stays in the middle row.
			return viewAdapter.getEmptyItem(convertView, itemsLayout);
		}
		while (index < 0) {
			index += count;
		}
		index %= count;
		return viewAdapter.getItem(index, convertView, itemsLayout);
	}

	/** Builds the item views from the first to the last one that can show now. */
	private void buildItems() {
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			recycledItems.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		// One row more than fits is built on each side so that partly shown edge rows exist; for
		// example, current item 10 with 5 visible gives items 7 to 13.
		int first = currentItem - visibleItems / 2 - 1;
		int last = currentItem + visibleItems / 2 + 1;
		int h = getItemHeight();
		// A scroll shifts the range by whole items and widens it by one row on the uncovered side;
		// for example, h 50 and offset 120 turn 7 to 13 into 4 to 11.
		if (h > 0 && scrollingOffset != 0) {
			int shift = scrollingOffset / h;
			first -= shift;
			last -= shift;
			if (scrollingOffset > 0) {
				first--;
			} else {
				last++;
			}
		}
		firstItem = first;
		for (int i = first; i <= last; i++) {
			View view = getItemView(i);
			if (view == null) {
				// no items yet: nothing to show, and no placeholder to hand back to the adapter later
				continue;
			}
			// addView throws for a view that already has a parent, so a reused view is detached
			// first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			itemsLayout.addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The items are rebuilt first so that their heights are known for the measurement below.
		buildItems();
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The height is unbounded so each item reports its natural height, and the width is capped
		// at the available width unless the parent leaves it open.
		itemsLayout.measure(
				widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
						: MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		int width = resolveSize(Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth()),
				widthMeasureSpec);
		// The wheel asks for visibleItems rows of the first item's height; for example, 5 rows of
		// 48 px give 240 px.
		int height = resolveSize(Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight()),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A plain View has no children, so itemsLayout is laid out by hand at this view's width;
		// onDraw repeats this after each rebuild.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, r - l, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		buildItems();
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
		int h = getItemHeight();
		canvas.save();
		// The current item's top, moved by the scroll offset, sits at the middle row.
		int top = (currentItem - firstItem) * h + (h - getHeight()) / 2;
		canvas.translate(0, -top + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		int center = getHeight() / 2;
		// The highlight band is drawn after the items, on top of them, one item tall around the
		// vertical centre.
		canvas.drawRect(0, center - h / 2, getWidth(), center + h / 2, centerPaint);
	}

	// ---------------------------------------------------------------- scrolling

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are still consumed while the wheel is disabled or empty, so the parent never
		// receives them.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			// A touch stops any running fling, turn or justify where it is, without notifying the
			// scroll listeners.
			scroller.forceFinished(true);
			clearMessages();
			break;
		case MotionEvent.ACTION_MOVE:
			int distanceY = (int) (event.getY() - lastTouchedY);
			if (distanceY != 0) {
				startScrolling();
				doScroll(distanceY);
				// lastTouchedY only advances once a whole pixel has been applied, so moves smaller
				// than a pixel add up.
				lastTouchedY = event.getY();
			}
			break;
		default:
			break;
		}
		// A release that the detector takes as a fling is left to the fling animation; any other
		// release settles the wheel at once.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private void doScroll(int delta) {
		int h = getItemHeight();
		// Example: a non-cyclic wheel of 10, h 50, currentItem 3, offset 30 and delta 90 gives
		// 120, so count is 2 and pos is 1; currentItem becomes 1 and 20 px remain.
		scrollingOffset += delta;
		int count = scrollingOffset / h;
		int pos = currentItem - count;
		int itemCount = getItemsCount();
		if (isCyclic && itemCount > 0) {
			while (pos < 0) {
				pos += itemCount;
			}
			pos %= itemCount;
		} else {
			// Past the start, count is clamped so that pos is 0, and the leftover offset is zeroed
			// below; past the end, the same happens at the last item.
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemCount) {
				count = currentItem - itemCount + 1;
				pos = itemCount - 1;
			}
		}
		// setCurrentItem zeroes scrollingOffset, so the value is saved here and the whole items
		// are subtracted afterwards.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * h;
		if (!isCyclic && ((pos == 0 && scrollingOffset > 0) || (pos == itemCount - 1 && scrollingOffset < 0))) {
			// A plain wheel stops at its ends.
			scrollingOffset = 0;
		}
		if (scrollingOffset > getHeight() && getHeight() > 0) {
			// For example, with a height of 250, an offset of 600 becomes 350.
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	private void startScrolling() {
		// Listeners hear the start once per turn, however many moves or messages follow, until
		// finishScrolling clears the flag.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void justify() {
		int offset = scrollingOffset;
		int h = getItemHeight();
		int count = getItemsCount();
		// Past half an item the wheel settles on the next item in that direction.
		boolean needToIncrease = offset > 0 ? (isCyclic || currentItem > 0) : (isCyclic || currentItem < count - 1);
		if (needToIncrease && Math.abs(offset) > h / 2) {
			// Example with h 50: an offset of 30 becomes -20, so the wheel moves on 20 px to the
			// neighbouring item; an offset of 20 stays, and the wheel moves 20 px back.
			offset = offset > 0 ? offset - h : offset + h;
		}
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, offset, JUSTIFY_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			// Within one pixel of the item the wheel counts as settled, and the listeners hear the
			// end at once.
			finishScrolling();
		}
	}

	private void finishScrolling() {
		scrollingOffset = 0;
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private void setNextMessage(int message) {
		// Only one animation message is pending at a time, so a new fling or turn replaces the
		// previous chain rather than running beside it.
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/**
	 * A Handler built with no arguments uses the looper of the thread that creates the view, so
	 * each tick runs on that thread.
	 */
	private Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// A fling that has nearly stopped ends here rather than crawling on.
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				// Each tick posts itself again 10 ms later with the same kind, until the Scroller
				// is done.
				animationHandler.sendEmptyMessageDelayed(msg.what, 10);
			} else if (msg.what == MESSAGE_SCROLL) {
				// A finished fling or turn hands over to justify, which may start a JUSTIFY run; a
				// finished JUSTIFY run ends the turn.
				justify();
			} else {
				finishScrolling();
			}
		}
	};
}
