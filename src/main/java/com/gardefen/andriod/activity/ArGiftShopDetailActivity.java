/*
 * Shows one gift's name, price, description and screen-wide picture, reading the gift by gid from
 * a local cache and asking the server over XMPP only when it is not cached. The reply goes through
 * GameInfoHandler, which replaces the cached row for that gid and calls UpdateView. UpdateView
 * fills the text and starts DiscountImgTask, which loads the picture in the background through a
 * disk cache and scales it to the screen. The buy button passes price, name, mgid, the current
 * user id and a customize flag to ArGiftSendFriend, but only once gift data is loaded and the
 * network is up.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.ar.activity.ArGameInfo;
import com.gardefen.andriod.ar.activity.ArGameInfoDBHelper;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.ArGameInfoXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.ArGameInfoPacket;

import java.io.Serializable;

import org.jivesoftware.smack.packet.Packet;

public class ArGiftShopDetailActivity extends Activity {

	TextView txtname, txtdetail;
	ArGameInfo arGameInfo;

	ArGameInfoDBHelper arGameInfoDBHelper;

	String mgid,uid, price,gid;
	ImageView imgbmp;
	/**
	 * Target picture width in pixels: the display width minus 10.
	 */
	int imgwidth;

	/**
	 * bmp holds the picture as loaded, set on the background thread; discountBmp holds the scaled
	 * copy the ImageView shows, and it is recycled in onDestroy.
	 */
	Bitmap bmp=null;
	Bitmap discountBmp=null;

	CurrentUserDBHelper currentUserDBHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_giftshowdetail);

		arGameInfoDBHelper = new ArGameInfoDBHelper(this, "ArGameInfoDBHelper",
				null, DWConstants.SQLLite_VERSION);

		currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(),
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);

		Bundle bundle = getIntent().getExtras();
		mgid = bundle.getString("mgid");
		price = bundle.getString("prize");
		// The id of the signed-in user is read from the local user table and sent on as a string.
		uid = Integer.toString(currentUserDBHelper.getCurrentUid());
		gid = bundle.getString("gid");
		imgwidth = getWindowManager().getDefaultDisplay().getWidth()-10;

		// The gift is looked up in the cache by gid; a null result means it has not been fetched
		// yet, so the server is asked.
		arGameInfo = arGameInfoDBHelper.getdata(SystemUtil.isIntNull(gid));
		if (arGameInfo == null) {
			refreshData();
		} else {
			UpdateView();
		}

		Button btn = (Button) findViewById(R.id.ar_buybtn);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A tap before the reply arrives leaves arGameInfo null, so it gets the error
				// toast instead of dereferencing null.
				if (SystemUtil.isHaveNet(ArGiftShopDetailActivity.this)&&arGameInfo!=null) {
					Intent intent = new Intent();
					intent.setClass(ArGiftShopDetailActivity.this,
							ArGiftSendFriend.class);
					intent.putExtra("amount", price);
					intent.putExtra("gname",arGameInfo.getName());
					intent.putExtra("mgid", mgid);
					intent.putExtra("uid", uid);
					intent.putExtra("isCustomize", isCustomize(arGameInfo.getCustomize()));
					startActivity(intent);
				} else {
					Toast.makeText(ArGiftShopDetailActivity.this,
							R.string.internet_error_net, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Needs a non-null arGameInfo, and both callers make sure of it. It looks up its views each
	 * time it runs, so a cached load and a later server reply both render.
	 */
	public void UpdateView() {
		txtname = (TextView) findViewById(R.id.ar_giftname);
		txtdetail = (TextView) findViewById(R.id.ar_giftdetail);
		imgbmp = (ImageView) findViewById(R.id.ar_giftbmp);

		// A free price shows 免费 in place of a number; otherwise the price is followed by 元.
		if (SystemUtil.isFree(price)) {
			txtname.setText(arGameInfo.getName() + "   " + "免费");
		} else {
			txtname.setText(arGameInfo.getName() + "   " + price + " 元");
		}
		txtdetail.setText("  "+arGameInfo.getDetail());


		new DiscountImgTask().execute(SystemUtil.isStrNull(arGameInfo.getBigpic()));
	}

	/**
	 * The argument is only tested for null or empty. The flag itself comes from the first
	 * character of arGameInfo's customize value: "1…" gives true, and anything else gives false.
	 */
	public Boolean isCustomize(String isCustomize){
		if(isCustomize==null||isCustomize.length()==0)
			return false;
		String result=SystemUtil.isStringNull(arGameInfo.getCustomize().toString()).substring(0, 1);
		if(result.equals("1"))
			return true;
		else
			return false;
	}
	
	/**
	 * This is an exact string match, so "0" or "0.00" would not count as free here.
	 */
	public Boolean isFree() {
		return price.equals("0.0");
	}

	// 礼品商城详细信息 返回对象
	public void refreshData() {

		GameInfoHandler callBackHandler = new GameInfoHandler();
		ArGameInfoXMPPClient arGameInfoXMPPClient = new ArGameInfoXMPPClient(
                SystemUtil.isIntNull(gid), "1.5", callBackHandler);
		arGameInfoXMPPClient.handle(this);

	}

	// 礼品商城
	class GameInfoHandler extends Handler implements XMPPCallbackInterface {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
					.getSerializable("data");
			if (iqPacket.isSucceed()) {// 连接成功加载
				ArGameInfoPacket arGameInfoPacket = (ArGameInfoPacket) bundle
						.getSerializable("data");
				arGameInfo = arGameInfoPacket.getArGameInfo();
				if (arGameInfo != null) {
					// The old row is deleted before saving, so the cache keeps a single row for
					// each gid.
					arGameInfoDBHelper.deleteDataByGid(arGameInfo.getGid());
					arGameInfoDBHelper.save(arGameInfo);
					UpdateView();
				} else {
					Toast.makeText(ArGiftShopDetailActivity.this,
							getString(R.string.internet_error),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ArGiftShopDetailActivity.this,
						getString(R.string.internet_error), Toast.LENGTH_SHORT)
						.show();
			}
		}

		/**
		 * Posts the packet to handleMessage through the message queue, so the UI updates happen on
		 * the handler's thread.
		 */
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	  @Override
		protected void onDestroy() {
		  super.onDestroy();
			// Only the scaled copy is recycled, because it is the one the ImageView holds.
			if(discountBmp!=null&&!discountBmp.isRecycled()){
				discountBmp.recycle();
			} 
		}
	  
	   //设置折扣图片 
	  private class DiscountImgTask extends AsyncTask<Object,Object,Bitmap>{

		@Override
		protected Bitmap doInBackground(Object... params) {
			String url=(String) params[0];
	        String cacheDir = PicUtil.makeDirs(getApplicationContext(),
	        		".dwcache/").getAbsolutePath();
			// The picture is loaded through a cache folder named .dwcache, and 48*60*60 = 172800
			// is passed as the cache-age argument.
			bmp=PicUtil.loadImageUrl(cacheDir,url,48*60*60);
			return bmp;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if(result!=null&&!result.isRecycled()){
				// The height scales in the same ratio as the width, so the aspect is kept: a 710
				// px target and a 355×200 picture give a scale of 2.0 and a height of 400.
				double scale=(double)imgwidth/result.getWidth();
				int height=(int) (result.getHeight()*scale);
				discountBmp=PicUtil.resizeImage(result, imgwidth, height);
				imgbmp.setImageBitmap(discountBmp);
			}
		}
		  
	  }
}
