package com.gardefen.andriod.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向翻页视图。
 * Shows the adapter's views one screen wide, side by side; a horizontal swipe or fling moves to
 * the neighbouring view. Only the views within sidebuffer (attribute, default 2) of the current one
 * are kept. An attached FlowIndicator follows the scrolling and, like the ViewSwitchListener,
 * hears each switch.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * 切换到另一页时的回调
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private static final int SNAP_VELOCITY = 1000;

	private Adapter mAdapter;
	private int mSideBuffer = 2;
	private int mCurrentScreen;
	private int mFirstPosition;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private boolean mDragging;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private ViewSwitchListener mViewSwitchListener;
	private FlowIndicator mIndicator;
	private int mNextScreen = -1;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews(mFirstPosition + mCurrentScreen);
		}

		@Override
		public void onInvalidated() {
			resetViews(mFirstPosition + mCurrentScreen);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		resetViews(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentScreen < getChildCount() ? getChildAt(mCurrentScreen) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mFirstPosition + mCurrentScreen;
	}

	@Override
	public void setSelection(int position) {
		resetViews(position);
	}

	/** Rebuilds the kept views around position and jumps there without scrolling. */
	private void resetViews(int position) {
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			mFirstPosition = 0;
			mCurrentScreen = 0;
			requestLayout();
			return;
		}
		int count = mAdapter.getCount();
		position = Math.max(0, Math.min(position, count - 1));
		mFirstPosition = Math.max(0, position - mSideBuffer);
		int last = Math.min(count - 1, position + mSideBuffer);
		for (int i = mFirstPosition; i <= last; i++) {
			addChild(mAdapter.getView(i, null, this), -1);
		}
		mCurrentScreen = position - mFirstPosition;
		requestLayout();
		notifySwitched();
	}

	private void addChild(View child, int index) {
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		addViewInLayout(child, index, lp, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
			childLeft += childWidth;
		}
		if (mScroller.isFinished()) {
			scrollTo(mCurrentScreen * getWidth(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				int maxX = (getChildCount() - 1) * getWidth();
				int newX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
				scrollTo(newX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					snapToDestination();
				}
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		snapToScreen((getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		mNextScreen = screen;
		int delta = screen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != -1) {
			int position = mFirstPosition + mNextScreen;
			mNextScreen = -1;
			if (position != mFirstPosition + mCurrentScreen) {
				// Keeps only the views within the side buffer of the new position.
				resetViews(position);
			}
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// The indicator sees the scroll as if every item were laid out from position 0.
			int offset = mFirstPosition * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	private void notifySwitched() {
		View view = getSelectedView();
		int position = getSelectedItemPosition();
		if (mIndicator != null) {
			mIndicator.onSwitched(view, position);
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(view, position);
		}
	}
}
