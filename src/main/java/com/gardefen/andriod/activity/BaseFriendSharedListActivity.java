/*
 * Base for the share-record screens: a pull-down list with a loading placeholder, a row cache in
 * mapList and an inclusive paging window. A pull-down resets the window to 0..9 and queries again;
 * a pull-up queries the current window. addFooterViewByLocalData moves the window to just past the
 * cached rows, or hides the footer when there is less than a page.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 分享记录列表父类。
 * The layout holds the record count title and the pull-down list. The paging window
 * pageStart..pageEnd is inclusive; subclasses query in refreshData.
 */
public class BaseFriendSharedListActivity extends Activity implements PullDownView.OnPullDownListener {

	private PullDownView mPullDownView;
	ListView listView;
	EmptyView emptyView;
	int pageStart = 0;
	int pageEnd = 9;
	int pageSize;
	boolean isRefresh = false;
	/**
	 * The subclass fills this list, and its size decides the next window in
	 * addFooterViewByLocalData.
	 */
	ArrayList<WeakHashMap<String, Object>> mapList = new ArrayList<WeakHashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_shared_record);
		mPullDownView = (PullDownView) findViewById(R.id.pulldownview);
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		// With the starting window 0..9, pageSize is 10.
		pageSize = pageEnd - pageStart + 1;
		emptyView = new EmptyView(this, getString(R.string.loading));
		// Added over the content view so it can cover the list area.
		addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// The list shows the loading view while it has no rows and hides it once rows arrive.
		listView.setEmptyView(emptyView);
	}

	protected void refresh() {
		pageStart = 0;
		pageEnd = 9;
		// Marks a full reload, so the subclass replaces mapList rather than appending to it.
		isRefresh = true;
		refreshData();
	}

	protected void refreshData() {
	}

	protected void nextPage() {
		// Adds one page to both ends of the window, so 0..9 becomes 10..19.
		pageStart += pageSize;
		pageEnd += pageSize;
	}

	protected void refreshComplete() {
		mPullDownView.RefreshComplete();
	}

	protected void footRefreshComplete() {
		mPullDownView.notifyDidMore();
		mPullDownView.setShowFooter();
	}

	protected void noMoreData() {
		mPullDownView.setHideFooter();
	}

	/**
	 * A full page of cached rows or more shows the footer, and the next window starts after them
	 * (12 rows give 12..21); fewer hide it.
	 */
	protected void addFooterViewByLocalData() {
		if (mapList.size() >= pageSize) {
			mPullDownView.setShowFooter();
			pageStart = mapList.size();
			pageEnd = mapList.size() + pageSize - 1;
		} else {
			noMoreData();
		}
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onMore() {
		// Queries the window as the subclass last left it; nothing moves it here.
		refreshData();
	}
}
