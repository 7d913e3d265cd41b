/*
 * Lays out a pull-to-refresh list and tracks which rows to load as an inclusive window
 * pageStart..pageEnd, ten rows by default. Its refreshData only shows the title progress bar, so
 * fetching rows is left to overrides. Pull-down and refreshListener both reset the window through
 * refresh(), while onMore reloads with the current window, which nextPage or
 * addFooterViewByLocalData advance. init() must run before the completion and footer methods,
 * since it creates mPullDownView.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.util.DWConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class PayDiscountBaseListActivity extends Activity implements
		PullDownView.OnPullDownListener {

	ProgressBar titleProgressBar;

	//优惠栏数据集合
	WebPicAdapter adapter;
	
	ListView listView;

	//分页
	int pageStart = 0;

	//分页
	int pageEnd = 9;

	//单页条数
	int pageSize;

	//用户基本信息
	CurrentUserDBHelper currentUserDBHelper;

	//分类
	LinearLayout categoryLinerLayout;

	//数据集合
	ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String,Object>>();

	EmptyView emptyView;
	
	boolean isRefresh = false;

	RefreshableView mRefreshableView;
	
	private PullDownView mPullDownView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh_nosearch);

	}

	/**
	 * 初始化
	 */
	void init() {
		currentUserDBHelper = new CurrentUserDBHelper(this,
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		// Replaces the layout set in onCreate, so the views looked up below come from this new
		// inflation.
		setContentView(R.layout.pull_to_refresh_nosearch);
		// With the default 0..9 window this gives 10; it is computed once here, so nextPage steps
		// by the initial window width.
		pageSize = (pageEnd - pageStart + 1);
		emptyView = new EmptyView(this, getString(R.string.loading));
		mPullDownView = (PullDownView) findViewById(R.id.pulldownview);
 		mPullDownView.setOnPullDownListener(this);
 		
 		listView = mPullDownView.getListView();
		// Added over the content and set as the list's empty view, so the loading text shows while
		// the list has no rows.
		this.addContentView(emptyView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		listView.setEmptyView(emptyView);
		
	}
	
	/**
	 * Resets to the first page and sets isRefresh for the loading code to read.
	 */
	protected void refresh(){
		pageStart = 0;
		pageEnd = 9;
		isRefresh = true;
		refreshData();
	}

	protected void refreshData() {
		if (titleProgressBar != null) {
			titleProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	protected void clearData(){
	}

	/**
	 * Moves the window by one page, e.g. 0..9 to 10..19.
	 */
	protected void nextPage(){
		pageStart += pageSize;
		pageEnd += pageSize;
	}
	
	@Override
	public void onRefresh() {
		refresh();
 	}
	
	@Override
	public void onMore() {
		// Does not advance the window itself.
		refreshData();
 	}

	protected void refreshComplete(){
		mPullDownView.RefreshComplete();
		mPullDownView.setShowFooter();
	}

	protected void footRefreshComplete(){
		mPullDownView.notifyDidMore();
		mPullDownView.setShowFooter();
	}

	protected void noMoreData(){
		mPullDownView.setHideFooter();
	}

	/**
	 * Once at least a page is loaded, the window starts after the loaded rows: 25 rows with
	 * pageSize 10 gives 25..34. Fewer rows than a page leave it unchanged.
	 */
	protected void addFooterViewByLocalData() {
		if (mapList.size() >=pageSize ) {
			pageStart = mapList.size();
			pageEnd = mapList.size() + pageSize -1;
		}

		if (titleProgressBar != null) {
			titleProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 消息提示
	 * @param msg
	 * @param prodialog
	 */
	protected void dialog(String msg,final ProgressDialog prodialog) {
		try {
			Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
			builder.setMessage(msg);
			builder.setIcon(R.drawable.dialog_icon);
			builder.setPromote(getString(R.string.title));
			builder.setFirstButton(getString(R.string.confirm),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirm closes the passed progress dialog if any and opens
							// LoginActivity with needWait false; cancel only closes the dialogs.
							if( prodialog != null ){
								prodialog.dismiss();
							}
							try{
								Intent intent = new Intent();
								intent.putExtra("needWait", false);
								intent.setClass(PayDiscountBaseListActivity.this, LoginActivity.class);
								startActivity(intent);
							}catch(Exception e){
								e.printStackTrace();
							}
							dialog.dismiss();
						}
					});
			builder.setSecondButton(getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if( prodialog != null ){
								prodialog.dismiss();
							}
							dialog.dismiss();
						}
					});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	RefreshableView.RefreshListener refreshListener = new RefreshableView.RefreshListener() {
		@Override
		public void onRefresh(RefreshableView view) {
			refresh();
		}
		
	};
	
	/**
	 * 供外部抽象类设置刷新按钮的刷新动画效果
	 * 
	 * @param refreshProgressBarButton
	 */
	public void setprogressBarButton(ProgressBar refreshProgressBarButton) {
		// Until this is called titleProgressBar is null and the refresh methods skip the bar.
		titleProgressBar = refreshProgressBarButton;

	}
	
}
