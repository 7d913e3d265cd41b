/*
 * Shows one discount coupon picked by the "mcdid" intent extra, reading its fields from a local
 * coupon cache and its merchant from a merchant cache. If the coupon row is cached, setContent
 * fills the text views, sets mcid and starts DiscountImgTask. getMerchant then shows the phone
 * number or asks MerchantHandler for the merchant. If the row is not cached, RefreshDate.Handler
 * is called with contentHandler, which reloads the cache when it reports back. The shared fields
 * map, mcid and merchant feed the click, share and handler code, and the share result returns
 * through showHandler.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeDemo;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.NearbyDiscountDBHelper;
import com.gardefen.andriod.activity.db.helper.UserMerchantDBHelper;
import com.gardefen.andriod.activity.handler.ShareHandler;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.RefreshDate;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.Merchant;

import java.io.File;
import java.util.WeakHashMap;

public class DiscountDetail extends Activity implements View.OnClickListener{
	
	/**
	 * Set in showHandler after a successful share whose platform code in arg1 is 2, 3 or 4.
	 */
	ShareHandler shareHandler;
	
	// 定位
	Double latitude=0.0,longitude=0.0;

	TextView share,feedBack,telephone,couponsNames,couponsInfo,useTime,endTimes;

	ImageView couponsimg;
	
	//打电话部分
	RelativeLayout telLayout;
	
	//底层数据请求
	NearbyDiscountDBHelper nearbyDiscountDBHelper;
	CurrentUserDBHelper currentUserDBHelper;
	UserMerchantDBHelper userMerchantDBHelper;
	
	//用户信息
	int uid;
	//数据库数据
	WeakHashMap<String, Object> map = null;
	
	/**
	 * Coupon id from the "mcdid" extra, or null when the intent has no extras. It keys both the
	 * cache lookup and the refresh request.
	 */
	String mcdid;
	/**
	 * Merchant id copied from the cached coupon row in setContent; it stays 0 until then.
	 */
	int mcid;
	/**
	 * Target width in pixels for the coupon image: display width minus 10.
	 */
	int imgwidth;
	/**
	 * Merchant from the cache, or null until found; showShare refuses to share and the dial button
	 * does nothing while it is null.
	 */
	Merchant merchant;
	
	Context context;
	
	/**
	 * Scaled image shown in couponsimg, kept so onDestroy can recycle it.
	 */
	Bitmap discountBmp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before info, which finds the views by id.
		setContentView(R.layout.discount_detail);

		// info finds the views, so it must run before the listeners below are attached to them.
		info();
		share.setOnClickListener(this);
		feedBack.setOnClickListener(this);
		telLayout.setOnClickListener(this);

	}

	private void info() {

		// 控件实例化
		share = (TextView) findViewById(R.id.share);
		feedBack = (TextView) findViewById(R.id.feed_back);
		endTimes = (TextView) findViewById(R.id.coupons_endtime);
		telephone = (TextView) findViewById(R.id.telephone);
		couponsNames = (TextView) findViewById(R.id.coupons_name);
		couponsInfo = (TextView) findViewById(R.id.coupons_detail);
		useTime = (TextView) findViewById(R.id.coupons_usetime);
		couponsimg = (ImageView) findViewById(R.id.coupons_img);
		telLayout = (RelativeLayout) findViewById(R.id.tel_layout);
		
		// Example: a 720-pixel-wide display gives imgwidth 710.
		imgwidth = this.getWindowManager().getDefaultDisplay().getWidth()-10;

		// 得到intent带来的信息
		Bundle bundle = this.getIntent().getExtras();

		if (null != bundle) {
			mcdid = bundle.getString("mcdid");
		}

		//本地缓存
		nearbyDiscountDBHelper = new NearbyDiscountDBHelper(getApplicationContext(), "nearbyDiscountDBHelper", 
				null, DWConstants.SQLLite_VERSION);
		
		userMerchantDBHelper = new UserMerchantDBHelper(getApplicationContext(), "UserMerchantDBHelper", null, 
				DWConstants.SQLLite_VERSION);
		
		currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(), "currentUserDBHelper",null, DWConstants.SQLLite_VERSION);
		
		// A returned row counts as loaded only if it has a "type" entry.
		map = nearbyDiscountDBHelper.loadByUdid(mcdid);
		
		// Cached: show it at once. Not cached: hand the request to RefreshDate with
		// contentHandler, and close straight away if that call returns true.
		if(map!=null&&map.get("type")!=null){
			setContent();
			getMerchant();
		}else
			if(RefreshDate.Handler("0", contentHandler, getApplicationContext(), currentUserDBHelper.getCurrentUid(), mcdid)){
			finish();
		}
		
		//上下文
		context = DiscountDetail.this.getApplicationContext();
		
		// Used later as the "uid" extra when the share dialog's custom logo is tapped.
		uid = currentUserDBHelper.getCurrentUid();
	}
	
	/**
	 * 获取本地缓存商家信息
	 */
	public void getMerchant()
	{
		// When no merchant is cached, MerchantHandler fetches it and merchantdisHandler shows its
		// phone number once it is saved.
		merchant = userMerchantDBHelper.queryMerchant(SystemUtil.isStringNull(mcid));
		//判断缓存是否为空
		if(merchant==null)
		{
			//如果商家信息为空，重新更新商家信息
			new MerchantHandler(userMerchantDBHelper,Integer.valueOf(mcid),merchantdisHandler,this).sendEmptyMessage(0);
		}else
		{
			//显示店家联系方式
			telephone.setText(SystemUtil.isStrNull(merchant.getTelphone()));
		}
	}

	/**
	 * 设置优惠券信息
	 */
	public void setContent() {
		couponsNames.setText(SystemUtil.isStrNull(map.get("info")));// 优惠券名字
		couponsInfo.setText(SystemUtil.isStrNull(map.get("description")));// 优惠券信息
		useTime.setText(SystemUtil.isStrNull(map.get("usetime")));// 使用时间
		endTimes.setText(SystemUtil.isStrNull(map.get("endtime")));// 截止时间
		
		// mcid has to be set here, before getMerchant looks up the merchant cache by it.
		mcid = SystemUtil.isIntNull(map.get("mcid"));
		//异步加载图片
		new DiscountImgTask().execute(SystemUtil.isStrNull(map.get("discountimg")));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 分享功能
		case R.id.share:

			showShare(true, null);

			break;
		// 意见反馈功能
		case R.id.feed_back:

			Intent feed_backIntent = new Intent();
			// map can still be null if the coupon never loaded, so it is checked before reading
			// the name.
			feed_backIntent.putExtra("couponsName", SystemUtil.isStrNull(map == null ? null : map.get("info")));
			feed_backIntent.setClass(DiscountDetail.this,FeedBackActivity.class);
			startActivity(feed_backIntent);

			break;
		// 打电话功能
		case R.id.tel_layout:
			//判断商家电话是否存在
			if(merchant!=null&&merchant.getTelphone()!=null&&!merchant.getTelphone().equals(""))
			{
				// ACTION_DIAL opens the dialer with the number filled in; the user still places
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+merchant.getTelphone())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;

		}
	}
	
	/**
	 * Builds and shows the share dialog for this coupon, and needs merchant to be loaded;
	 * otherwise only the network-error toast appears.
	 */
	private void showShare(boolean silent, String platform) {
		//判断商家是否存在
		if(merchant==null)
		{
			Toast.makeText(DiscountDetail.this.getApplicationContext(), DiscountDetail.this.getString(R.string.internet_error),
					Toast.LENGTH_SHORT).show();
		}else
		{
			final OnekeyShare oks = new OnekeyShare(showHandler);
			//判断设备是否存在SD卡
			File imgFile = null;
			try{
				String sdStatus = Environment.getExternalStorageState();
				if(sdStatus.equals(Environment.MEDIA_MOUNTED))
				{
					//获取缓存文件
					imgFile = new File(Environment.getExternalStorageDirectory(), 
							".dwcache/"+SystemUtil.isStrNull(map.get("discountimg")).split("/static/")[1]);
				}
			}catch (Exception e) {
				try{
				imgFile = new File(Environment.getExternalStorageDirectory(), 
						".dwcache/ddmap/"+SystemUtil.isStrNull(map.get("discountimg")).substring(
								SystemUtil.isStrNull(map.get("discountimg")).lastIndexOf(
										SystemUtil.isStrNull(map.get("discountimg")).split("/")[3],SystemUtil.isStrNull(map.get("discountimg")).length()),
										SystemUtil.isStrNull(map.get("discountimg")).length()));
				}catch (Exception ex) {
					imgFile = null;
				}
			}
			
			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.icon, getString(R.string.app_name));
			// address是接收人地址，仅在信息和邮件使用
			oks.setAddress("13800000000");
			// title标题，在印象笔记、邮箱、信息、微信、人人网和QQ空间使用
			oks.setTitle(SystemUtil.isStrNull(map.get("info")));
			// titleUrl在微信、人人、QQ空间使用，否则可以不提供
			oks.setTitleUrl("http://www.app.example");
			// text是分享文本，所有平台都需要这个字段
			oks.setText(getString(R.string.share_content));
			// 用于SinaWeibo，TencentWeibo,RenRen
			if(imgFile!=null){
				// The local path is set only when one was derived; the network URL below is set
				// either way.
				oks.setImagePath(imgFile.toString());
			}
			// 图片网络地址
			oks.setImageUrl(SystemUtil.isStrNull(map.get("discountimg")));
			// url在微信、Facebook、QQ空间和QQ里，分别用于微信聊天图文的链接URL
			oks.setUrl("http://www.app.example");
			// 评论
			oks.setComment(getString(R.string.share));
			// 应用名称和网址
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl("http://www.app.example");
			// 静默分享
			oks.setSilent(silent);
			if (platform != null) {
				oks.setPlatform(platform);
			}
			oks.setDialogMode();
			// 自定义分享报道
			ShareContentCustomizeDemo sccd = new ShareContentCustomizeDemo(context,mcdid,mcid,merchant.getMcdescription(),
					merchant.getName(),currentUserDBHelper,"0");
			oks.setShareContentCustomizeCallback(sccd);
	
			Bitmap tempVcardLogo = BitmapFactory.decodeResource(
					getResources(), R.drawable.logo_contacts);
			final Bitmap vcardLogo = tempVcardLogo;
			final String bf = getResources().getString(R.string.my_bf);
			// Tapping the custom logo in the share dialog opens UserRostersTabBarActivity with the
			// coupon and merchant details, then closes the dialog.
			final View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(DiscountDetail.this, UserRostersTabBarActivity.class);
					//启动主界面
					intent.setClass(DiscountDetail.this,UserRostersTabBarActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("type", "0");	
					intent.putExtra("merchantName", merchant.getName());
					intent.putExtra("share", "0");//是否分享
					intent.putExtra("uid", SystemUtil.isStrNull(uid));
					intent.putExtra("upid", SystemUtil.isStrNull(mcdid));
					intent.putExtra("endtime", SystemUtil.isStrNull(map.get("endtime")));
					intent.putExtra("merchantinfo", merchant.getMcdescription());
					intent.putExtra("url", SystemUtil.isStrNull(map.get("discountimg")));
					startActivity(intent);
					 oks.finish();
				}
			};
			oks.setCustomerLogo(vcardLogo, bf, listener);
	
			// 显示分享界面
			oks.show(DiscountDetail.this);
		}
	}
	
	//优惠券信息更新成功handler
		Handler contentHandler = new Handler()
		{
			// Reply to RefreshDate.Handler. what 1 reloads the coupon row and shows it. what 0
			// shows the network-error toast. A missing row, what 0 or any exception closes the
			// activity, and other values are ignored.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				try{
					if(msg.what==1){
						
						//从数据库里读取
						map=nearbyDiscountDBHelper.loadByUdid(mcdid);
						
						merchant = userMerchantDBHelper.queryMerchant(SystemUtil.isStringNull(mcid));
						if(map!=null&&map.get("type")!=null){
							setContent();
							getMerchant();
						}else
						{
							finish();
						}
					
					}else if(msg.what == 0){
						
						Toast.makeText(DiscountDetail.this.getApplicationContext(), 
							DiscountDetail.this.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
						finish();
					}
				}catch (Exception e) {
					finish();
				}
			}
		};
		
	//商家信息更新成功handler
	Handler merchantdisHandler = new Handler()
	{
		// Reply from MerchantHandler. what 1 only shows the network-error toast. Any other value
		// re-reads the merchant cache and shows its phone, or an empty string if it is still
		// missing.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				 Toast.makeText(DiscountDetail.this.getApplicationContext(), 
							DiscountDetail.this.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
				
			}else{
				merchant = userMerchantDBHelper.queryMerchant(SystemUtil.isStringNull(mcid));
				telephone.setText(merchant == null ? "" : SystemUtil.isStrNull(merchant.getTelphone()));
			}
		}
	};
	
	//分享处理handler
	Handler showHandler = new Handler() {
		// what 0 is success, 1 failure and 2 cancel. On success, arg1 values 2, 3 and 4 each build
		// a ShareHandler with that code plus merchant details and coordinates; other codes only
		// show the toast.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// 分享成功
				case 0:
					if(msg.arg1==4){
						shareHandler = ShareHandler.getInstance(
								DiscountDetail.this.getApplicationContext(),
								SystemUtil.isIntNull("3"),
								4,
								merchant.getMcdescription(), 
								merchant.getName(), 
								SystemUtil.isStrNull(latitude), 
								SystemUtil.isStrNull(longitude));
					}else if(msg.arg1==2){
						shareHandler = ShareHandler.getInstance(
								DiscountDetail.this.getApplicationContext(),
								SystemUtil.isIntNull("3"),
								2,
								merchant.getMcdescription(), 
								merchant.getName(), 
								SystemUtil.isStrNull(latitude), 
								SystemUtil.isStrNull(longitude));
					}else if(msg.arg1==3){
						shareHandler = ShareHandler.getInstance(
								DiscountDetail.this.getApplicationContext(),
								SystemUtil.isIntNull("3"),
								3,
								merchant.getMcdescription(), 
								merchant.getName(), 
								SystemUtil.isStrNull(latitude), 
								SystemUtil.isStrNull(longitude));
					}
					Toast.makeText(DiscountDetail.this,DiscountDetail.this.getString(R.string.share_completed), 2000).show();
					break;
				// 分享失败
				case 1:
					Toast.makeText(DiscountDetail.this,DiscountDetail.this.getString(R.string.share_failed), 2000).show();
					break;
				// 分享取消
				case 2:
					Toast.makeText(DiscountDetail.this,DiscountDetail.this.getString(R.string.share_canceled), 2000).show();
					break;
			}
		}
	};
	
	/**
	 * 加载优惠券图片
	 */
	private class DiscountImgTask extends AsyncTask<Object, Object, Bitmap>{

		/**
		 * Runs off the main thread. It makes sure the .dwcache/ directory exists, then asks
		 * PicUtil for the image, passing 172800, two days in seconds.
		 */
		@Override
		protected Bitmap doInBackground(Object... path) {
			
			String url = (String) path[0];
			File file = PicUtil.makeDirs(getApplicationContext(), ".dwcache/");
			//获取缓存文件夹路径
			String picDir = file.getAbsolutePath();
			//下载图片
			return PicUtil.loadImageUrl(picDir, url, 2*24*60*60);
		}

		@Override
		protected void onPostExecute(Bitmap tempBmp) {
			// Scales to imgwidth and keeps the aspect ratio. A 400x300 image with imgwidth 710
			// gives factor 1.775 and height (int)532.5 = 532.
			if(tempBmp!=null&&!tempBmp.isRecycled())
			{
				//调整图片分辨
				double temp = (double)imgwidth / tempBmp.getWidth();
				int imgheight = (int)(tempBmp.getHeight()*temp);
				discountBmp = PicUtil.resizeImage(tempBmp, imgwidth, imgheight);
				//直接写到控件中
				couponsimg.setImageBitmap(discountBmp);
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Only the scaled bitmap is recycled, and the isRecycled check keeps it from being
		// recycled twice.
		super.onDestroy();
		
		//释放图片
		if(discountBmp!=null&&!discountBmp.isRecycled())
		{
			discountBmp.recycle();
		}
	}
}
