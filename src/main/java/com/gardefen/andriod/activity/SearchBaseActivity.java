/*
 * Base screen for search results: a header stacked above a PullDownView list, a paging window
 * (pageStart, pageEnd, pageSize) and two lists, userList for the last page of User objects and
 * userSearchMapList for the adapter's rows. Subclasses override refreshData, which the pull-down
 * refresh and "load more" callbacks both call. When a reply arrives a subclass sets userList and
 * calls setUserSearchMapList, which turns each user into a row, sets the footer from the page size
 * and ends the dialog and pull animation. proDialog must be set before that call, since
 * setUserSearchMapList dismisses it.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SearchBaseActivity extends Activity implements PullDownView.OnPullDownListener {

	LayoutInflater layoutinflate, listlayout;
	
	private PullDownView mPullDownView;

	ListView listView;	
	
	// 一页有多少个好友显示
	int pageSize;
	int pageStart = 0;
	int pageEnd = 9;
	
	// 标题
	TextView titleView;

	// ListView显示所需要的适配器
	UserAvatarAdapter adapter;
	
	// 遮罩等待动画
	CustomProgressDialog proDialog;

	// 从网络搜索后返回过来的值
	List<Map<String, Object>> userSearchMapList = new ArrayList<Map<String,Object>>();
	List<User> userList = new ArrayList<User>();
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, which is why this comes
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// 初始化主Layout和引入listView
		LinearLayout myLayout = new  LinearLayout (this);
		// 1 is LinearLayout.VERTICAL, so the header sits above the list.
		myLayout.setOrientation (1);

		layoutinflate = getLayoutInflater();
		listlayout = getLayoutInflater();

		View topHead = layoutinflate.inflate(R.layout.register_top, null);
		View list = listlayout.inflate(R.layout.user_search, null);

		myLayout.addView(topHead);
		myLayout.addView(list);

		setContentView(myLayout);

        // The PullDownView comes from the inflated user_search layout, so it can only be found
        // after setContentView.
        mPullDownView = (PullDownView) findViewById(R.id.pulldownview);
        mPullDownView.setOnPullDownListener(this);

        //获取ListView
        listView = mPullDownView.getListView();
        
        // 设置标题
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(R.string.add_friends);

        // 设置搜索结果列表的适配器
        adapter = new UserAvatarAdapter(this, userSearchMapList, 
        		R.layout.user_search_result_item,
        		new String[] { "search_img", "search_showaccount", "search_condition" }, 
        		new int[] { R.id.user_search_img,  R.id.user_search_account, R.id.user_search_condition });
        listView.setAdapter(adapter);

        // 9 - 0 + 1 = 10 rows per page, taken from the field defaults when the screen is created.
        pageSize = pageEnd - pageStart +1;
    }

    protected void refreshData() {
    }
    
    protected void clearData() {

    }
    protected void nextPage(){
    	// Moves the whole window by one page: 0..9 becomes 10..19.
    	pageStart +=pageSize;
    	pageEnd   +=pageSize;
    }
    protected void refreshComplete() {
    	mPullDownView.RefreshComplete();
    }

    protected void footRefreshComplete() {
    	mPullDownView.notifyDidMore();
    	//显示底部“加载更多”
    	mPullDownView.setShowFooter();
    }

    protected void noMoreData() {
    	//没有更多数据，隐藏底部
    	mPullDownView.setHideFooter();
    }

    @Override
    public void onRefresh() {
    	//只要点击都刷新数据
    	refreshData();
    }

    /**
     * 追加当前列表底部，是否有更多数据的底部提示
     */
    protected void addFooterViewByLocalData() {
    	// Rebuilds the window from the rows already held: with 20 rows and pageSize 10 it becomes
    	// 20..29 and the footer shows; fewer than 10 rows hide the footer.
    	if (userSearchMapList.size()>=pageSize) {
    		mPullDownView.setShowFooter();
    		//当前的开始数字
    		pageStart = userSearchMapList.size();
    		pageEnd = userSearchMapList.size() + pageSize -1;
    	} else {
    		mPullDownView.setHideFooter();
    	}
    }

    @Override
    public void onMore() {
    	refreshData();
    }
    
    /**
     * 把网络返回的每个人的结果-----放到一个Map对象中
     * @param type 搜索的类型{账号，MSN，邮箱}
     */
	public void setUserSearchMapList(String type){

		// An empty page still falls through, so the footer is hidden and the dialog and pull
		// animation are ended below.
		if (userList == null || userList.size() <= 0)
			Toast.makeText(this, getString(R.string.search_is_not_info), Toast.LENGTH_SHORT).show();

		for (int i = 0; i < userList.size(); i++) {

			User user = userList.get(i);
			Map<String, Object> map = new WeakHashMap<String, Object>();

			// type picks which user field fills search_condition; any other type leaves that key
			// unset.
			if (type.equals("account")){
				map.put("search_condition", user.getName());
			} else if(type.equals("msn")){ 
				map.put("search_condition", user.getMsn());
			} else if(type.equals("mail")){
				map.put("search_condition", user.getMail());
			}

			// Users without a username get no row, but they still count in userList.size() for the
			// footer check below.
			if (user.getUsername() != null) {
				map.put("search_account", user.getUsername());
				map.put("search_img", user.getUsername());
				map.put("search_showaccount", SystemUtil.getUserName(user.getUsername()));

				userSearchMapList.add(map);
			}

		}

		// 在这里处理PULLDOWN和底部“加载更多”的消失
		if (userList.size() == pageSize) {
			this.footRefreshComplete();
		}else{
			this.noMoreData();
		}

		if (userList != null && userList.size()>0) {
			adapter.notifyDataSetChanged();
		}else{
			proDialog.dismiss();
		}
		proDialog.dismiss();

		// 这里,让PULLDOWN的动画消失结束！
		this.refreshComplete();
	}
}
