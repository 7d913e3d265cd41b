/*
 * Confirms one captured card picture inside a two-step front-then-back flow. Which step is running
 * depends on the extras: with no "backpath" it is the front, and OK sends its path on as
 * "facepath" to capture the back. With "backpath" it is the back, and OK saves a new card record
 * holding both paths for the current user, then opens the detail form. Retake returns to the
 * capture screen for the same side, and every exit finishes this screen.
 */
package com.gardefen.andriod.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.cyraria.openfire.model.UserVip;
import com.gardefen.andriod.activity.db.helper.AddMyVipDBHelper;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.PicUtil;

/**
 * 确认会员卡图片: shows the cropped picture from UserAddVIPActivity ("path"). For the front, OK goes
 * on to take the back (UserAddVIPFcaeImageActivity with "facepath"). For the back ("backpath" and
 * "facepath" given), OK stores the new card with both pictures in the my-cards table and opens
 * UserAddVIPInfoActivity to fill in its details. Retake goes back to taking the same side.
 */
public class ConfimVIPFaceImageActivity extends BaseActivity {

	String imgPath;
	String facePath;
	String backPath;
	Bitmap bm;
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allowed after super.onCreate because BaseActivity sets no content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vip_add_face_conf);
		Bundle extras = getIntent().getExtras();
		// With no extras every path is null: nothing is shown, and OK starts the back capture with
		// a null "facepath".
		if (extras != null) {
			imgPath = extras.getString("path");
			facePath = extras.getString("facepath");
			backPath = extras.getString("backpath");
		}
		imageView = (ImageView) findViewById(R.id.face_image_conf);
		if (imgPath != null) {
			// Decoded scaled to the screen width; a file that cannot be read leaves the view
			// empty.
			bm = PicUtil.decodeFile(imgPath, getWindowManager().getDefaultDisplay().getWidth());
			if (bm != null) {
				imageView.setImageBitmap(bm);
			}
		}

		Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ConfimVIPFaceImageActivity.this, UserAddVIPFcaeImageActivity.class);
				// A set backPath means the back is being retaken, so the confirmed front path is
				// carried along; retaking the front passes nothing.
				if (backPath != null) {
					intent.putExtra("facepath", facePath);
				}
				startActivity(intent);
				finish();
			}
		});
		Button okBtn = (Button) findViewById(R.id.apply_buttion);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				if (backPath == null) {
					// The front is confirmed: the back comes next.
					intent.setClass(ConfimVIPFaceImageActivity.this, UserAddVIPFcaeImageActivity.class);
					intent.putExtra("facepath", imgPath);
				} else {
					// Only the two picture paths are set; the other card details come later from
					// UserAddVIPInfoActivity.
					UserVip vip = new UserVip();
					vip.setImageSrc(facePath);
					vip.setMerImageSrc(backPath);
					AddMyVipDBHelper addMyVipDBHelper = new AddMyVipDBHelper(getApplicationContext(),
							"addMyVipDBHelper", null, DWConstants.SQLLite_VERSION);
					// Saved under the signed-in user's name from BaseActivity's helper, before the
					// detail form opens.
					addMyVipDBHelper.save(vip, currentUserDBHelper.getCurrentUserName());
					intent.setClass(ConfimVIPFaceImageActivity.this, UserAddVIPInfoActivity.class);
					// The detail form receives the front picture's path under "imgPath".
					intent.putExtra("imgPath", facePath);
				}
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The view drops the bitmap first so it never draws one that has been recycled.
		imageView.setImageBitmap(null);
		// Recycled once; the null check also covers the case where no picture was decoded.
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
		super.onDestroy();
	}
}
