/*
 * Shows the union merchants tied to one member card (mcid), with a local SQLite cache behind the
 * list. onCreate fills the list from the cache and asks the server over XMPP only when the cache
 * is empty. The reply comes back through xmppCallback and is posted to handleMessage. There the
 * merchants are saved to the database and the list is rebuilt from it. Tapping a row opens a
 * dialog that can show the address on a map or open the dialer. LoadMapList and GetMapList hold a
 * one-permit semaphore while they clear, fill or read merchantUnionMapList.
 */
package com.gardefen.andriod.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.MerchantUnionDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.activity.util.BaiduMapUtil;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.MerchantUnionXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MerchantUnionsListPacket;
import com.baidu.location.BDLocation;
import com.cyraria.openfire.model.Merchant;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.jivesoftware.smack.packet.Packet;

/**
 * 合盟商家界面
 * @classTag MerchantUnionActivity
 *
 */
public class MerchantUnionActivity extends BaseMerchantUnionListActivity {

	/**
	 * 合盟商家适配器
	 */
	UnionAdapter adapter;
	
	/**
	 * 当前位置
	 */
	BDLocation myLocation;
	
	/**
	 * 合盟商家的会员卡编号mcid
	 */
	String mcid;
	
	double latitude;
	double longitude;
	
	/**
	 * 合盟商家SQLite帮助类
	 */
	MerchantUnionDBHelper merchantUnionDBHelper;
	
	
	/**
	 * 启动参数
	 */
	Bundle extras;
	/**
	 * 多线程数据同步
	 */
	Semaphore semaphore = new Semaphore(1);
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		// 设置标题
		initTitle();

		// The extras must carry "mcid". It keys every database save, load and delete, and it is
		// the card number sent in the XMPP request.
		extras = getIntent().getExtras();

		// The location is read once here and passed to every loadAll call, so a later location fix
		// does not reach this screen.
		myLocation = BaiduMapUtil.location;

		mcid = extras.getString("mcid");
		
		// The helper is created before the first LoadMapList, which reads from it.
		merchantUnionDBHelper = new MerchantUnionDBHelper(getApplicationContext(), "merchantUnionDBHelper", null, DWConstants.SQLLite_VERSION);
		
		/**
		 * 加载合盟商家信息
		 */ 
		LoadMapList();
		
		// The keys and view ids pair up by index: "name" goes to mer_name, and so on through
		// "distance" to mer_distance.
		adapter = new UnionAdapter(this, merchantUnionMapList, R.layout.merchant_union,
				new String[]{"name", "servicedetail", "location", "relationmobile","distance"},
				new int[]{R.id.mer_name, R.id.mer_servicedetail, R.id.mer_location, R.id.mer_tel,R.id.mer_distance});
		
		listView.setAdapter(adapter);
		
