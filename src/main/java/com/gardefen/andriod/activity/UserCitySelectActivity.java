/*
 * Lets the user pick a city from a grid filled by UserCitySelectDBHelper, with an optional letter
 * filter. Tapping a named city stores it through CityUtil, writes a "login"/"refresh" row for
 * today through SystemDBHelper, clears user-related cached data, and restarts at MyVipActivity
 * with the activities above it cleared. MobclickAgent records the activity's entry and its session
 * time from onResume to onPause.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.SystemDBHelper;
import com.gardefen.andriod.activity.db.helper.UserCitySelectDBHelper;
import com.gardefen.andriod.activity.util.CityUtil;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class UserCitySelectActivity extends Activity {
	GridView merchantGridview;
	UserCitySelectDBHelper userCitySelectDBHelper;
	WebPicAdapter adapter;
	TextView testtitle;
	String city;
	ArrayAdapter<String> autoadapter;
	AutoCompleteTextView autoCompleteTextView;
	Button btn;
	SystemDBHelper systemDBhelper;
	EmptyView emptyview;
	ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
	/**
	 * The letters a to z are offered as dropdown suggestions for the filter field.
	 */
	String[] autoString = {"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MobclickAgent.onEvent(this, "UserCitySelectActivity in", "UserCitySelectActivity onCreate");
		setContentView(R.layout.citygridview);
		merchantGridview = (GridView) findViewById(R.id.mainpage_gride);
		userCitySelectDBHelper = new UserCitySelectDBHelper(getApplicationContext(),"userCitySelectDBHelper", null,DWConstants.SQLLite_VERSION);
		systemDBhelper = new SystemDBHelper(getApplicationContext(), "SystemDBhelper", null, DWConstants.SQLLite_VERSION);
		// An empty string means no city has been chosen yet, and the title then shows the generic
		// prompt instead of the current city.
		city=CityUtil.selectCityValue(this);
		// The empty filter argument loads the unfiltered list of cities.
		userCitySelectDBHelper.loadAll(mapList, city, "");

		adapter = new WebPicAdapter(this, mapList,R.layout.city_select_item, new String[] { "name","cityselect"},
				new int[] { R.id.itemtext, R.id.item_img }, "city");

		// The grid shows this view whenever mapList is empty, and its text says that no city was
		// found.
		emptyview = new EmptyView(this,"没有找到城市");
		addContentView(emptyview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

		merchantGridview.setAdapter(adapter);
		
		merchantGridview.setEmptyView(emptyview);

		merchantGridview.setOnItemClickListener(cityClickListener);
		
		testtitle=(TextView) findViewById(R.id.title);
		if(!"".equals(city)){
		testtitle.setText(getString(R.string.now_city)+" "+city);
		}else{
			testtitle.setText(getString(R.string.user_city));
		}
		// The filter field and button are set up only when the first load found at least one city.
		if(mapList.size()>0){
		selectList();
		}
	}

	@Override
	public void onResume() {		
		super.onResume();
		MobclickAgent.onResume(this);       //统计时长
		
	 }
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	//飘滚快速选择框
  void selectList(){
	  autoadapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, autoString);
	  autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autocomplete_country);
      // A threshold of 1 shows suggestions after a single typed character.
      autoCompleteTextView.setThreshold(1);  
      btn = (Button) findViewById(R.id.autocomplete_btn);
      btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {				
				 InputMethodManager imm = (InputMethodManager) autoCompleteTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
				 imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 	
				 mapList.clear();
			     // The typed text is upper-cased before querying, so typing b filters with B, and
			     // the results replace the current list.
			     userCitySelectDBHelper.loadAll(mapList, city, SystemUtil.isStrNull(autoCompleteTextView.getText()).toUpperCase());
			     adapter.notifyDataSetChanged();
			}
		});  
      
  }

  AdapterView.OnItemClickListener cityClickListener=new AdapterView.OnItemClickListener(){
	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
	    	// Taps on items whose name is empty are ignored.
	    	if(!"".equals(SystemUtil.isStrNull(mapList.get(arg2).get("name")))){
				 //换成相应的城市
				 CityUtil.updateCityValue(UserCitySelectActivity.this, SystemUtil.isStrNull(mapList.get(arg2).get("name")));
				 CityUtil.selectCityid(UserCitySelectActivity.this);
				 cityselect(true);
			}
	    }
	};
	/**
	 * When isBool is true, the main screen opens only if userCleanCache reports success; when it
	 * is false, the main screen opens without clearing.
	 */
	public void cityselect(Boolean isBool){
		Date curDate = new Date(System.currentTimeMillis());
		String today=SystemUtil.date_formate7.format(curDate);
		systemDBhelper.insertsys(today, "login", "refresh");
		if(isBool){
			CurrentUserDBHelper currentUserDBHelper=new CurrentUserDBHelper(getApplicationContext(), "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
			//删除用户相关的数据
			boolean b = currentUserDBHelper.userCleanCache();
			if(b&&isBool){
				itMainPageTab();	
			}
		}else{
			itMainPageTab();	
		}		
	}
	//切换主界面
	private void itMainPageTab(){
		// XMPPClient.isRestar is set to 1 before switching screens. CLEAR_TOP plus finish leaves
		// MyVipActivity on top, with isFirst set to true.
		XMPPClient.isRestar=1;			
		Intent intent = new Intent();
		intent.putExtra("isFirst", true);
		intent.setClass(this, MyVipActivity.class);		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
		startActivity(intent);
		finish();
	}
	/**
	 * Also empties the city list and the adapter's cache, both after a city is chosen and when the
	 * user leaves by other means.
	 */
	public void finish(){
		super.finish();
		if(mapList!=null){
			mapList.clear();
		}
		if(adapter!=null){
			adapter.cleanCache();
		}
	}
}
