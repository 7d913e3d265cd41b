/*
 * Base for the merchant card list screen. It lays out a searchable pull-down list with a loading
 * placeholder, keeps the card rows in vipMapList, and tracks an inclusive paging window. Pull-down
 * and pull-up both end in the subclass's refreshData: a pull-down first resets the window, while a
 * pull-up queries as the window stands.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 带分类和搜索栏的分页下拉列表父类（商家会员卡）。
 * The layout holds the category button, the search box and the pull-down list. The window
 * pageStart..pageEnd is inclusive (0..9 is one page of 10); subclasses query in refreshData and
 * report back through refreshComplete, footRefreshComplete or noMoreData.
 */
public class BaseListActivity extends Activity implements PullDownView.OnPullDownListener {

	private PullDownView mPullDownView;
	ListView listView;
	EmptyView emptyView;
	int pageStart = 0;
	int pageEnd = 9;
	int pageSize;
	boolean isRefresh = false;

	/**
	 * Rows for the subclass; this class never reads or clears the list itself.
	 */
	ArrayList<WeakHashMap<String, Object>> vipMapList = new ArrayList<WeakHashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh);
		mPullDownView = (PullDownView) findViewById(R.id.pulldownview);
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		// 0..9 gives a pageSize of 10, the step used by nextPage.
		pageSize = pageEnd - pageStart + 1;
		// The loading text stays until the list has rows; after that the list hides it.
		emptyView = new EmptyView(this, getString(R.string.loading));
		addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		listView.setEmptyView(emptyView);
	}

	/**
	 * 重设分页参数，重新查询数据
	 */
	protected void refresh() {
		pageStart = 0;
		pageEnd = 9;
		// isRefresh tells the subclass to replace its rows rather than append; this class never
		// sets it back to false.
		isRefresh = true;
		refreshData();
	}

	/**
	 * 查询数据，由子类实现
	 */
	protected void refreshData() {
	}

	/**
	 * 分页参数移到下一页
	 */
	protected void nextPage() {
		pageStart += pageSize;
		// With pageSize 10, 10..19 becomes 20..29.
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

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onMore() {
		// Does not call nextPage; the subclass moves the window after a successful load.
		refreshData();
	}
}
