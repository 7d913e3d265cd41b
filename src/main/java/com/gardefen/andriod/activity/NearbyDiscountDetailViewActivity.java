/*
 * Shows one user-held discount prize and lets the user activate, deliver or give feedback on it.
 * onCreate renders from the local prize database when the current user already has the upid, or
 * else defers to RefreshDate and re-renders when contentHandler gets message 1. setView binds the
 * layout, starts a background image load and an XMPP fetch whose reply fills merchant details, and
 * picks the activated or not-yet-activated layout from the stored activation time. Activation
 * starts a 24-hour countdown runnable and a thread that draws and caches a barcode image. The
 * image view then toggles between the barcode and the discount picture, and finish() stops the
 * countdown and recycles the bitmaps.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.UserPrizeActivationTimeDBHelper;
import com.gardefen.andriod.activity.db.helper.UserPrizeDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.RefreshDate;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.UserPrizeXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.UserPrizeListPacket;
import com.cyraria.openfire.model.UserPrize;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

import org.jivesoftware.smack.packet.Packet;

/**
 * 优惠详细信息
 */
public class NearbyDiscountDetailViewActivity extends BaseActivity {

	TextView discountPrice;
	TextView titleView;
	ImageView discountImg;
 
	TextView discountName;
	TextView discountInfo;
	TextView discountEndTime;
	TextView discountUsetime;
	LinearLayout LinearLayout03;
	TextView disocuntAdd;
	TextView disocuntdetail;
	TextView prise_info;
	TextView discount_card_name;
	/**
	 * Shows the remaining countdown text taken from recLen once the prize is activated.
	 */
	TextView discount_card;// 激活后显示的倒计时
	TextView card;// 用户持有电子优惠券!

	Button discount_feedback;
	Button discount_activation;
	Button discount_deliver;

	LinearLayout linerlayout;
	LinearLayout linerlayout2;
	CurrentUserDBHelper currentUserDBHelper;
	UserPrizeDBHelper userPrizeDBHelper;
	UserPrizeActivationTimeDBHelper userPrizeActivationTimeDBHelper;
	String type;
	String neardydiscount;
	Context context;
	/**
	 * Prize row loaded from the local database by setDate; most rendering and all button handlers
	 * read this one.
	 */
	UserPrize userPrize;
	/**
	 * Last prize from the XMPP reply; onAdd reads its location, but the coordinates come from
	 * userPrize.
	 */
	UserPrize userprize;
	String originalprice;
	String description;
	String usetime;
 
	String activationtime;
	String upid;
	Bundle extras;

	ArrayList<WeakHashMap<String, Object>> userprizeMapList = new ArrayList<WeakHashMap<String, Object>>();

	String mcdid;
	String discountprice;
 
	/**
	 * bmp holds whichever bitmap was last loaded, the discount picture or the barcode; discountBmp
	 * is the width-scaled copy actually shown by DiscountImgTask.
	 */
	Bitmap bmp = null,discountBmp=null;
   
