/*
 * Base for the favourites screens: it sets a custom title bar with a delete button over a
 * pull-down list and keeps an inclusive paging window that the subclass uses in refreshData. A
 * pull-down runs refresh (reset to the first page, then query), and a pull-up runs onMore (query
 * the current window). After loading, the subclass calls refreshComplete or footRefreshComplete,
 * and calls nextPage or addFooterViewByLocalData to move the window.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.util.DWConstants;

/**
 * 我的收藏（奖品、优惠）列表父类。
 * A custom title with the title text and the delete button over a pull-down list. The subclass
 * keeps its own rows and empty view; the paging window pageStart..pageEnd is inclusive.
 */
public class BaseFavoritesListActivity extends Activity implements PullDownView.OnPullDownListener {

	TextView titleText;
	Button deleteButton;
	CurrentUserDBHelper currentUserDBHelper;
	private PullDownView mPullDownView;
	ListView listView;
	int pageStart = 0;
	int pageEnd = 9;
	int pageSize;
	boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, or the custom title cannot be set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh_nosearch);
		// The title layout can only be attached after setContentView, which is why titleText and
		// deleteButton are looked up here.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.top_heaher);
		titleText = (TextView) findViewById(R.id.title);
		deleteButton = (Button) findViewById(R.id.top_delete);
		// This class extends Activity, not BaseActivity, so it opens its own current-user helper.
		currentUserDBHelper = new CurrentUserDBHelper(this, "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION);
		mPullDownView = (PullDownView) findViewById(R.id.pulldownview);
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		// 0..9 gives a pageSize of 10; nextPage and addFooterViewByLocalData both rely on this
		// value.
		pageSize = pageEnd - pageStart + 1;
	}

	protected void refresh() {
		pageStart = 0;
		pageEnd = 9;
		// isRefresh is only set here; the subclass reads it to replace its rows rather than append
		// to them.
		isRefresh = true;
		refreshData();
	}

	protected void refreshData() {
	}

	protected void nextPage() {
		// Moves the window forward by one page: 0..9 becomes 10..19.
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
	 * Rows come from the subclass's list through the adapter. A full page or more shows the footer
	 * and starts the next window after them (12 rows give 12..21); fewer hide it.
	 */
	protected void addFooterViewByLocalData() {
		// Counts only the data rows, without header and footer views, so the pull-down's own views
		// do not make a short list look full.
		int rows = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		if (rows >= pageSize) {
			mPullDownView.setShowFooter();
			pageStart = rows;
			pageEnd = rows + pageSize - 1;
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
		// The window is not moved here; the query uses whatever pageStart..pageEnd the subclass
		// last set.
		refreshData();
	}
}
