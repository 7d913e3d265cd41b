/*
 * Shows a paged list of merchant VIP offers, filtered by category and search text and cached in a
 * local database. refreshData sends an XMPP request, and MerchantVipHandler receives the reply,
 * saves each Vip through merchantVipBitDBHelper, then LoadMapList rebuilds vipMapList from the
 * database before the adapter redraws. vipMapList is shared by the adapter, by LoadMapList and by
 * GetMapList, and those two methods guard it with a one-permit semaphore. Categories come from the
 * local category table; when it holds at most one row, a background looper thread asks
 * MerchantCategoryHandler to fetch them. Tapping a row opens MerchantVIPImageActivity with the
 * row's vid and the current filter.
 */
package com.gardefen.andriod.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.common.Dialog_List;
import com.gardefen.andriod.activity.common.MyListView;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantCategoryDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantVipBitDBHelper;
import com.gardefen.andriod.activity.handler.MerchantCategoryHandler;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.activity.util.CityUtil;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.MerchantVipXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MerchantVipListPacket;
import com.cyraria.openfire.model.Vip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.jivesoftware.smack.packet.Packet;

/**
 * 商家活动
 *
 */
public class MerchantVIPActivity extends BaseListActivity {

	CurrentUserDBHelper currentUserDBHelper;
	MerchantVipBitDBHelper merchantVipBitDBHelper;
	public Location myLocation;
	String vipImageSrc;
	/** 获取商家分层信息 */
	private MerchantCategoryDBHelper merchantCategoryDBHelper;
	private String merCategory;
	WebPicAdapter adapter;
	NotificationManager mNM;
	private Button categoryBtn;
	private Button searchBtn;
	private AutoCompleteTextView searchText;
	/**
	 * Starts with one null slot, so the category button treats "no categories loaded" as length 1
	 * and never opens the dialog until setCategoryItems replaces it.
	 */
	private CharSequence[] categoryItems = new CharSequence[1];
	private DialogAdapter dialogAdapter;
	private ListView dialogListView;
	private ArrayList<HashMap<String, Object>> dialogCategory;
	private ArrayList<HashMap<String, Object>> merchantCategoryMapList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Static, so the chosen category row survives across instances of this activity and is
	 * preselected in the next dialog.
	 */
	private static int flag;
	private int merchantCid = 0;
	
	private String vipCid;
	String searchTv;
	String magtab = "uservipDBHelper";
	String sortId = "0";
	private PopMenu popMenu; 