	/**
	 * Display width minus 10 pixels, set in setView and used to scale the discount picture.
	 */
	int imgwidth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content view is set, and setView calls
		// setContentView later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(),
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);

		userPrizeDBHelper = new UserPrizeDBHelper(getApplicationContext(),
				"userPrizeDBHelper", null, DWConstants.SQLLite_VERSION);

		userPrizeActivationTimeDBHelper = new UserPrizeActivationTimeDBHelper(
				getApplicationContext(), "userPrizeActivationTimeDBHelper",
				null, DWConstants.SQLLite_VERSION);
 
		context = this;

		extras = getIntent().getExtras();
		if (extras != null) { 
			upid = extras.getString("upid"); 
			type = extras.getString("type"); 
			// A count of 1 or more means the prize is already stored for this user, so it renders
			// at once without a refresh.
			if (userPrizeDBHelper.countUpid(upid,
					currentUserDBHelper.getCurrentUserName()) >= 1) {
   
				setDate();
				setView();
				// Activate and deliver are greyed out and disabled when the effective time has
				// passed, no prize was loaded, or the status is 1.
				if (isEffectivetime() || userPrize.getStatus() == 1) {
					discount_activation.setTextColor(getResources().getColor(R.color.black));
					discount_activation.setEnabled(false);
					discount_deliver.setEnabled(false);
					discount_deliver.setTextColor(getResources().getColor(R.color.black));
				}
			} else {
				// When the prize is not local, RefreshDate gets contentHandler so a later message
				// can render the screen; a true return closes the activity at once.
				if(RefreshDate.Handler(type, contentHandler, getApplicationContext(), currentUserDBHelper.getCurrentUid(), upid)){
					finish();
				}
			}
		}

	}
	
	
	/**
	 * Returns true when no prize is loaded or its effective time is at or before now, and false
	 * only when that time is still in the future.
	 */
	public  boolean isEffectivetime() {
		// 获取当前时间
		Date date = new Date();
		if (userPrize == null || userPrize.getEffectivetime().compareTo(date) <= 0) {
  
			return true;
		} else { 
			return false;
		}
	}
	
	
	Handler  contentHandler =new Handler(){
		
		
		@Override
		public void handleMessage(Message msg) {
 
			super.handleMessage(msg);
			try {
				// Message 1 repeats the local render path from onCreate once the refresh has
				// stored the prize; message 0 reports a network error and closes.
				if (msg.what == 1) {
					setDate();
					setView();
					if (isEffectivetime() || userPrize.getStatus() == 1) {
						discount_activation.setTextColor(getResources().getColor(R.color.black));
						discount_activation.setEnabled(false);
						discount_deliver.setEnabled(false);
						discount_deliver.setTextColor(getResources().getColor(R.color.black));
					}
		          }else if(msg.what==0){
		        	  Toast.makeText(getApplicationContext(), getString(R.string.internet_error), 0).show();
						finish();
		          }
			
			} catch (Exception e) {
 
				// Any failure while rendering, such as a null prize after the refresh, closes the
				// screen instead of leaving it half-built.
				finish();
			}
		}
		
	};
 
	

	/**
	 * Must run before setView, which dereferences userPrize and branches on activationtime.
	 */
	void setDate() {
		userPrize = userPrizeDBHelper.loadUpid(upid,
				currentUserDBHelper.getCurrentUserName());
		activationtime = userPrizeActivationTimeDBHelper.loadAll(
				currentUserDBHelper.getCurrentUserName(), upid);
	}

	void setView() {
		// Each call inflates the layout again, so every view field is re-bound below and older
		// references go stale.
		setContentView(R.layout.alldiscountinfo);
		titleView = (TextView) super.findViewById(R.id.title);
		discount_deliver = (Button) this.findViewById(R.id.discount_deliver);
		discount_activation = (Button) findViewById(R.id.discount_activation);
		discount_feedback = (Button) findViewById(R.id.discount_feedback);
		discountImg = (ImageView) this.findViewById(R.id.discount_img);
		discountName = (TextView) this.findViewById(R.id.discount_name);
		discountInfo = (TextView) this.findViewById(R.id.discount_info);
		discountEndTime = (TextView) this.findViewById(R.id.discount_endtime);
		discountUsetime = (TextView) this.findViewById(R.id.discount_usetime);

		linerlayout = (LinearLayout) this.findViewById(R.id.ListView01);
		linerlayout2 = (LinearLayout) findViewById(R.id.LinearLayout02);
		discount_card_name = (TextView) findViewById(R.id.discount_card_name);
		discount_card = (TextView) findViewById(R.id.discount_card_time);
		prise_info = (TextView) findViewById(R.id.prise_info);

		LinearLayout03 = (LinearLayout) findViewById(R.id.LinearLayout03);
		disocuntAdd = (TextView) findViewById(R.id.discount_add);
		disocuntdetail = (TextView) findViewById(R.id.discount_detail);
		card = (TextView) findViewById(R.id.discount_card);

		Display display = getWindowManager().getDefaultDisplay();
		imgwidth = display.getWidth() - 10;
		 
	  

		// The placeholder shows until DiscountImgTask delivers the scaled picture.
		if (SystemUtil.isStrNull(userPrize.getImagesrc()) != null
				&& !"".equals(SystemUtil.isStrNull(userPrize.getImagesrc()))) {
 
			discountImg.setImageResource(R.drawable.default_favorites); 
			new DiscountImgTask().execute(SystemUtil.isStrNull(userPrize.getImagesrc()));
		}  
 

		if (userPrize.getMname() != null && !"".equals(userPrize.getMname())) {
			discountName.setVisibility(View.VISIBLE);
			discountName.setText(userPrize.getMname());
		} else {
			discountName.setVisibility(View.GONE);
		}
		if (userPrize.getDetail() != null
				&& !"".equals(userPrize.getDetail())
				&& !"null".equals(userPrize.getDetail())) {
			disocuntdetail.setVisibility(View.VISIBLE);
			disocuntdetail.setText(userPrize.getDetail());
		} else {
			disocuntdetail.setVisibility(View.GONE);
		}

		// The XMPP lookup runs only when the prize has a name other than the text "null"; its
		// reply comes back through UserPrizeHandler on this thread.
		if (SystemUtil.isStrNull(userPrize.getName()) != null
				&& !"null".equals(SystemUtil.isStrNull(userPrize.getName()))) {
			titleView.setText(SystemUtil.isStrNull(userPrize.getName()));
			if (upid != null) {
				UserPrizeHandler userPrizeHandler = new UserPrizeHandler();
				UserPrizeXMPPClient userPrizeXMPPClient = new UserPrizeXMPPClient(
						SystemUtil.isStrNull(upid),
						currentUserDBHelper.getCurrentUid(), userPrizeHandler);
				boolean isfetch = userPrizeXMPPClient
						.handle(getApplicationContext());
				// A false return from handle means the request was not sent, so only a toast is
				// shown and the local data stays on screen.
				if (isfetch == false) {
					Toast.makeText(NearbyDiscountDetailViewActivity.this,
							getString(R.string.internet_error), 0).show();
				}
			}
		}
 
		if (description != null && !"".equals(description)) {
			discountInfo.setVisibility(View.VISIBLE);
			discountInfo.setText(description);
		} else {
			discountInfo.setVisibility(View.GONE);
		}

		discountPrice = (TextView) this.findViewById(R.id.discount_price);
 
		discountPrice.setVisibility(View.GONE);

		// The end-time row is shown only when getEndTime1 yields text that is neither empty nor
		// the fixed no-end-time literal.
		if (getEndTime1(getEndTime(userPrize.getEffectivetime())) != null && !"".equals(getEndTime1(getEndTime(userPrize.getEffectivetime()))) && 
				!"使用时间:无期限".equals(getEndTime1(getEndTime(userPrize.getEffectivetime())))) {
			discountEndTime.setVisibility(View.VISIBLE);
			discountEndTime.setText(getEndTime1(getEndTime(userPrize.getEffectivetime())));
		} else { 
			discountEndTime.setVisibility(View.GONE);
		}
		if (usetime != null && !"".equals(usetime)) {
			discountUsetime.setVisibility(View.VISIBLE);
			discountUsetime.setText(usetime);
		} else {
			discountUsetime.setVisibility(View.GONE);
		}
		// A non-empty neardydiscount hides the whole card, countdown and activation info block;
		// otherwise the layout depends on whether activation was recorded.
		if (neardydiscount != null && "null" != neardydiscount
				&& !"".equals(neardydiscount)) {
			linerlayout.setVisibility(View.GONE);
			linerlayout2.setVisibility(View.GONE);
			LinearLayout03.setVisibility(View.GONE);
			discount_card.setVisibility(View.GONE);
			card.setVisibility(View.GONE);
			discount_card_name.setVisibility(View.GONE);
			prise_info.setVisibility(View.GONE);

		} else {
			// A stored activation time means the prize was already activated: buttons stay
			// disabled, the image toggles to the barcode on tap, and the countdown resumes.
			if (activationtime != null && !"".equals(activationtime)) {
				discount_activation.setEnabled(false);
				// The runnable fires a second later on this same thread, so setting istime below
				// still takes effect before its first run.
				handler.postDelayed(runnable, 1000);
				discount_activation.setTextColor(getResources().getColor(R.color.black));

				discountImg.setOnClickListener(onClickImg);
				discount_deliver.setEnabled(false);
				discount_deliver.setTextColor(getResources().getColor(R.color.black));
				discount_feedback.setOnClickListener(onFeedback);
				card.setText(getString(R.string.discount_card)
						+ SystemUtil.isStringNull(userPrize.getCode()));
				prise_info.setText(getString(R.string.discount_activation_1)
						+ 24
						+ getString(R.string.discount_activation_2)
						+ getString(R.string.discount_activation_3));
				// Makes the first countdown tick rebuild recLen from the saved activation time
				// rather than start from 24:00:00.
				istime = true;
			} else {
				// Not activated yet: the card name and countdown block stay hidden until
				// confirmation in onClickListener shows them.
				discount_card_name.setVisibility(View.GONE);
				linerlayout2.setVisibility(View.GONE);
				discount_deliver.setOnClickListener(onDeliver);
				discount_feedback.setOnClickListener(onFeedback);
				discount_activation.setOnClickListener(onClickListener);
				card.setText(getString(R.string.discount_card)
						+ SystemUtil.isStringNull(userPrize.getCode()));
				prise_info.setText(getString(R.string.discount_activation_1)
						+ 24
						+ getString(R.string.discount_activation_2)
						+ getString(R.string.discount_activation_3));
			}
		}
	}

	/**
	 * 返回时间
	 */
	private String getEndTime1(String userprize) {
		String endTime = "";
		if (!(userprize == null || "".equals(userprize))) {
			if ("使用时间:无期限".equals(userprize)) {
			} else {
				try{
				// Keeps the first ten characters, the yyyy-MM-dd part of the string from
				// getEndTime, after the end-time label.
				String time = userprize.substring(0, 10);
				endTime = getString(R.string.hk_end_time) + time;
				}catch(Exception e){
					// Text shorter than ten characters makes substring throw, so the input is
					// returned as it is.
					endTime=userprize;
				}
			}
		} else {

		}
		return endTime;
	}

	/**
	 * 获取优惠券使用时间
	 */
	private String getEndTime(Date userprize) {
		// A non-null Date is formatted as yyyy-MM-dd HH:mm:ss, which getEndTime1 then cuts down to
		// the date.
		String endTime = "";
		if (!(userprize == null || "".equals(userprize))) {
			SimpleDateFormat date_formate1 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			endTime = date_formate1.format(userprize);
		} else {
			// Only reached with a null date; if the helper gives nothing, the usage label and
			// no-end-time text are joined with a colon.
			endTime = SystemUtil.getDateStringStr(userprize );
			if(endTime == null || "".equals(endTime)){
				endTime = getString(R.string.usage_time_label)+":"+getString(R.string.hk_no_end_time);
			}
		}
		return endTime;
	}

	/**
	 * Countdown text in HH:mm:ss form, starting from the 24 hours quoted in the activation prompt.
	 */
	private String recLen = "24:00:00";

	/**
	 * True only for the first tick after reopening an already activated prize, telling run() to
	 * rebuild the countdown from the saved time.
	 */
	boolean istime;
	String new_tiem;

	/**
	 * 激活优惠券后的倒计时
	 */
	Handler handler = new Handler();
	/**
	 * Ticks once a second on the main thread until recLen reaches 00:00:00; finish() also removes
	 * it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (istime) {
				if(activationtime == null || "null".equals(activationtime) || "".equals(activationtime)){
 
				}else{
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
				new_tiem = df.format(curDate);

				// Takes everything from the first space of the saved yyyy-MM-dd HH:mm:ss value,
				// i.e. the time part with its leading space.
				String time = (String) activationtime.subSequence(
						activationtime.indexOf(" "), activationtime.length());
				// The current time and the activation time go through SystemUtil.addtiem1, and the
				// result is combined with recLen by SystemUtil.addtiem to give the remaining time.
				String countdown1 = SystemUtil.addtiem1(new_tiem, time);
				recLen = SystemUtil.addtiem(recLen, countdown1);
				discount_card.setText(recLen);
				// Later ticks take the else branch, which steps recLen with the one-argument
				// SystemUtil.addtiem.
				istime = false;
				if ("00:00:00".equals(recLen)) {
					handler.removeCallbacks(runnable);
				} else {
					handler.postDelayed(this, 1000);
				}
				}
			} else {
				// Unlike the first branch, reaching 00:00:00 here leaves the previous text on
				// screen because setText is skipped.
				String countdown = SystemUtil.addtiem(recLen);
				recLen = countdown;
				if ("00:00:00".equals(recLen)) {
					handler.removeCallbacks(runnable);
				} else {
					discount_card.setText(recLen);
					handler.postDelayed(this, 1000);
				}
			}
		}
	};
 
	
 
	    // 显示条形码图片

	    Handler showImg =new Handler(){

	  	@Override
	  	public void handleMessage(Message msg) {
	  		// Receives the barcode from LoadImage on the main thread; a null bitmap after a decode
	  		// failure leaves the placeholder shown.
	  		bmp = (Bitmap) msg.obj;
				if (bmp != null && !bmp.isRecycled()) {
 
					discountImg.setImageBitmap(bmp);
					isImg = false;
 
				}
			}

	    };
	    /**
	     * True while the discount picture is the current image, so the next tap loads the barcode.
	     */
	    boolean isImg = true;
		private Bitmap backBitmap;

	   // 点击图片,在条形码图片和优惠图片之间切换
	    
			 OnClickListener onClickImg = new OnClickListener() {

				// Both earlier bitmaps are recycled and the placeholder is shown before the other
				// image is loaded in the background.
				public void onClick(View arg0) {
					discountImg.setImageResource(R.drawable.default_favorites);
					if (backBitmap != null && !backBitmap.isRecycled()) {
						backBitmap.recycle();
						backBitmap = null;
					}
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
						bmp = null;
					}
					// isImg goes false only when showImg actually displays a barcode, but is set
					// true here as soon as the picture reload starts.
					if (isImg) {
						new LoadImage().start();
					} else {
						new DiscountImgTask() .execute(SystemUtil.isStrNull(userPrize.getImagesrc()));
						isImg = true;
					}
				}
			};
    /**
     * 打开商家地址
     */
	
	 OnClickListener onAdd = new OnClickListener() {

				
				public void onClick(View arg0) {

					// Opens the map screen only when SystemUtil.isAddNull accepts the coordinates
					// and location; both coordinates must parse as doubles or parseDouble throws.
					if (SystemUtil.isAddNull(userPrize.getLatitude(),
							userPrize.getLongitude(),
							SystemUtil.isStrNull(userprize.getLocation()))) {
						Intent intent = new Intent();
						intent.setClass(NearbyDiscountDetailViewActivity.this,
								AddressActivity.class);

						intent.putExtra("latitude", Double.parseDouble(SystemUtil
								.isStrNull(userPrize.getLatitude())));
						intent.putExtra("longitude", Double.parseDouble(SystemUtil
								.isStrNull(userPrize.getLongitude())));
						intent.putExtra("addressname",
								SystemUtil.isStrNull(userprize.getLocation()));
						startActivity(intent);
					}
				}
			};
   
	/**
	 * 投递
	 */
	OnClickListener onDeliver = new OnClickListener() {

		
		public void onClick(View v) {

			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing roster screen in the task; type "8" and
			// the isprise marker go with the upid and owner uid.
			Intent intent = new Intent();
			intent.setClass(NearbyDiscountDetailViewActivity.this,
					UserRostersTabBarActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("username",
					currentUserDBHelper.getCurrentUserName());
			intent.putExtra("isprise", "isprise");
			intent.putExtra("upid", upid);
			intent.putExtra("uid",
					SystemUtil.isStrNull(userPrize.getUid()));
			// This screen closes after launching, unlike the feedback screen.
			intent.putExtra("type", "8");
			startActivity(intent);
			finish();
		}
	};
	/**
	 * 进入反馈界面
	 */
	OnClickListener onFeedback = new OnClickListener() {

		
		public void onClick(View v) {
  
			
			// The feedback screen gets the prize name under the key "msn".
			Intent newIntent = new Intent();

			newIntent
					.setClass(NearbyDiscountDetailViewActivity.this,
							FeedBackActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			newIntent.putExtra("msn", SystemUtil.isStrNull(userPrize.getName()));
			startActivity(newIntent);
		}
	};

	/**
	 * 定义激活优惠的方法.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View view) {
			try {
				Dialog_Common.Builder builder = new Dialog_Common.Builder(
						NearbyDiscountDetailViewActivity.this);
				builder.setMessage(getString(R.string.discount_activation_1)
						+ 24
						+ getString(R.string.discount_activation_2));
				builder.setIcon(R.drawable.dialog_icon);
				builder.setPromote(getString(R.string.title));
				builder.setFirstButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming starts the countdown a second later; istime is false
								// by then, so it counts down from 24:00:00 and not from the saved
								// time.
								dialog.dismiss();
								handler.postDelayed(runnable, 1000);
								// 获取当前时间
								Date curDate = new Date(System
										.currentTimeMillis());
								SimpleDateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								// Saved in the format the runnable later splits at its first space
								// when the screen is reopened.
								activationtime = df.format(curDate);
								userPrizeActivationTimeDBHelper.save(
										currentUserDBHelper.getCurrentUserName(),
										upid, activationtime);
								discount_activation
										.setTextColor(getResources().getColor(R.color.black));
								discount_activation.setEnabled(false);
								discount_deliver.setEnabled(false);
								discount_deliver.setTextColor(getResources().getColor(R.color.black));
 
								// Draws or reads the cached barcode in the background and shows it
								// through showImg.
								new LoadImage().start();
								
								istime = false;
								discountImg.setOnClickListener(onClickImg);
								linerlayout2.setVisibility(View.VISIBLE);
								discount_card_name.setVisibility(View.VISIBLE);
							}
						});

				builder.setSecondButton(getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
							}
						});

				builder.create().show();

			} catch (Exception ex) {
 
				SystemUtil.Log(ex);
			}
		}
	};
	
 

	/**
	 * Builds the barcode image for the prize code, caches it on external storage and posts the
	 * decoded bitmap to showImg.
	 */
	public class LoadImage extends Thread {

		@Override
		public void run() {
			try { 
				// The image URL must contain "/static/" followed by at least two path segments;
				// otherwise an index exception is caught and logged below.
				String[] s=SystemUtil.isStrNull(userPrize.getImagesrc()).split("/static/");
				File cacheDir=new File(Environment.getExternalStorageDirectory(), ".dwcache/");
				String[] ss=s[1].split("/");
				// For example ".../static/a/b.png" with upid 7 gives ".dwcache/a/backBit7b.png"
				// under the external storage root.
				File backBitFile =new File(cacheDir +"/"+ss[0]+"/backBit"+upid+ss[1]);
				
				// The barcode is drawn only once per file; later taps reuse the cached image.
				if(!backBitFile.exists()){
					PicUtil.drawTextAndBarcodeAtBitmapUserPrize(  PicUtil.readBitMap(NearbyDiscountDetailViewActivity.this, R.drawable.barcode_card),
							SystemUtil.isStringNull(userPrize.getCode()),
							SystemUtil.isStringNull(userPrize.getCode()),
							SystemUtil.isStringNull(userPrize.getBarcodetype()), backBitFile);
				}
				FileInputStream is = new FileInputStream(
						backBitFile);

				Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				// Decodes at one third of each dimension, about a ninth of the pixels, to limit
				// memory use.
				opts.inSampleSize = 3;

				 BufferedInputStream bIs = new BufferedInputStream(is);
				try {
					// Out-of-memory during decode is caught, so backBitmap stays null and showImg
					// ignores the message.
					backBitmap = BitmapFactory.decodeStream(bIs, null, opts);
				
				} catch (OutOfMemoryError e) {
					if (backBitmap != null && !backBitmap.isRecycled()) {
						backBitmap.recycle();
						backBitmap = null;
					}
				} 
				is.close();
				// The bitmap moves to the main thread via the handler because views may only be
				// changed there.
				Message message = showImg.obtainMessage(0, backBitmap);
				showImg.sendMessage(message); 
			} catch (Exception e) { 
				
				// Any failure, including a missing cache directory or malformed URL, is only
				// logged and the placeholder stays.
				SystemUtil.Log(e);
			}
		}

	}

	/**
	 * Bridges the XMPP callback thread to the main thread: xmppCallback packs the packet into a
	 * message and handleMessage updates the views.
	 */
	class UserPrizeHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
					.getSerializable("data");
			// The same "data" packet is first read as an AndroidIQPacket for the success flag and
			// then cast to UserPrizeListPacket for the list.
			if(!iqPacket.isSucceed()){
				Toast.makeText(NearbyDiscountDetailViewActivity.this, getString(R.string.internet_error), 0).show(); 
			}else{
 
			UserPrizeListPacket _userPrizeListPacket = new UserPrizeListPacket();
			_userPrizeListPacket = (UserPrizeListPacket) bundle
					.getSerializable("data");
			// The local list shadows the userPrize field here, so changes in this loop only reach
			// the userprize field.
			List<UserPrize> userPrize = _userPrizeListPacket.getaddUserPrize();

			for (int i = 0; i < userPrize.size(); i++) {
				userprize = userPrize.get(i);
				// Only entries with a longitude update the merchant name and detail and reveal the
				// address row; with several, the last one wins.
				if (userprize.getLongitude() != null) {

					if (SystemUtil.isStrNull(userprize.getMname()) != null
							&& !"".equals(SystemUtil.isStrNull(userprize
									.getMname()))) {
						discountName.setVisibility(View.VISIBLE);
						discountName.setText(SystemUtil.isStrNull(userprize
								.getMname()));
					}
					if (SystemUtil.isStrNull(userprize.getDetail()) != null
							&& !"".equals(SystemUtil.isStrNull(userprize
									.getDetail()))
							&& !"null".equals(SystemUtil.isStrNull(userprize
									.getDetail()))) {
						disocuntdetail.setVisibility(View.VISIBLE);
						disocuntdetail.setText(SystemUtil.isStrNull(userprize
								.getDetail()));
					}
					disocuntAdd.setOnClickListener(onAdd);
					LinearLayout03.setVisibility(View.VISIBLE);
				}
			}
			}
		}

		 
		/**
		 * Called off the main thread; sendMessage queues the packet to the looper this handler was
		 * created on.
		 */
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}
	}
	 private class DiscountImgTask extends AsyncTask<Object,Object,Bitmap>{
			@Override
			protected Bitmap doInBackground(Object... params) { 
				String url=(String) params[0];
				String cacheDir = PicUtil.makeDirs(context,  ".dwcache/").getAbsolutePath();
				// Runs on a background thread and also sets the bmp field; 172800 (3600*24*2) is
				// passed as the cache argument of PicUtil.loadImageUrl.
				bmp=PicUtil.loadImageUrl(cacheDir,url, 3600 * 24 * 2);
				return bmp;
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				if(result!=null && !result.isRecycled()){
					// Scales to the screen width with aspect ratio kept, e.g. imgwidth 710 and a
					// 355x200 image give scale 2.0 and height 400.
					double scal=imgwidth/(double)result.getWidth();
					int height=(int) (result.getHeight()*scal);
					discountBmp=PicUtil.resizeImage(result, imgwidth, height);
					discountImg.setImageBitmap(discountBmp);
					
				}
			}
		}
	 public void finish() {
	super.finish();
	// Stops the countdown so it no longer posts itself after the activity closes.
	handler.removeCallbacks(runnable);
	if (discountImg != null) {
		discountImg.setImageBitmap(null);
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
	}
	if (discountBmp != null && !discountBmp.isRecycled()) {
		discountBmp.recycle();
		discountBmp = null;
	}
	}
}
