/*
 * Horizontal pager driven by a Scroller: touch handling decides the target page, snapToScreen
 * starts the animation, and computeScroll applies it frame by frame. mCurScreen is the single page
 * index shared by layout, touch and snapping. onInterceptTouchEvent and onTouchEvent share
 * mTouchState and the last touch position.
 */
package com.gardefen.andriod.activity.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.gardefen.andriod.util.DWConstantVariable;

/**
 * 引导页左右滑动布局
 * Lays its children side by side, one screen wide each, and pages between them: a drag moves the
 * pages with the finger, and on release a quick fling goes one page on or back while a slow drag
 * settles on the page that shows most. Each page reached is reported through
 * OnViewChangeListener.OnViewChange(index), also when a fling tries to go past the first or last
 * page. Reaching the last page sets DWConstantVariable.splashlogin, the flag SplashActivity reads to
 * leave the guide on the next page change.
 */
public class MyScrollLayout extends ViewGroup {

	/**
	 * Fling threshold in pixels per second, compared with the velocity measured per 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchSlop;
	/**
	 * REST lets children get touches; SCROLLING makes this view take them.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private float mLastMotionY;
	private OnViewChangeListener mOnViewChangeListener;

	public MyScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mCurScreen = 0;
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets the parent's own spec, so with an exact width each page is as wide
			// as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			// GONE children take no width, so later pages move left.
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// Keeps the current page in view after a size change.
		if (changed && mScroller.isFinished()) {
			// Scroll offset = page index times width: page 2 of a 480-pixel view sits at 960.
			scrollTo(mCurScreen * (r - l), 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Asks for another frame until the Scroller ends.
			postInvalidate();
		}
	}

	/**
	 * 滑动到指定页; an index outside the pages goes to the nearest one.
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Distance from the current offset to the page's left edge.
		final int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// Duration is twice the distance in ms: a full 480-pixel page takes 960 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		// The index changes at once, before the animation ends.
		mCurScreen = whichScreen;
		if (getChildCount() > 0 && mCurScreen == getChildCount() - 1) {
			DWConstantVariable.splashlogin = true;
		}
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		// Before the first layout the width is 0, so the current page is kept instead of dividing
		// by zero.
		if (screenWidth == 0) {
			snapToScreen(mCurScreen);
			return;
		}
		// Rounds the offset to the nearest page: with width 480, offset 700 gives (700+240)/480 =
		// 1, offset 730 gives 2.
		snapToScreen((getScrollX() + screenWidth / 2) / screenWidth);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once scrolling, every move is taken without further checks.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch during a running animation is taken at once, so the finger can catch the
			// moving pages.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a mostly horizontal move beyond the slop is taken from the children.
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			final int yDiff = (int) Math.abs(mLastMotionY - y);
			if (xDiff > mTouchSlop && xDiff > yDiff) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger moving left gives a positive delta and scrolls toward the next page.
			final int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			// Positive is a move to the right.
			final int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY) {
				// 向右快速滑动, 回到上一页
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				// 向左快速滑动, 进入下一页
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// The tracker is released after each gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Always true so the rest of the gesture keeps coming here.
		return true;
	}

	/**
	 * One listener only; a new one replaces the old, and null stops the reports.
	 */
	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
}
