/*
 * Shows a gift record built wholly from intent extras: the sender, the merchant and place, the
 * time, the gift name, a custom message, and a picture loaded in the background and scaled to
 * screen width. The button opens ArGiftSendFriend with the price, the name shown on screen, mgid
 * and the current user id.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.SystemUtil;

public class ArGiftsDetail  extends Activity {

	TextView mSendPerson, sendPerson, sendTime, sendPosition, giftName, customContent;

	String mgid, uid, price, gid;

	ImageView giftImage;

	/**
	 * Target picture width: the display width minus 10 pixels.
	 */
	int imgwidth;

	Bitmap discountBmp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_gift_detail);
		giftImage = (ImageView) findViewById(R.id.ar_giftbmp);
		mSendPerson = (TextView) findViewById(R.id.ar_send_name);
		sendPerson = (TextView) findViewById(R.id.ar_send_person);
		sendPosition = (TextView) findViewById(R.id.ar_send_position);
		sendTime = (TextView) findViewById(R.id.ar_send_time);
		giftName = (TextView) findViewById(R.id.ar_giftname);
		customContent = (TextView) findViewById(R.id.ar_gift_content);
		CurrentUserDBHelper currentUserDBHelper = new CurrentUserDBHelper(
				getApplicationContext(), "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION);
		// This is set before the picture task starts, since onPostExecute scales to it.
		imgwidth = getWindowManager().getDefaultDisplay().getWidth() - 10;
		Bundle bundle = getIntent().getExtras();
		// With no extras, no text or picture is set, and the button forwards null mgid, price and
		// uid.
		if(bundle!=null){
			mgid = bundle.getString("mgid");
			price = bundle.getString("prize");
			uid = Integer.toString(currentUserDBHelper.getCurrentUid());
			gid = bundle.getString("gid");
			// An empty tusername hides both the sender label and the sender name.
			if (bundle.getString("tusername").equals("")) {
				sendPerson.setVisibility(View.GONE);
				mSendPerson.setVisibility(View.GONE);
			} else {
				mSendPerson.setText(bundle.getString("tusername"));
			}
			// The merchant name and the place name share one line, separated by two spaces.
			sendPosition.setText(bundle.getString("mname") + "  "
					+ bundle.getString("rname"));
			sendTime.setText(bundle.getString("time"));
			giftName.setText(bundle.getString("gname"));
			customContent.setText("  " + bundle.getString("customContent"));
			new DiscountImgTask().execute(SystemUtil.isStrNull(bundle.getString("bigpic")));
		}

		Button btn = (Button) findViewById(R.id.ar_buybtn);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ArGiftsDetail.this, ArGiftSendFriend.class);
				intent.putExtra("amount", price);
				// The name is read back from the TextView, so the next screen gets exactly the
				// gift name shown here.
				intent.putExtra("gname", giftName.getText().toString());
				intent.putExtra("mgid", mgid);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the scaled bitmap that the ImageView was showing.
		if (discountBmp != null && !discountBmp.isRecycled()) {
			discountBmp.recycle();
		}
	}

	private class DiscountImgTask extends AsyncTask<Object, Object, Bitmap> {

		@Override
		protected Bitmap doInBackground(Object... params) {
			String url = (String) params[0];
			String cacheDir = PicUtil.makeDirs(getApplicationContext(),
					".dwcache/").getAbsolutePath();
			// Same loading as the shop detail screen: it uses a .dwcache folder with 48*60*60 =
			// 172800 as the cache-age argument, and the bitmap as loaded is not kept in a field.
			return PicUtil.loadImageUrl(cacheDir, url, 48 * 60 * 60);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null && !result.isRecycled()) {
				// Example: imgwidth 710 and a 355×200 picture give a scale of 2.0 and a height of
				// 400, so the aspect ratio is kept.
				double scale = (double) imgwidth / result.getWidth();
				int height = (int) (result.getHeight() * scale);
				discountBmp = PicUtil.resizeImage(result, imgwidth, height);
				giftImage.setImageBitmap(discountBmp);
			}
		}
	}
}
