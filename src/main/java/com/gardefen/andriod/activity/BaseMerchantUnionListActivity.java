/*
 * Base for the allied-merchant list: a custom title bar over a pull-down list, with a loading
 * placeholder, a cache of rows and an inclusive paging window. The subclass calls initTitle after
 * onCreate to fill in the title bar and implements refreshData and clearData. Pull-down resets the
 * window and queries again; pull-up queries the current window.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 合盟商家列表父类。
 * A custom title (set by initTitle) over a pull-down list. The paging window pageStart..pageEnd
 * is inclusive; subclasses query in refreshData and drop their cache in clearData.
 */
public class BaseMerchantUnionListActivity extends Activity implements PullDownView.OnPullDownListener {

	TextView titleText;
	Button rightBtn;
	private PullDownView mPullDownView;
	ListView listView;
	EmptyView emptyView;
	int pageStart = 0;
	int pageEnd = 9;
	int pageSize;
	boolean isRefresh = false;
	ArrayList<HashMap<String, Object>> merchantUnionMapList = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Required before super.onCreate and setContentView so the custom title bar can be
		// attached.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh_nosearch);
		// The title views exist only after this call, which is why initTitle must run after
		// onCreate.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.top_heaher);
		mPullDownView = (PullDownView) findViewById(R.id.pulldownview);
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		pageSize = pageEnd - pageStart + 1;
		emptyView = new EmptyView(this, getString(R.string.loading));
		addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		listView.setEmptyView(emptyView);
	}

	/**
	 * 初始化顶部栏
	 */
	void initTitle() {
		// Uses the top_heaher title layout: the title is set to the fixed text and its delete
		// button is hidden.
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("合盟商家");
		rightBtn = (Button) findViewById(R.id.top_delete);
		rightBtn.setVisibility(View.GONE);
	}

	protected void refresh() {
		pageStart = 0;
		// Goes back to the first ten rows; the cache is not cleared here, so clearData is the
		// subclass's step.
		pageEnd = 9;
		isRefresh = true;
		refreshData();
	}

	protected void refreshData() {
	}

	/**
	 * 清除已有的数据
	 */
	protected void clearData() {
	}

	protected void nextPage() {
		// Moves both ends by pageSize, so 0..9 becomes 10..19.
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
	 * A full page of cached rows or more shows the footer, and the next window starts after them;
	 * fewer hide it.
	 */
	protected void addFooterViewByLocalData() {
		// For example, 10 cached rows show the footer and set the window to 10..19; 7 rows hide
		// it.
		if (merchantUnionMapList.size() >= pageSize) {
			mPullDownView.setShowFooter();
			pageStart = merchantUnionMapList.size();
			pageEnd = merchantUnionMapList.size() + pageSize - 1;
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
		// Queries the current window unchanged.
		refreshData();
	}
}
