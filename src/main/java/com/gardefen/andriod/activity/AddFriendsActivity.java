/*
 * Lists three ways to find new friends (by username, MSN and mail), each row with an icon and a
 * label, and opens the matching search screen when a row is tapped. Rows are built from parallel
 * arrays into maps whose keys SimpleAdapter binds to the row's image and text views. The tapped
 * row position selects the screen through the ADD_* constants.
 */
package com.gardefen.andriod.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

//新的朋友
public class AddFriendsActivity extends ListActivity{
	TextView testtitle;
	Button topBtn;
	private final static int ADD_ACCOUNT_FRIEND = 0;
	private final static int ADD_MSN_FRIEND = 1;
	private final static int ADD_MAIL_FRIEND = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Requested here, before setListAdapter creates the list content; the title layout itself
		// is set later.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// imgs and ids are read by the same index, so they must keep equal length and follow the
		// order of the ADD_* constants, which the tapped position is matched against.
		int[] imgs = {R.drawable.people,R.drawable.msn,R.drawable.mail};
		int[] ids = {R.string.search_username,R.string.search_msn,R.string.search_mail};
	 	final ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();// 存放文字、图像信息
	 	
	 	for(int i=0;i<ids.length;i++){
		 	HashMap<String, Object> map = new HashMap<String, Object>();
		 	map.put("ItemImage", imgs[i]);
		 	map.put("ItemText", getString(ids[i]));
		 	lstImageItem.add(map);
	 	}
		// 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据源
				R.layout.add_new_friends_list_item,// ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemText" },
				 // ImageItem的XML文件里面的一个ImageView,一个TextView ID
				new int[] { R.id.add_img,R.id.add_name });
		// 添加并且显示
		setListAdapter(saImageItems);
		// The dashed drawable replaces the default divider between rows.
		getListView().setDivider(getResources().getDrawable(R.drawable.dashed_line));
		
		// 添加点击
		getListView().setOnItemClickListener(itemClickListener);
		
		//添加顶部
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.top_heaher);
		testtitle = (TextView)findViewById(R.id.title);
		topBtn = (Button)findViewById(R.id.top_delete);
		testtitle.setText(R.string.add_friends);
		topBtn.setVisibility(View.GONE);
	}
	
	// 点击触发事件
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
	
            Intent newIntent = new Intent();			
			// Account search clears the activities above an existing instance. MSN search does
			// that and also reorders to front, while mail search only brings an existing instance
			// to the front.
			switch (position) {
			case ADD_ACCOUNT_FRIEND:
				//查找用户名
				newIntent.setClass(AddFriendsActivity.this, SearchAccountAddFriendActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
				break;
			
			case ADD_MSN_FRIEND:
				//查找MSN
				newIntent.setClass(AddFriendsActivity.this, SearchMSNFriendActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(newIntent); 				
				break;
			
			case ADD_MAIL_FRIEND:
				//查找email
				newIntent.setClass(AddFriendsActivity.this, SearchMAILFriendActivity.class);				
				newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(newIntent); 			
				break;
			// Positions outside 0–2 do nothing.
			default:
				break;
			}
		}
		
	};
	@Override
	public void finish() {
		super.finish();
	}
}
