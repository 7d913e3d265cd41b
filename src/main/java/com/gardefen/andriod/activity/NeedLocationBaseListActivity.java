/*
 * Base for the pull-down list screens. It sets the custom title, binds the pull-down list with a
 * full-screen empty view, and keeps a ten-row paging window. A pull routes to refresh(), which
 * rewinds the window to 0–9 and sets isRefresh and isPush; a load-more calls refreshData with the
 * window as it stands. refreshData and clearData are empty hooks here, and the footer helpers
 * report whether another page exists.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 需要获取地理位置的父类
 *
 */
public class NeedLocationBaseListActivity extends Activity implements PullDownView.OnPullDownListener {
	Button myVipBtn;
	TextView titleText;
	private PullDownView mPullDownView;
	ListView listView;
	LinearLayout categoryLinerLayout;
	EmptyView emptyView;
	WebPicAdapter adapter;
	int pageStart = 0;
	int pageEnd = 9;
	int pageSize;
	ArrayList<WeakHashMap<String, Object>> mapList = new ArrayList<WeakHashMap<String, Object>>();
	boolean isRefresh = false;

	boolean isPush = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh_nosearch);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.top_heaher);

		initF();
	}
	void initF(){
		mPullDownView = (PullDownView) findViewById(R.id.pulldownview);
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		initTitle();
		// Inclusive bounds give pageSize 10, and nextPage steps both ends by it.
		pageSize=pageEnd-pageStart+1;
		emptyView = new EmptyView(this,getString(R.string.loading));
		addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		listView.setEmptyView(emptyView);
	}

	/**
	 * 初始化顶部栏
	 */
	void initTitle() {
		titleText = (TextView) findViewById(R.id.title);
		myVipBtn = (Button) findViewById(R.id.top_delete);
		// The top_delete button is hidden on these screens.
		myVipBtn.setVisibility(View.GONE);
	}
	
	protected void refresh() {
		pageStart = 0;
		pageEnd = 9;
		isRefresh = true;
		isPush = true;
		refreshData();
	}

	protected void refreshData() {

	}
	
	/**
	 * 清除已有的数据重新加载
	 */
	protected void clearData(){
		
	}

	protected void nextPage(){
		pageStart+=pageSize;
		pageEnd+=pageSize;
	}
	
	protected void refreshComplete(){
		mPullDownView.RefreshComplete();
	}
	protected void footRefreshComplete(){
		mPullDownView.notifyDidMore();
		mPullDownView.setShowFooter();
	}

	protected void noMoreData() {
		mPullDownView.setHideFooter();
	}

	
	/**
	 * Paging resumes after the local rows only when at least a full page is held: 10 rows give the
	 * window 10–19, while 7 rows hide the footer and leave the window unchanged.
	 */
	protected void addFooterViewByLocalData(){
		if(mapList.size()>=pageSize){
			mPullDownView.setShowFooter();
			pageStart=mapList.size();
			pageEnd = mapList.size() + pageSize - 1;
		}else {
			noMoreData();
		}

	}

	
	/**
	 * Sends a RefreshableView pull down the same refresh() path as the pull-down list.
	 */
	RefreshableView.RefreshListener refreshListener = new RefreshableView.RefreshListener() {
		@Override
		public void onRefresh(RefreshableView ra) {
			NeedLocationBaseListActivity.this.refresh();
		}
	};


	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onMore() {
		refreshData();
	}
}