		/**
		 * 如果本地没有缓存（初次或是程序重新启动）
		 * 重新刷新合盟商家
		 */ 
		if( merchantUnionMapList.size() == 0 ){
			/**
			 * 加载用户的合盟商家
			 */
			refreshData();
		}else{
			// Cached rows exist, so no network request is made at start; the footer is set up from
			// the local data.
			addFooterViewByLocalData();
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a merchant row: row i of merchantUnionMapList sits at position
				// i+1.
				merchantAlertDialog(position);
			}
		});
	}
	
	/**
	 * 合盟商家请求回调
	 */
	class UnionRelationHandler extends Handler implements XMPPCallbackInterface{
		
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			Bundle bundle = msg.getData();
			
			// The same packet is cast first to AndroidIQPacket to test success, then to
			// MerchantUnionsListPacket to read its merchants.
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			if( iqPacket.isSucceed() ){
				MerchantUnionsListPacket UnionList = (MerchantUnionsListPacket)bundle.getSerializable("data");
				List<Merchant> merchantUnionList = UnionList.getMerchantList();
			
				/**
				 * 下拉刷新需要进行数据的清空
				 */
				if( merchantUnionList.size() > 0 ){
					// 刷新时需要先对本地数据进行清空
					if( isRefresh ){
						// The cache is cleared only when a refresh returns at least one merchant.
						// A refresh that returns nothing keeps the old rows.
						isRefresh = false;
						clearData();
					}
				}
				
				/**
				 * 储存查询结果到本地
				 */ 
				if( merchantUnionList!= null && merchantUnionList.size() >= 1 ){
					for(int i=0;i<merchantUnionList.size();i++){
						Merchant merchant = merchantUnionList.get(i);
						// Each merchant is stored under this card's mcid so that loadAll and
						// deleteByUvid can find it again.
						merchantUnionDBHelper.save(merchant , mcid);
					}
				}
				
				/*
				 * 判断是否还可以刷新分页数据
				 */
				if( merchantUnionList!=null && merchantUnionList.size() == pageSize ){
					// A full page means more may follow. With pageSize 10, a reply of 10 rows
					// keeps paging open, while 7 rows calls noMoreData.
					footRefreshComplete();
				}else{
					noMoreData();
				}
				
				// 重新加载数据
				LoadMapList();
				// 刷新适配器
				adapter.notifyDataSetChanged();
				// 如果刷新完，内容还是为空，显示没有可用的数据
				if( merchantUnionMapList.size() <= 0 ){
					emptyView.setText(getString(R.string.not_unionmerchant));
					Toast.makeText(getApplicationContext(),getString(R.string.not_unionmerchant),Toast.LENGTH_SHORT).show();
				}
			}else{
				/*
				 * 发生错误，恢复到本地的数据库中
				 */ 
				LoadMapList();
				if( merchantUnionMapList.size() <= 0 ){
					emptyView.setText(getString(R.string.not_unionmerchant));
				}else{
					adapter.notifyDataSetChanged();
				}
				
				Toast.makeText(getApplicationContext(),getString(R.string.internet_error),Toast.LENGTH_SHORT).show();
				refreshComplete();
			}
			refreshComplete();
		}

		@Override
		public void xmppCallback(Packet packet) {
			// This is called back from the XMPP client. It hands the packet to handleMessage
			// through the handler's message queue, so the list and view changes run on the
			// handler's thread.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}

	}
	
	/**
	 * 刷新调用的接口去xmpp上取数据
	 */
	@Override
	protected void refreshData(){
		super.refreshData();
		
		UnionRelationHandler unionRelationHandler = new UnionRelationHandler();
		// Integer.parseInt throws if mcid is not numeric. The request uses the current pageStart
		// and pageEnd.
		MerchantUnionXMPPClient merchantMenuXMPPClient = new MerchantUnionXMPPClient(Integer.parseInt(mcid), pageStart, pageEnd, unionRelationHandler);
		// The page is advanced after the request is built, so the next refresh or footer load asks
		// for the following range.
		super.nextPage();
		/**
		 * 对ui进行的操作需要放入到handle中
		 * 这里只对其他错误（例如网络问题等）进行相应处理
		 */ 
		if( !merchantMenuXMPPClient.handle( getApplicationContext() ) ){
			// If the request could not be sent, a non-empty list stays visible and a toast is
			// shown; an empty list shows the error in its empty view instead.
			if( merchantUnionMapList.size() > 0 ){
				// 列表中已存在数据
				Toast.makeText(getApplicationContext(),getString(R.string.internet_error),Toast.LENGTH_SHORT).show();
			}else{
				emptyView.setText(getString(R.string.internet_error));
			}
			refreshComplete();
		}
		
	}
	
	/**
	 * 清空数据库中用户所有商家数据
	 */
	@Override
	protected void clearData() {
		// This removes every cached merchant stored for this mcid, not just the current page.
		merchantUnionDBHelper.deleteByUvid( mcid  );
	}

	/**
	 * 合盟商家对应的dialog，列表部分
	 * @param position
	 */
	private void merchantAlertDialog(final int position){
		// This rejects position 0 and any position past the last row. For example, with 3 rows,
		// only positions 1 to 3 open a dialog.
		if( position < 1 || merchantUnionMapList.size() < position ){
			return;
		}
		String merchantName = String.valueOf(GetMapList(position-1,"name"));
		Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		builder.setTitle(merchantName + "");
		
		/**
		 * 地址
		 */ 
		builder.setFirstButton(getString(R.string.vipmerchant_address), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// The list may have been reloaded while the dialog was open, so the size is
				// checked again before the row is read.
				if( merchantUnionMapList.size() >= position ){
					// A member without coordinates opens no map, as an empty number dials nothing.
					String latitude = SystemUtil.isStrNull(GetMapList(position-1,"latitude"));
					String longitude = SystemUtil.isStrNull(GetMapList(position-1,"longitude"));
					if ("".equals(latitude) || "".equals(longitude)) {
						return;
					}
					Intent intent = new Intent();
					intent.setClass(MerchantUnionActivity.this, AddressActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("addressname",SystemUtil.isStrNull(GetMapList(position-1,"name")) );
					// Double.parseDouble throws if the stored coordinate is non-empty but not
					// numeric.
					intent.putExtra("latitude",Double.parseDouble(latitude) );
					intent.putExtra("longitude",Double.parseDouble(longitude) );
					// The stored location carries the helper's "地址：" label: pass the bare address.
					intent.putExtra("location",SystemUtil.isStrNull(GetMapList(position-1,"location")).replace(merchantUnionDBHelper.getLocation(""), ""));
					startActivity(intent);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		});
		
		/**
		 * 电话
		 */ 
		builder.setSecondButton(getString(R.string.mer_tel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dial intent is sent only when a phone number is present. ACTION_DIAL opens
				// the dialer with the number filled in; the call is not placed by this code.
				// The stored number carries the helper's "电话：" label: test and dial the bare number.
				String tel = SystemUtil.isStrNull(GetMapList(position-1,"relationmobile")).replace(merchantUnionDBHelper.Relationmobile(""), "");
				if(!"".equals(tel)){
					//直接拨打电话
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
		    		startActivity(intent);
					dialog.dismiss();
				}
			}
		});
		
		/**
		 * 取消
		 */
		builder.setThirdButton(getString(R.string.negative_button).toString(),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog.
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}
		
	
	public void LoadMapList(){
		try {
			// The permit keeps GetMapList from reading while the list is cleared and refilled.
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The list is rebuilt from scratch on each call. Duplicates are not merged here; the rows
		// are exactly what loadAll returns for this mcid.
		merchantUnionMapList.clear();
		merchantUnionDBHelper.loadAll( merchantUnionMapList,mcid , myLocation);
		semaphore.release();
	}
	
	/**
	 * The position here is a zero-based index into merchantUnionMapList, which is why callers pass
	 * position-1. An index out of range throws.
	 */
	public Object GetMapList(int position,String key){
		
		Object mapdata;
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		mapdata = merchantUnionMapList.get(position).get(key);
		semaphore.release();
		return mapdata;
	}
	
}
