/*
 * Runs a prize-wheel screen for one merchant. It keeps the merchant's prizes in a local database
 * and in mapList, shows them on a cyclic WheelView, and lists recent winners in a ListView. On
 * start, a cache-time request leads to refreshData, which pages prize lists into the database,
 * reloads mapList and rebuilds the wheel; the winner list is fetched as well. A button press spins
 * the wheel backwards while request() asks the server for a draw. DrawPrizeHandler maps the
 * returned pid to a wheel index and scrolls there, and the scroll listener checks the landing
 * item, corrects it if needed and shows a win or no-win dialog. Each server reply is re-posted
 * through a Handler created on the main thread, and fields such as prizeId, pid, upid, instopwheel
 * and scrolling carry state between these asynchronous steps.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.LastUpdateTimeDBHelper;
import com.gardefen.andriod.activity.db.helper.LotteryInfoDBHelper;
import com.gardefen.andriod.activity.db.helper.LuckWheelDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantPrizeDBHelper;
import com.gardefen.andriod.activity.db.helper.UserPrizeDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.model.LotteryNumber;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.CacheXMPPClient;
import com.gardefen.andriod.xmpp.DrawPrizeXMPPClient;
import com.gardefen.andriod.xmpp.MerchantLotteryXMPPClient;
import com.gardefen.andriod.xmpp.MerchantPrizeXMPPClient;
import com.gardefen.andriod.xmpp.UserPrizeXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.CacheListPacket;
import com.gardefen.andriod.xmpp.packet.DrawPrizeListPacket;
import com.gardefen.andriod.xmpp.packet.MerchantLotteryListPacket;
import com.gardefen.andriod.xmpp.packet.MerchantPrizeListPacket;
import com.gardefen.andriod.xmpp.packet.UserPrizeListPacket;
import com.cyraria.openfire.model.Prize;
import com.cyraria.openfire.model.UserCache;
import com.cyraria.openfire.model.UserPrize;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Semaphore;

import org.jivesoftware.smack.packet.Packet;

/**
 * 摇奖界面
 *
 */
public class LuckWheelActivity extends Activity {
	ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();					//摇奖界面的数据
	ArrayList<HashMap<String, Object>> lotteryList = new ArrayList<HashMap<String, Object>>();				//中奖情况的数据
	ArrayList<HashMap<String, Object>> prizeMapList = new ArrayList<HashMap<String, Object>>();				//奖项数据
	SimpleAdapter adapter; 																					//中奖情况适配器
	LotteryInfoDBHelper lotteryInfoDBHelper;																//中奖情况数据库
	LuckWheelDBHelper luckWheelDBHelper;																	//摇奖界面数据库
	CurrentUserDBHelper currentUserDB;																		//当前登录用户数据库
	MerchantPrizeDBHelper merchantPrizeDBHelper;															//商户奖项信息数据库
	LastUpdateTimeDBHelper lastUpdateTimeDBHelper;															//上一次加载时间数据库
	UserPrizeDBHelper userPrizeDBHelper;																	//用户奖项信息数据库
	ListView listView;																						//中奖情况listview
	Button mix;																								//摇奖按钮
	Bundle extras;
	Timer whellTimer;																				
	/**
	 * Set by UserPrizeHandler to the last prize in its reply; prizeAlertDialog's view button reads
	 * it and shows a network-error toast while it is still null.
	 */
	UserPrize userprize;
	String currentDate, mcid;
	/**
	 * pageSize is derived in onCreate as pageEnd - pageStart + 1, which is 10 with these starts.
	 * upid and pid start at -1 and are overwritten only when a draw reply carries both ids.
	 * prizeId is an index into mapList, and index 0 is treated as the no-prize slot.
	 */
	int pageStart = 0, pageEnd = 9, pageSize, uid, upid = -1, pid = -1, prizeId, clientNum;                        	//偏移量和每页数据条数
	/**
	 * Shared by every wheel row's image load and by cleanCache; it holds only the most recently
	 * loaded or default bitmap.
	 */
	Bitmap draw_pic = null;
	private AsyncImageLoader imageLoader = AsyncImageLoader.getIntance();
	/**
	 * ishave is set when today's draws already reach clientNum at start, which suppresses the
	 * no-lottery toast in MerchantPrizeHandler. instopwheel becomes true only once a draw reply
	 * has set prizeId and issued the final scroll.
	 */
	private boolean ishave = false, instopwheel = false ;
	LotteryNumber lottery = new LotteryNumber();
	boolean inwheel = false;
	/**
	 * Set by mixWheel when a spin starts and cleared at the end of every onScrollingFinished, so
	 * only the first scroll end after a press is handled.
	 */
	private boolean scrolling = false;

