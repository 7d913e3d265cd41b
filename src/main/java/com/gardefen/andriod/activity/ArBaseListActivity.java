/*
 * Base screen for paged lists inside a pull-down view. It keeps an inclusive page window, starting
 * at 0–9, and shows a loading view while the list is empty. Pull-down refresh resets the window
 * and calls refreshData, while loading more calls refreshData with the window unchanged.
 * refreshData and clearData are empty here for subclasses to fill in, and the completion methods
 * update the pull-down header and footer.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class ArBaseListActivity extends Activity
implements PullDownView.OnPullDownListener{
	Button sortBtn;
	
	EmptyView emptyView;
	
	private PullDownView mPullDownView;
    ListView listView;
    int pageStart = 0;
    int pageEnd = 9;
    int pageSize;
    boolean isRefresh = false;
    
    WebPicAdapter adapter;
    
    ArrayList<WeakHashMap<String, Object>> vipMapList = new ArrayList<WeakHashMap<String, Object>>();
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.ar_giftshop);
		  mPullDownView = (PullDownView) findViewById(R.id.pulldownview);
	      mPullDownView.setOnPullDownListener(this);
	      listView = mPullDownView.getListView();
		  init();
	 }
	
	void init() {
		// Inclusive bounds give 10 items per page. refresh restores the same bounds, so pageSize
		// stays valid.
		pageSize = pageEnd - pageStart + 1;
		emptyView = new EmptyView(this, getString(R.string.loading));
		addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		listView.setEmptyView(emptyView);
	}
	
	/**
	 * 重设分页参数，重新查询数据
	 */
	protected void refresh() {
		pageStart = 0;
        pageEnd = 9;
        // Nothing in this class sets isRefresh back to false.
        isRefresh = true;
        refreshData();
	}
	
	/**
	 * 重新查询数据
	 */
	protected void refreshData() {
		
	}
	
	/**
	 * 清除数据
	 */
	protected void clearData() {
		
	}
	
	/**
	 * 分页参数移到下一页
	 */
	protected void nextPage() {
		
		// Example: the window 0–9 moves to 10–19.
		pageStart += pageSize;
	    pageEnd += pageSize;
	}
	
	/**
	 * 更新完成
	 */
	protected void refreshComplete() {
		
		mPullDownView.RefreshComplete();
	}
	
	/**
	 * 更多数据加载完成
	 */
	protected void footRefreshComplete() {
		
		mPullDownView.notifyDidMore();
        mPullDownView.setShowFooter();
	}
	
	/**
	 * 隐藏加载部分
	 */
	protected void noMoreData() {
		
		mPullDownView.setHideFooter();
	}
	
	/**
	 * 下拉更新回调
	 */
	public void onRefresh() {
		
		refresh();
	}

	/**
	 * 更多加载回调
	 */
	public void onMore() {
		
		refreshData();
	}
}
