/*
 * The two picture buttons start either the camera, told to write into a new file in the cache
 * directory, or a picker for any image. onActivityResult turns the result into a file path, checks
 * that the file exists, and starts the next screen with the extras for the front or the back.
 * cameraPath is set before the camera starts and is kept across recreation, because the camera
 * result is read from it and not from the returned intent.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.util.PicUtil;

import java.io.File;

/**
 * 添加会员卡: takes a picture of one side of the user's own card, with the camera or from the
 * gallery, and hands it to UserAddVIPActivity for cropping. Without extras this is the front
 * (passed on as "path"); with the extra "facepath" (the front already confirmed) this is the back,
 * passed on as "backpath" together with "facepath".
 */
public class UserAddVIPFcaeImageActivity extends Activity {

	private static final int FROM_CAMERA = 1;
	private static final int FROM_PICS = 2;

	String facePath;
	String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_add_face);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Only the back-of-card step is started with facepath; null here means the front is
			// being taken.
			facePath = extras.getString("facepath");
		}
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("cameraPath");
		}
		TextView tip = (TextView) findViewById(R.id.add_vip_face_tip);
		tip.setText(facePath == null ? "请拍摄会员卡正面" : "请拍摄会员卡背面");

		Button cameraBtn = (Button) findViewById(R.id.btn_from_camera);
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The camera writes the picture straight into the cache directory.
				File file = new File(PicUtil.makeDirs(UserAddVIPFcaeImageActivity.this, ".dwcache/"),
						"vipcard_" + System.currentTimeMillis() + ".jpg");
				cameraPath = file.getAbsolutePath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, FROM_CAMERA);
			}
		});
		Button picsBtn = (Button) findViewById(R.id.btn_from_pics);
		picsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, FROM_PICS);
			}
		});
		Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may push this screen out of memory while it runs.
		outState.putString("cameraPath", cameraPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If either source is cancelled, this screen stays open for another try.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == FROM_CAMERA) {
			path = cameraPath;
		} else if (requestCode == FROM_PICS && data != null && data.getData() != null) {
			path = getPath(data.getData());
		}
		// The existence check also catches a camera that reported OK without writing the file, and
		// a picked item with no readable file path.
		if (path == null || !new File(path).exists()) {
			Toast.makeText(this, getString(R.string.img_error), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, UserAddVIPActivity.class);
		if (facePath == null) {
			intent.putExtra("path", path);
		} else {
			intent.putExtra("backpath", path);
			intent.putExtra("facepath", facePath);
		}
		startActivity(intent);
		// Finishing here removes this screen from the back stack, so Back from the cropping screen
		// does not return to it.
		finish();
	}

	/**
	 * The file behind a picked picture: a file URI directly, a content URI through its
	 * MediaStore data column.
	 */
	private String getPath(Uri uri) {
		// A file URI already holds the path; any other URI is queried through the content
		// resolver.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Column 0 is the only one requested. A query that fails or finds no row ends in
				// null, and the cursor is closed on every path.
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