	/**
	 * One permit, taken by LoadMapList and GetMapList so a reader never sees mapList between its
	 * clear and its reload.
	 */
	Semaphore semaphore = new Semaphore(1);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and the custom title layout can
		// only be set after the content view.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		LinearLayout myLayout = new LinearLayout(this);
		myLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(R.layout.cities_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.whell_header);

		lotteryInfoDBHelper = new LotteryInfoDBHelper(getApplicationContext(), "lotteryInfoDBHelper", null, DWConstants.SQLLite_VERSION);
		luckWheelDBHelper = new LuckWheelDBHelper(getApplicationContext(), "merchantPrizesDBHelper", null, DWConstants.SQLLite_VERSION);
		currentUserDB = new CurrentUserDBHelper(getApplicationContext(), "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		merchantPrizeDBHelper = new MerchantPrizeDBHelper(getApplicationContext(), "winPrizeDBHelper", null, DWConstants.SQLLite_VERSION);
		lastUpdateTimeDBHelper = new LastUpdateTimeDBHelper(getApplicationContext(), "lastUpdateTimeDBHelper", null, DWConstants.SQLLite_VERSION);
		userPrizeDBHelper = new UserPrizeDBHelper(getApplicationContext(), "userPrizeDBHelper", null, DWConstants.SQLLite_VERSION);

		// With pageStart 0 and pageEnd 9 this gives 10, the size MerchantPrizeHandler compares
		// each reply against to decide whether another page follows.
		pageSize = pageEnd - pageStart + 1;
		listView = (ListView)findViewById(R.id.win_prize);
		extras = this.getIntent().getExtras();
		// The extras must carry mcid, which is later parsed as an int, and clientNum, which is
		// compared with today's count from merchantPrizeDBHelper.getIndex to allow or refuse a
		// draw.
		this.mcid = extras.getString("mcid");
		this.clientNum = extras.getInt("clientNum");
		uid = currentUserDB.getCurrentUid();
		// Today's date string is the key under which draws are counted and saved.
		currentDate = SystemUtil.date_formate7.format(new Date());

		mix = (Button)findViewById(R.id.btn_mix);
		// The button stays enabled in both branches. When the allowance is already used up, only
		// the dialog is shown here, and mixWheel checks the count again on every press.
		if (merchantPrizeDBHelper.getIndex(Integer.toString(uid), currentDate, mcid) >= clientNum) {
			mix.setEnabled(true);
			nolotteryNumberAlertDialog();
			ishave = true;
		} else {
			mix.setEnabled(true);
		}

		// Fills the wheel list from stored prizes first, so the wheel has items before any server
		// reply arrives.
		LoadMapList();//加载奖项页面

		// Starts the cache-time request. Its handler calls refreshData, which pages fresh prizes
		// into the database and rebuilds the wheel.
		prizefreshDate();

		lotteryList.clear();
		lotteryInfoDBHelper.loadAll(lotteryList);

		// The reply is handled by a Handler on the main thread, which can only run after onCreate
		// returns, so adapter, created just below, is set by then.
		requestLottery();
		initWheel(R.id.country);

		// Binds only each winner row's prizedesc value to the win_time text view.
		adapter = new SimpleAdapter(this, lotteryList, R.layout.merchant_prize, new String[] { "prizedesc"}, new int[] { R.id.win_time});
		listView.setAdapter(adapter);
		mix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mixWheel(R.id.country);
			}
		});

	}

	/**
	 * Handles the reply to prizefreshDate. On success it records the server's last-load time for
	 * mcid and then calls refreshData, whichever branch is taken.
	 */
	class CacheHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			if (!iqPacket.isSucceed()) {
				Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			} else {
				CacheListPacket prizeList = (CacheListPacket) bundle.getSerializable("data");
				UserCache userCache = prizeList.getUserCache();
				// getName reports whether a time row exists for mcid. An existing row is updated
				// only when the server time differs from it; a missing row is added.
				if (lastUpdateTimeDBHelper.getName(mcid)) {
					String date = SystemUtil.isStrNull(userCache.getLastLoadTime());

					if ("" != date && !"".equals(date)) {
						if (!date.equals(lastUpdateTimeDBHelper.selectTime(mcid))) {
							lastUpdateTimeDBHelper.lastUpdate(date, mcid);
							refreshData();
						} else {
							refreshData();
						}
					} else {
						refreshData();
					}
				} else {
					lastUpdateTimeDBHelper.addLastUpdate(SystemUtil.isStrNull(userCache.getLastLoadTime()), mcid);
					refreshData();
				}
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			// Wraps the packet in a Bundle under "data" and queues it, so handleMessage runs on
			// the thread this Handler was created on, the main thread here, where views may be
			// touched.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);

		}
	}

	/**
	 * Wheel adapter that reads each row's name and img from mapList at call time, so after
	 * LoadMapList the item count and texts follow the reloaded list.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private File cacheDir;
		int defult_img = R.drawable.gift;

		/**
		 * Constructor.
		 */
		protected CountryAdapter(Context context) {
			super(context, R.layout.country_layout, NO_RESOURCE);

			// The image cache folder is prepared before any row asks for a picture.
			makeDirs(context, ".dwcache/");
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Lets the base adapter build the row and set its text, then fills the flag image of
			// the same row.
			View view = super.getItem(index, cachedView, parent);
			ImageView img = (ImageView) view.findViewById(R.id.flag);
			setViewImage(img, SystemUtil.isStrNull(GetMapList(index, "img")));

			return view;
		}

		@Override
		public int getItemsCount() {

			return mapList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return SystemUtil.isStrNull(GetMapList(index, "name"));
		}

		/**
		 * Sets view image
		 * 
		 * @param v
		 * @param value
		 */

		public void setViewImage(ImageView v, String value) {
			// A value that parses as an int is taken as a drawable resource id. Anything else,
			// including an empty string, goes to displayImage, which does nothing for an empty
			// value and leaves the ImageView as it was.
			try {
				// 数字，直接设置在本地的图片
				v.setImageResource(Integer.parseInt(value));
			} catch (NumberFormatException nfe) {
				// url
				displayImage(value, v);
			}
		}

		private void displayImage(String url, ImageView imageView) {
			if (null != url && !"".equals(url)) {

				// The return value of loadDrawable is used at once. The callback later replaces
				// the image when a bitmap with a positive width arrives, and both paths write the
				// shared draw_pic.
				draw_pic = imageLoader.loadDrawable(url, imageView, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {

						if (imageBitmap != null && imageBitmap.getWidth() > 0) {
							draw_pic = imageBitmap;
							imageView.setImageBitmap(draw_pic);
						}
					}
				}, cacheDir.getAbsolutePath());

				// When no usable bitmap is available yet, the gift drawable is shown until the
				// callback supplies the real image.
				if (draw_pic != null && !draw_pic.isRecycled()) {
					imageView.setImageBitmap(draw_pic);
				} else {
					draw_pic = PicUtil.readBitMap(context, defult_img);
					imageView.setImageBitmap(draw_pic);
				}
			}

		}

		/**
		 * Uses the .dwcache folder on external storage when it is mounted and falls back to the
		 * app's internal cache directory otherwise; the result of mkdirs is not checked.
		 */
		private void makeDirs(Context context, String path) {
			// 检查sd卡是否存在
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				cacheDir = new File(Environment.getExternalStorageDirectory(), path);
			} else {
				cacheDir = context.getCacheDir();
			}

			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		}
	}

	/**
	 * OnWheelScrollListener
	 * 摇奖结束监听者。到此步骤已经抽奖完成，获取奖品的ID，滚动到该奖品的流程
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// Acts only on the scroll end that follows a press. When instopwheel is still false, no
		// draw reply has set a target, so an error toast is shown and the controls are released.
		public void onScrollingFinished(WheelView wheel) {
			if (scrolling) {
				if (instopwheel) {
					// 刷新抽奖信息
					requestLottery();
					// 保证每次摇奖都大于一圈
					int length = mapList.size();
					// 获取滚动结束时，最接近的数字
					int currentItem = wheel.getCurrentItem();
					// The landing item is compared with the target; on a match the dialog is shown
					// directly.
					if (prizeId == currentItem) {
						// 等于服务器返回的奖品id
						if (prizeId == 0) {
							// 如果没有抽中，提示没抽中
							noprizeAlertDialog();
						} else {// 如果抽中了，提示抽中的奖品
							if (!isFinishing()) {
								prizeAlertDialog();
							}
						}
						wheel.setEnabled(true);
						mix.setEnabled(true);
					} else {
						// 滑动到指定奖品id
						wheel.scroll(prizeId + length * 10 - currentItem, 100);
						// The scroll just above moves forward to the target plus ten extra turns.
						// With 8 items, prizeId 5 and currentItem 3 it scrolls 5 + 80 - 3 = 82
						// items and lands on item 85, which is 5 modulo 8. The dialog is shown
						// right away while that 100 ms scroll runs.
						if (prizeId == 0) {
							// 抽中谢谢参与，提示没抽中
							noprizeAlertDialog();
						} else {
							prizeAlertDialog();
						}

						wheel.setEnabled(true);
						mix.setEnabled(true);
					}

				} else {
					Toast.makeText(LuckWheelActivity.this, getString(R.string.internet_error), 3000).show();
					mix.setEnabled(true);
					wheel.setEnabled(true);
				}
			}
			scrolling = false;

		}
	};

	// Wheel changed listener
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};

	/**
	 * Initializes wheel
	 * 
	 * @param id
	 *            the wheel widget Id
	 */
	private void initWheel(int id) {
		// Each call installs a fresh CountryAdapter and picks a random start item from 0 to 9; for
		// example, Math.random() returning 0.47 gives (int)(4.7) = 4. Each call also registers
		// changedListener and scrolledListener on the wheel again, and it runs in onCreate and
		// after every full prize reload.
		WheelView wheel = getWheel(id);
		wheel.setViewAdapter(new CountryAdapter(this));

		double r = Math.random();
		int key = 0;
		key = (int) (r * 10);
		wheel.setCurrentItem(key);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		// Cyclic mode lets scrolls of hundreds of turns wrap around the items.
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * Returns wheel by Id
	 * 
	 * @param id
	 *            the wheel Id
	 * @return the wheel with passed Id
	 */
	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	private void noprizeAlertDialog() {

		// Shows the no-prize message; its only button just closes the dialog.
		Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		builder.setTitle(getString(R.string.prize_title));
		builder.setMessage(getString(R.string.no_prizes));
		builder.setFirstButton(getString(R.string.positive_button),new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});

		builder.create().show();

	}

	/**
	 * Shows the won prize's name, looked up by pid. The view button opens
	 * NearbyDiscountDetailViewActivity with details from userprize, which UserPrizeHandler fills
	 * asynchronously, so a press before that reply gives an error toast instead.
	 */
	private void prizeAlertDialog() {

		Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		builder.setTitle(getString(R.string.prize_title));
		builder.setMessage(luckWheelDBHelper.getName(Integer.toString(pid)));
		builder.setFirstButton(getString(R.string.mer_view), new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				if (userprize == null) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.internet_error), 0).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("upid", SystemUtil.isStrNull(userprize.getUpid()));
					intent.putExtra("uid", SystemUtil.isStrNull(userprize.getUid()));
					intent.putExtra("pid", SystemUtil.isStrNull(userprize.getPid()));
					intent.putExtra("info", SystemUtil.isStrNull(userprize.getName()));
					intent.putExtra("barCodeType", SystemUtil.isStrNull(userprize.getBarcodetype()));
					intent.putExtra("code", SystemUtil.isStrNull(userprize.getCode()));
					// wintime is the effective time as yyyy-MM-dd HH:mm:ss text; endtime is that
					// same text cut to its first ten characters by getEndTime1.
					intent.putExtra("wintime", getEndTime(userprize.getEffectivetime()));
					intent.putExtra("effectiveday", SystemUtil.isStrNull(userprize.getEffectiveday()));
					intent.putExtra("endtime", getEndTime1(getEndTime(userprize.getEffectivetime())));
					intent.putExtra("discountimg", SystemUtil.isStrNull(userprize.getImagesrc()));
					intent.putExtra("status", SystemUtil.isStrNull(userprize.getStatus()));
					intent.putExtra("activation",  "0");
					intent.putExtra("activationtime", "");
					intent.putExtra("type", "8");
					intent.putExtra("productname", SystemUtil.isStrNull(userprize.getName()));
					
					intent.putExtra("longitude", SystemUtil.isStrNull(userprize.getLongitude()));
					intent.putExtra("latitude", SystemUtil.isStrNull(userprize.getLatitude()));
					intent.putExtra("location", userprize.getLocation());
					intent.putExtra("mname", userprize.getMname());
					
					intent.setClass(LuckWheelActivity.this, NearbyDiscountDetailViewActivity.class);
					startActivity(intent);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			
			}

		});

		builder.setSecondButton(getString(R.string.negative_button),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}

				});

		builder.create().show();

	}

	
	
	 /**
	  * Turns a time string into the hk_end_time label followed by its first ten characters, the
	  * yyyy-MM-dd part of getEndTime's format. Null, empty or the literal no-limit text give an
	  * empty string. A string shorter than ten characters makes substring throw, and the catch
	  * returns it unchanged.
	  */
	 private String getEndTime1(String userprize) {
			String endTime = "";
			if (userprize != null && !"".equals(userprize)
					&& !"使用时间:无期限".equals(userprize)) {
				try {
					String time = userprize.substring(0,10);
					endTime=getString(R.string.hk_end_time)+time;

				} catch (Exception e) {
					endTime = userprize;
				}
			}
			return endTime;

		}

	
	//点击摇奖按钮触发，开始转轮是的滚动。
	private void mixWheel(int id) {
		// Disabled first so a second press cannot start another draw while this one is pending;
		// the scroll-end handler enables it again.
		mix.setEnabled(false);
		//比较抽奖的数量，用户摇奖需要消耗一个号码
		if (merchantPrizeDBHelper.getIndex(Integer.toString(uid), currentDate, mcid) < clientNum) {
			//向服务器请求结果
			instopwheel = false;
			// instopwheel is cleared before the request so the scroll end can tell whether this
			// draw's reply has arrived.
			request();
			WheelView wheel = getWheel(id);
			int length = mapList.size();
			// 获取当前滚动中心数字
			int currentItem = wheel.getCurrentItem();
			// 向后滚动一次，请求摇奖
			wheel.scroll(-length * 50 * 10 - currentItem, 20000);
			// The scroll above runs backwards for 500 full turns over 20 seconds while the reply
			// is awaited. With 8 items and currentItem 3 that is -4000 - 3 = -4003 items, which on
			// its own would end on item 0.
			wheel.setEnabled(false);

			scrolling = true;
		} else {
			mix.setEnabled(true);
			nolotteryNumberAlertDialog();

		}
	}

	// 摇奖信息获取，到云服务器去请求
	protected void requestLottery() {
		// Requests the winner list for the pageStart to pageEnd window. When handle reports false,
		// only a toast is shown here.
		MerchantLotteryHandler merchantLotteryHandler = new MerchantLotteryHandler();
		MerchantLotteryXMPPClient merchantLotteryXMPPClient = new MerchantLotteryXMPPClient(pageStart, pageEnd, merchantLotteryHandler);
		if (!merchantLotteryXMPPClient.handle(getApplicationContext())) {
			Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Keeps lotteryInfoDBHelper's table and lotteryList in step. On failure it falls back to the
	 * stored rows; on success it replaces them with the server's list and reloads.
	 */
	class MerchantLotteryHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			if (!iqPacket.isSucceed()) {
				// Reloads the stored rows so the list still shows the last saved winners, and the
				// network toast follows in either case.
				lotteryList.clear();
				lotteryInfoDBHelper.loadAll(lotteryList);
				if (lotteryList.size() <= 0) {
					Toast.makeText(LuckWheelActivity.this, getString(R.string.no_loterryinfo), Toast.LENGTH_SHORT).show();
				} else {
					adapter.notifyDataSetChanged();

				}
				Toast.makeText(LuckWheelActivity.this, getString(R.string.internet_error), 2000).show();
			} else {
				MerchantLotteryListPacket prizeList = (MerchantLotteryListPacket) bundle.getSerializable("data");
				List<UserPrize> lotteryPrizeList = prizeList.getaddUserPrize();
				// lotteryList was last loaded from this same table, so a non-empty list is taken
				// to mean that old rows must be deleted before the new ones are saved.
				if (lotteryList.size() > 0) {
					lotteryInfoDBHelper.getDb().delete(lotteryInfoDBHelper.getTbName(), null, null);
				}

				if (lotteryPrizeList != null && lotteryPrizeList.size() > 0) {
					for (int i = 0; i < lotteryPrizeList.size(); i++) {
						UserPrize userPrize = lotteryPrizeList.get(i);
						lotteryInfoDBHelper.save(userPrize);

					}
				}

				// Reloaded from the database rather than from the reply, so lotteryList holds what
				// the helper stores and returns.
				lotteryList.clear();
				lotteryInfoDBHelper.loadAll(lotteryList);
				adapter.notifyDataSetChanged();

				if (lotteryList.size() <= 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.no_loterryinfo), Toast.LENGTH_SHORT).show();
				} 
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);

		}

	}

	// 摇奖到云服务器去请求，参与摇奖会消耗一个号码
	protected void request() {
		// Integer.parseInt throws NumberFormatException if mcid is not numeric. The reply goes to
		// DrawPrizeHandler; this method only reacts to whether handle succeeded.
		DrawPrizeHandler drawPrizeHandler = new DrawPrizeHandler();
		DrawPrizeXMPPClient drawPrizeXMPPClient = new DrawPrizeXMPPClient(Integer.parseInt(mcid), uid, drawPrizeHandler);
		if (!drawPrizeXMPPClient.handle(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
		}
	}

	// 通过云服务器返回摇奖结果
	class DrawPrizeHandler extends Handler implements XMPPCallbackInterface {
		/**
		 * Turns a draw reply into a wheel target: it stores the draw, finds the entry whose pid
		 * matches, and scrolls the wheel to it.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");

			if (!iqPacket.isSucceed()) {
				Toast.makeText(LuckWheelActivity.this, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
			} else {
				DrawPrizeListPacket prizeList = (DrawPrizeListPacket) bundle.getSerializable("data");

				UserPrize drawPrize = prizeList.getUserPrize();
				// Reset so that a reply whose pid matches no wheel entry stops on entry 0, the
				// no-prize slot.
				prizeId = 0;

				// upid and pid keep their previous values when either id is missing from the
				// reply.
				if (drawPrize.getUpid() != null && drawPrize.getPid() != null) {
					upid = drawPrize.getUpid();
					pid = drawPrize.getPid();
				}

				// The draw is saved under the same uid, date and mcid keys that getIndex is
				// queried with, the count that mixWheel compares with clientNum.
				merchantPrizeDBHelper.save(Integer.toString(uid), drawPrize, currentDate, mcid);

				UserPrizeHandler userPrizeHandler = new UserPrizeHandler();
				UserPrizeXMPPClient userPrizeXMPPClient = new UserPrizeXMPPClient(Integer.toString(upid), uid, userPrizeHandler);
				// upid <= 0 skips the user-prize request. Otherwise the target scroll happens only
				// when that request is accepted; on refusal the button is disabled and no target
				// is set, so the scroll end reports an error.
				if (upid <= 0) {
					// If no entry matches pid, prizeId stays 0, the "no prize" position. If several entries match, the last one wins.
					for (int j = 0; j < mapList.size(); j++) {
						// 遍历奖项列表，找到prizeId
						int listPid=Integer.parseInt(GetMapList(j, "pid"));
						if (pid == listPid) {
							// 匹配成功，记录id到prizeId
							prizeId = j;
						}
					}
					WheelView wheel = getWheel(R.id.country);
					// 保证每次摇奖都大于一圈
					int length = mapList.size();
					// 获取当前滚动中心数字
					int currentItem = wheel.getCurrentItem();
					// 滑动到prizeId所在的位置
					wheel.scroll(prizeId + length * 10 * 50 - currentItem, 5 * 1000);

					// The scroll above adds 500 full turns over 5 seconds. Because 500 * length is
					// a multiple of length, the wheel lands on prizeId: with 8 items, prizeId 5
					// and currentItem 2 it moves 5 + 4000 - 2 = 4003 items to item 4005, which is
					// 5 modulo 8.
					instopwheel = true;
				
				}else if (userPrizeXMPPClient.handle(getApplicationContext())) {
					// Same index search and scroll as the upid <= 0 branch, run after the
					// user-prize request has been handed to its client.
					for (int j = 0; j < mapList.size(); j++) {
						// 遍历奖项列表，找到prizeId
					int	listPid=Integer.parseInt(GetMapList(j, "pid"));
						if (pid == listPid) {
							// 匹配成功，记录id到prizeId
							prizeId = j;
						}
					}
					WheelView wheel = getWheel(R.id.country);
					// 保证每次摇奖都大于一圈
					int length = mapList.size();
					// 获取当前滚动中心数字
					int currentItem = wheel.getCurrentItem();
					// 滑动到prizeId所在的位置
					wheel.scroll(prizeId + length * 10 * 50 - currentItem, 5 * 1000);

					instopwheel = true;
				
				
				} else {
					Toast.makeText(LuckWheelActivity.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
					// The button stays disabled here; the scroll-end handler enables it again when
					// the spin finishes.
					mix.setEnabled(false);
				}
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}

	}

	// 用户抽奖会消耗一个号码，用户没号码的时候无法摇奖
	private void nolotteryNumberAlertDialog() {

		// Shown when today's draw count has reached clientNum; its button only closes the dialog.
		Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote(getString(R.string.user_setting_discount_alert));
		builder.setMessage(getString(R.string.no_lotterynum));
		builder.setFirstButton(getString(R.string.positive_button),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.dismiss();
						}

					}

				});

		builder.create().show();

	}

	/**
	 * Recycles the shared draw_pic and clears the image loader cache on a separate thread, so the
	 * caller is not blocked.
	 */
	public void cleanCache() {
		new Thread() {
			public void run() {
				if (null != draw_pic && !draw_pic.isRecycled()) {
					draw_pic.recycle();
					draw_pic = null;
				}
				imageLoader.clearCache();
			}
		}.start();
	}

	// 加载数据列表，从云服务器拿去奖品数据
	protected void refreshData() {
		// Requests one page of prizes for mcid, from pageStart to pageEnd; MerchantPrizeHandler
		// calls this again for each following page. If handle reports false, the wheel list is
		// emptied when it had items, and the button is disabled in both cases.
		MerchantPrizeHandler merchantPrizeHandler = new MerchantPrizeHandler();
		MerchantPrizeXMPPClient merchantPrizeXMPPClient = new MerchantPrizeXMPPClient(Integer.parseInt(mcid), pageStart, pageEnd, merchantPrizeHandler);
		if (!merchantPrizeXMPPClient.handle(getApplicationContext())) {
			if (mapList.size() > 0) {
				mapList.clear();
				Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
				mix.setEnabled(false);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
				mix.setEnabled(false);
			}
		}
	}

	/**
	 * Saves each prize page into luckWheelDBHelper and keeps paging while pages come back full.
	 * The last, short page resets the window, reloads mapList from the database and rebuilds the
	 * wheel.
	 */
	class MerchantPrizeHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			if (!iqPacket.isSucceed()) {
				mix.setEnabled(false);
				Toast.makeText(LuckWheelActivity.this, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
			} else {
				MerchantPrizeListPacket prizeList = (MerchantPrizeListPacket) bundle.getSerializable("data");
				List<Prize> merchantPrizeList = prizeList.getPrizeList();

				// Stored prizes for mcid are refreshed only when some are already shown, on the first
				// page, so the later pages add to it.
				if (mapList.size() > 0 && pageStart == 0) {
					luckWheelDBHelper.refresh(mcid);
				}

				if (merchantPrizeList != null && merchantPrizeList.size() >= 1) {
					for (int i = 0; i < merchantPrizeList.size(); i++) {
						Prize prize = merchantPrizeList.get(i);
						luckWheelDBHelper.save(prize, mcid);
					}

				}

				// A full page means more may follow. With 23 prizes, pages 0-9 and 10-19 are full
				// and 20-29 returns 3, which ends paging; with exactly 20 prizes, a third, empty
				// page ends it.
				if (merchantPrizeList != null && merchantPrizeList.size() == pageSize) {
					nextPage();
					refreshData();
				} else {
					// Resets the window to the first page; pageEnd becomes 9 again with pageSize
					// 10.
					pageStart = 0;
					pageEnd = pageSize - 1;
					LoadMapList();
					// adapter is the winner-list adapter. The wheel picks up the reloaded mapList
					// through the new CountryAdapter that initWheel installs.
					adapter.notifyDataSetChanged();	
					initWheel(R.id.country);
					
					// One item or none is treated as no drawable prize. The toast and disabling
					// are skipped when ishave was set at start, where the no-number dialog was
					// already shown.
					if (mapList.size() <= 1) {
						if (!ishave) {
							mix.setEnabled(false);
							Toast.makeText(LuckWheelActivity.this,
									getString(R.string.no_lottery),
									Toast.LENGTH_SHORT).show();
							ishave = false;
						}
					
					}

					
				}
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}
	}

	/**
	 * The exit button closes the whole activity, not only the dialog.
	 */
	public void noprizesAlertDialog() {

		Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote(getString(R.string.user_setting_discount_alert));
		builder.setMessage(getString(R.string.no_lottery));
		builder.setFirstButton(getString(R.string.mer_exit),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						finish();

					}

				});

		builder.create().show();

	}

	// 抽奖前更新一下奖品刷新时间和内容
	protected void prizefreshDate() {
		// Starts the chain that refreshes prizes: the reply goes to CacheHandler, which calls
		// refreshData on success.
		CacheHandler cacheHandler = new CacheHandler();
		CacheXMPPClient cacheXMPPClient = new CacheXMPPClient(Integer.parseInt(mcid), 7, cacheHandler);
		if (!cacheXMPPClient.handle(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Slides the window by one page, so 0..9 becomes 10..19.
	 */
	protected void nextPage() {
		pageStart += pageSize;
		pageEnd += pageSize;
	}

	/**
	 * Back with no repeat closes the activity and consumes the key; every other key returns false
	 * without passing through the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

	/**
	 * A non-null date is formatted as yyyy-MM-dd HH:mm:ss. For null, SystemUtil.getDateStringStr
	 * is asked, and a null or empty answer becomes the usage-time label followed by the
	 * no-end-time text.
	 */
	private String getEndTime(Date userprize) {
		String endTime = "";
		if (userprize != null && !"".equals(userprize)) {

			SimpleDateFormat date_formate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			endTime = date_formate1.format(userprize);

		} else {
			endTime = SystemUtil.getDateStringStr(userprize);

			if (endTime == null || "".equals(endTime)) {
				endTime = getString(R.string.usage_time_label) + ":"
						+ getString(R.string.hk_no_end_time);
			}
		}
		return endTime;

	}

	/**
	 * Handles the reply to the user-prize request made from DrawPrizeHandler and stores each prize
	 * for the current user name with the flag "0".
	 */
	class UserPrizeHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			// getBoolean returns false when the key is absent, so result is never null here; true
			// marks an error reply flagged by xmppCallback.
			Boolean result = bundle.getBoolean("result");
			if (result != null && result) {
				Toast.makeText(LuckWheelActivity.this, getString(R.string.no_loterryinfo), 0).show();
				// an error reply carries no packet data
				return;
			}
			
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");

			if (!iqPacket.isSucceed()) {
				Toast.makeText(LuckWheelActivity.this, getString(R.string.internet_error), 0).show();
			} else {
				UserPrizeListPacket userPrizeLists = new UserPrizeListPacket();
				userPrizeLists = (UserPrizeListPacket) bundle
						.getSerializable("data");

				List<UserPrize> userPrize = userPrizeLists.getaddUserPrize();
				// userprize is overwritten on each pass and ends as the last prize in the list,
				// which prizeAlertDialog then uses.
				for (int i = 0; i < userPrize.size(); i++) {
					userprize = userPrize.get(i);

						userPrizeDBHelper.save(userprize, currentUserDB.getCurrentUserName(), "0");

				}

			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			// An error packet is sent as the result flag only, without the packet itself.
			if (packet.getError() != null) {
				data.putBoolean("result", true);
			}else
				data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);

		}
	}

	
	/**
	 * Clears and reloads mapList from luckWheelDBHelper for mcid while holding the semaphore, so
	 * GetMapList cannot read a half-filled list.
	 */
	public void LoadMapList()
	{
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mapList.clear();
		luckWheelDBHelper.loadAll(mapList, mcid);
		semaphore.release();
	}
	
	/**
	 * Reads one value of one mapList entry under the same semaphore and passes it through
	 * SystemUtil.isStrNull; position must be a valid index into mapList.
	 */
	public String GetMapList(int position, String key)
	{
		String mapdata="";
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mapdata=SystemUtil.isStrNull(mapList.get(position).get(key));
		semaphore.release();
		return mapdata;
	}

}