	// 商家信息详细界面传递参数的
	int sortItem = 0;
	// 判断是否点击了详情
	Boolean isclickitem = false;
	/**
	 * One permit, shared by LoadMapList and GetMapList so a reload never clears vipMapList while a
	 * row is being read.
	 */
	Semaphore semaphore = new Semaphore(1);
	View.OnClickListener onmenuClickListener = new View.OnClickListener() {
		//显示自定义menu
		@Override
		public void onClick(View v) {

			// When SystemUtil.isDevicedLogin reports true, the row menu is replaced by a prompt
			// whose confirm button opens LoginActivity.
			if(SystemUtil.isDevicedLogin(MerchantVIPActivity.this)){
				new Dialog_Common.Builder(MerchantVIPActivity.this)
				.setMessage(getString(R.string.synchro_need_login))
				.setIcon(R.drawable.dialog_icon)
				.setPromote(getString(R.string.login_dialog_tips))
				.setFirstButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								try{
									Intent intent = new Intent();
									intent.setClass(MerchantVIPActivity.this, LoginActivity.class);						
									startActivity(intent);
									dialog.dismiss();					
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						})
				.setSecondButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create().show();
			}else{
				// The button tag holds a zero-based row index, while GetMapList subtracts one, so
				// one is added back; tag 0 reads vipMapList index 0.
				popMenu.setVid(SystemUtil.isStringNull(GetMapList(SystemUtil.isIntNull(v.getTag()) + 1, "vid")));
				popMenu.showAsDropDown(v);
				v.setBackgroundResource(R.drawable.merchantitem_btn2);
			}
		}
	};
	//接收handler
	Handler handler = new Handler() {
       @Override
        public void handleMessage(Message msg) {       
            super.handleMessage(msg);
            LoadMapList();
            adapter.notifyDataSetChanged();
        }		
	};
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        DWConstantVariable.isKeyDown = false;

        categoryBtn = (Button) findViewById(R.id.merchant_category_btn);
        searchBtn = (Button) findViewById(R.id.merchant_search_btn);
        searchText = (AutoCompleteTextView) findViewById(R.id.merchant_search_text);

		merCategory = getString(R.string.all_category);
		categoryBtn.setText(merCategory);
		// 初始化分层表
		merchantCategoryDBHelper = new MerchantCategoryDBHelper( this,
				"merchantCategoryDBHelper", null,
				DWConstants.SQLLite_VERSION);
		// 弹出框
        popMenu = new PopMenu(this,handler); 
		// 加载所有分层
		merchantCategoryDBHelper.loadAllCategory(merchantCategoryMapList);
		// More than one row means categories are already cached; otherwise the fetch runs on its
		// own thread with its own Looper so MerchantCategoryHandler can receive the message sent
		// to it.
		if (merchantCategoryMapList.size() > 1) {
			setCategoryItems(merchantCategoryMapList);
		} else {
			new Thread() {
				public void run() {
					Looper.prepare();
					MerchantCategoryHandler myHandler = new MerchantCategoryHandler(
							merchantCategoryDBHelper,
							MerchantVIPActivity.this.getApplicationContext());
					myHandler.sendEmptyMessage(0);
					Looper.loop();
				}
			}.start();
		}

		currentUserDBHelper = new CurrentUserDBHelper(MerchantVIPActivity.this.getApplicationContext(),
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		
		//读取数据库信息	
		merchantVipBitDBHelper = new MerchantVipBitDBHelper(this
			.getApplicationContext(), "merchantVipBitDBHelper", null,
			DWConstants.SQLLite_VERSION);
		// Fills vipMapList from the cached table before the adapter is built, so earlier results
		// show at once.
		LoadMapList();
		
		
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// 绑定数组Adapter
		adapter = new WebPicAdapter(this, vipMapList,
				R.layout.merchant_vip, new String[] { "vname", "name",
						"imageSrc", "advtitle", "istake", "distance",
						"imgisown", "ismulti" }, new int[] {
						R.id.vip_name, R.id.name, R.id.img,
						R.id.merchant_vip_adv, R.id.supply_state,
						R.id.merchant_dis, R.id.img_state, R.id.ismulti },
						"myvip",R.drawable.default_card,onmenuClickListener);
		
		// 设置listview的适配器
		listView.setAdapter(adapter);
		// 绑定数组每个条目点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
							try {
								isclickitem = true;
								Intent intent = new Intent();
								intent.setClass(MerchantVIPActivity.this,
										MerchantVIPImageActivity.class).addFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP);
								
								// Positions are one-based here (GetMapList subtracts one), so
								// position - 1 passes the zero-based index; search text, category
								// id and sort id go along so the detail screen can return to this
								// same list.
								intent.putExtra("vid", GetMapList(position, "vid")
										.toString());
								intent.putExtra("position", position - 1);
							    intent.putExtra("tv", searchTv);
								intent.putExtra("cid", vipCid);
								intent.putExtra("sortItem", sortId);
								//返回到商家列表
								intent.putExtra("vway", 0);
								intent.putExtra("ispopular", false);
								startActivity(intent);
							} catch (Exception e) {
								isclickitem = false;
								SystemUtil
										.Log("vip_error", e.getMessage(), "e");
							}

						}
					});
		// Only an empty cache triggers a network fetch on creation.
		if (vipMapList.size() == 0) {
			refreshData();
		}
		adapter.notifyDataSetChanged();
		// 通过按钮 更换分层
		categoryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads categories on each tap so ones fetched by the background thread since
				// onCreate are picked up.
				merchantCategoryMapList.clear();
				merchantCategoryDBHelper
						.loadAllCategory(merchantCategoryMapList);
				if (merchantCategoryMapList.size() > 1) {
					setCategoryItems(merchantCategoryMapList);
				}
				if (categoryItems.length > 1) {

					Dialog_List.Builder builder = new Dialog_List.Builder(MerchantVIPActivity.this);
					builder.setTitle(getString(R.string.merchant_category));
					builder.setFirstButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
					
					dialogListView = new MyListView(
							MerchantVIPActivity.this);
					dialogListView.setPadding(1, 0, 6, 0);

					dialogCategory = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < categoryItems.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("category", categoryItems[i].toString());
						map.put("choic_state", R.drawable.dialog_item);
						dialogCategory.add(map);
					}

					dialogAdapter = new DialogAdapter(
							MerchantVIPActivity.this,
							dialogCategory,
							R.layout.dialog_list_has_but,
							new String[] { "category", "choic_state" },
							new int[] { R.id.category, R.id.state });
					dialogListView.setAdapter(dialogAdapter);

					// Restores the previous choice from the static flag; 0 (all categories) needs
					// no scrolling.
					if (flag > 0) {
						dialogAdapter.setSelection(flag);
						dialogListView.setSelection(flag);
					}
					else {
						dialogAdapter.setSelection(0);
					}

					dialogListView.setScrollingCacheEnabled(false);
					dialogListView.setFadingEdgeLength(0);
					builder.setContentView(dialogListView);
					final Dialog dialog111 = builder.create();
					dialog111.show();

					dialogListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									dialogAdapter.setSelection(position);
									dialogAdapter.notifyDataSetChanged();
									flag = position;

									// Records the search text in force for this category change.
									searchTv = SystemUtil.isStrNull(searchText.getText()).trim();		
									/**
									 * 排序
									 */
									sortId = "0";
									// 切换所有分层
									merCategory = categoryItems[position].toString();
									categoryBtn.setText(merCategory);
									dialog111.dismiss();
									// Position 0 is "all categories" and clears the id; any other
									// position is used directly as the category id, so picking row
									// 3 sends vipCid "3".
									if (position != 0) {
										merchantCid = position;
										vipCid = Integer
												.toString(merchantCid);
									} else {
										vipCid = "";
										merchantCid = 0;
									}
									// Refresh starts a new fetch, so the list shows the chosen
									// category.
									refresh();

								}
							});

				} else {
					merCategory = getString(R.string.all_category);
					categoryBtn.setText(merCategory);
				}

			}
		});
		// 通过文字搜索商家
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) searchText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// Flag value 2 is HIDE_NOT_ALWAYS, which hides the keyboard unless the user forced
				// it open.
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0x02);
				
				// Resets the paging window to its first range before a new search, so results
				// start from the top.
				pageStart = 0;
				pageEnd = 9;
				refreshData();
			}
		});

    }
    
    @Override
    protected void onStart(){
		super.onStart();
		isclickitem = false;	
		// Records the current search text so a later item tap passes it to the detail screen.
		searchTv = SystemUtil.isStrNull(searchText.getText()).trim();	
    }
    @Override
    protected void onResume(){
    	super.onResume();	
    	// Both flags are global; the list reloads only when VipSucessButton is set, and the
    	// payment flag is cleared after any reload, so the toast shows at most once.
    	if(DWConstantVariable.VipSucessButton){
    		DWConstantVariable.VipSucessButton = false;    		
    		LoadMapList();
    		if(DWConstantVariable.VipPaySucessButton)
    			Toast.makeText(MerchantVIPActivity.this, "支付成功", Toast.LENGTH_LONG).show();
    		DWConstantVariable.VipPaySucessButton = false;
    		adapter.notifyDataSetChanged();
    	}
    }
   
	/**
	 * Builds the same intent as the list's item listener, using a one-based position.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			isclickitem = true;
			
			Intent intent = new Intent();
			intent.setClass(MerchantVIPActivity.this,
					MerchantVIPImageActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			intent.putExtra("vid", GetMapList(position, "vid").toString());
			intent.putExtra("position", position - 1);
		    intent.putExtra("tv", searchTv);
			intent.putExtra("cid", vipCid);
			intent.putExtra("sortItem", sortId);
			//返回到商家列表
			intent.putExtra("vway", 0);
			intent.putExtra("ispopular", false);
			startActivity(intent);
		} catch (Exception e) {
			isclickitem = false;
			SystemUtil.Log("vip_error", e.getMessage(), "e");
		}

	}

	protected void clearData(){
		merchantVipBitDBHelper.deleteTable();
	}

	/**
	 * Sends one page request: user id, the pageStart..pageEnd window, category id, city code and
	 * search text; the reply arrives later in MerchantVipHandler.
	 */
	@Override
	protected void refreshData() {
		super.refreshData();
		// Category 0 means no filter, sent as an empty id.
		if (merchantCid == 0) {
			vipCid = "";
		}
		
		MerchantVipHandler callbackHandler = new MerchantVipHandler();
	    int citycode = CityUtil.selectCityid(this);
		MerchantVipXMPPClient merchantXMPPClient = new MerchantVipXMPPClient(currentUserDBHelper.getCurrentUid(),
				  pageStart, pageEnd, "1.5", vipCid, citycode, 
				  SystemUtil.isStrNull(searchText.getText()).trim(), callbackHandler);
		// The page window advances before the request goes out, so the next call asks for the
		// following page.
		super.nextPage();
		// When handle reports false no reply will come, so the error is shown here and the refresh
		// state is ended at once.
		if(!merchantXMPPClient.handle(this.getApplicationContext())){
			searchTv = "";
			if (vipMapList.size() > 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.internet_error), 0)
						.show();
			} else {
				emptyView.setText(getString(R.string.internet_error));
			}
			refreshComplete();
		}
	}



	/**
	 * Receives the XMPP reply through xmppCallback and handles it on the looper of the thread that
	 * created it, which refreshData runs on.
	 */
	class MerchantVipHandler extends Handler implements XMPPCallbackInterface{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// A reply that arrives after the user opened a detail screen is dropped, but
			// refreshComplete still runs below.
			if(!isclickitem){
				isclickitem = false;
				Bundle bundle = msg.getData();
				AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
						.getSerializable("data");
				if (iqPacket.isSucceed()) {
					// 搜索关键词
					searchTv = SystemUtil.isStrNull(searchText.getText()).trim();
					// The same serialized packet is read again as its list subtype to get the
					// offers.
					MerchantVipListPacket myVipListPacket = (MerchantVipListPacket)bundle.getSerializable("data");
					List<Vip> vipList = myVipListPacket.getVipList();
					// 当初始化表时候清空
					if (vipList.size() > 0 && isRefresh) {
						isRefresh = false;
						// 当商家信息更新时候清空数据库
						merchantVipBitDBHelper.deleteData(vipCid);
					}

					for (int i = 0; i < vipList.size(); i++) {
						Vip vip = vipList.get(i);
						merchantVipBitDBHelper.save(vip);
					}
					// A full page means more may follow; with a page size of 10, a reply of 7
					// offers ends paging.
					if (vipList.size() == pageSize) {
						footRefreshComplete();
					} else {
						noMoreData();
					}
					// 再次加载数据，更新视，
					LoadMapList();
					adapter.notifyDataSetChanged();
					// 当无数据的时候提示
					if (vipMapList.size() == 0) {
						emptyView.setText(getString(R.string.vip_no_find));
					}

				} else {
					if (vipMapList.size() > 0) {
						Toast.makeText(MerchantVIPActivity.this,
								getString(R.string.internet_error), 0).show();
					} else {
						emptyView
								.setText(getString(R.string.internet_error));
					}
				}
			}
			// 处理返回状态
			refreshComplete();
		}

		/**
		 * Wraps the packet in a Bundle under "data" and posts it, moving the work off the
		 * callback's thread onto this handler.
		 */
		@Override
		public void xmppCallback(Packet packet) {
			Message msg=new Message();
			Bundle data=new Bundle();
			data.putSerializable("data",(Serializable)packet);
			msg.setData(data);
			this.sendMessage(msg);
			
		}
		
	}
	
	
	

	@Override
	protected void onPause() {
		super.onPause();
		// The adapter is null if onCreate failed before building it.
		if (adapter != null) {
			adapter.cleanCache();
		}
	}
	@Override
	public void finish() {
		if (adapter != null) {
			// Sets the global isKeyDown flag only after the adapter exists; onCreate cleared it.
			DWConstantVariable.isKeyDown = true;
			// 点返回时清除缓存
			adapter.cleanCache();
		}
		super.finish();
	}
	

	/**
	 * 把array集合商家分层表转换成char列表
	 * 
	 */
	private void setCategoryItems(
			ArrayList<HashMap<String, Object>> merchantCategoryMapList) {
		// The array is sized to the table, so index i holds the "name" of category row i, matching
		// the dialog positions used as category ids.
		categoryItems = new CharSequence[merchantCategoryMapList.size()];

		for (int i = 0; i < merchantCategoryMapList.size(); i++) {
			categoryItems[i] = merchantCategoryMapList.get(i).get("name")
					.toString();
		}
	}
	/**
	 * Clears and refills vipMapList in place, filtered by category id, the magtab tag, the current
	 * user name and the search text, while holding the semaphore.
	 */
	public void LoadMapList() {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		vipMapList.clear();
		merchantVipBitDBHelper.loadAllMerchantVipList(vipMapList, vipCid,
				magtab, currentUserDBHelper.getCurrentUserName(),
				SystemUtil.isStrNull(searchText.getText()).trim());
		
		semaphore.release();
	}

	/**
	 * Position is one-based: position 1 reads vipMapList index 0.
	 */
	public Object GetMapList(int position,String key) {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Object mapdata;
		try {
			mapdata = vipMapList.get(position - 1).get(key);
		} finally {
			// 取数据失败时也要释放，避免后续加载阻塞
			semaphore.release();
		}
		return mapdata;
	}
}
