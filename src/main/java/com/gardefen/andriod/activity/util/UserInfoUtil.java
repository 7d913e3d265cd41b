/*
 * Fills the main page header from a User: the name, the medal, manor and level-point buttons, and
 * an avatar loaded in the background. initUserInfo picks the roster user or the current user and
 * stores the activity and avatar ImageView in static fields. It then starts VCardImgTask, whose
 * worker thread resolves cacheDir through makeDirs and either decodes a cached file or hands the
 * work to UserProfileXMPPClient. Results go to the shared static handler, which sets the image.
 * initUserInfo must run first, because the worker reads context and userImage.
 */
package com.gardefen.andriod.activity.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.UserProfileXMPPClient;
import com.cyraria.openfire.model.User;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smack.packet.Packet;

public class UserInfoUtil {
	
	static ImageView userImage = null;
	/**
	 * Any message whose obj is a Drawable with a positive intrinsic height is shown; a null obj or
	 * an empty image falls back to default_avatar. The out-of-cache path uses this to signal
	 * failure.
	 */
	static final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Drawable drawable = (Drawable) msg.obj;
			if (drawable != null && drawable.getIntrinsicHeight() > 0) {
				userImage.setImageDrawable(drawable);
			} else {
				userImage.setImageResource(R.drawable.default_avatar);
			}
		}
	};
	static Context context = null;
	static File cacheDir;

	public static void initUserInfo(Activity aty, boolean isRoster, User mUser,
			User mRoster) {
		User user = null;
		// isRoster chooses whose profile is shown, and either choice may be null, which leads to
		// the visitor layout below.
		if (isRoster) {
			user = mRoster;
		} else {
			user = mUser;
		}
		context = aty;
		String userName = user == null ? null : user.getUsername();
		userImage = (ImageView) aty.findViewById(R.id.mainpage_image);
		TextView userNameTv = (TextView) aty.findViewById(R.id.mainpage_userName);
		Button medal = (Button) aty.findViewById(R.id.mainpage_medal);
		medal.setVisibility(View.GONE);
		Button manor = (Button) aty.findViewById(R.id.mainpage_manor);
		manor.setVisibility(View.GONE);
		Button bdLevel = (Button) aty.findViewById(R.id.mainpage_level);
		// With no user, the header shows a visitor name and zeros, then returns before any avatar
		// load or click listener is set up.
		if (user == null) {
			userNameTv.setText(SystemUtil.getUserName(aty
					.getString(R.string.new_visitor)));
			medal.setText(aty.getString(R.string.my_medal) + "\n" + 0);
			manor.setText(aty.getString(R.string.my_manor) + "\n" + 0);
			bdLevel.setText(aty.getString(R.string.my_point) + "\n" + 0);
			return;
		} else {
			// A null or empty user name skips the avatar load and leaves the view's current image
			// in place.
			if(user.getUsername()!=null&&!"".equals(user.getUsername())){
				new VCardImgTask().execute(userName);
			}
			String name = SystemUtil.getUserName(SystemUtil.isStrNull(user.getUsername()));
			userNameTv.setText(name);
		}
		View.OnClickListener mainOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				}
			}
		};

		// The literal string "null" counts as missing, so null, "null" and "" all show 0; manor
		// and level point follow the same rule.
		if (user.getMedal() != null && !"null".equals(user.getMedal())
				&& !"".equals(user.getMedal())) {
			medal.setText(aty.getString(R.string.my_medal) + "\n"
					+ user.getMedal());
		} else {
			medal.setText(aty.getString(R.string.my_medal) + "\n" + 0);
		}
		medal.setOnClickListener(mainOnClickListener);

		if (user.getManor() != null && !"null".equals(user.getManor())
				&& !"".equals(user.getManor())) {
			manor.setText(aty.getString(R.string.my_manor) + "\n"
					+ user.getManor());
		} else {
			manor.setText(aty.getString(R.string.my_manor) + "\n" + 0);
		}
		manor.setOnClickListener(mainOnClickListener);

		if (user.getLevelPoint() != null && !"null".equals(user.getLevelPoint())
				&& !"".equals(user.getLevelPoint())) {
			bdLevel.setText(aty.getString(R.string.my_point) + "\n"
					+ user.getLevelPoint());
		} else {
			bdLevel.setText(aty.getString(R.string.my_point) + "\n" + 0);
		}
		bdLevel.setOnClickListener(mainOnClickListener);

	}
	
	static class VCardImgTask extends AsyncTask<Object, Object, Bitmap> {
		@Override
		protected Bitmap doInBackground(Object... args) {
			SystemUtil.Log("VCardImgTask AsyncTask", Thread.currentThread().getId()+"", "v");
			final String userName = SystemUtil.isStrNull(args[0]);
			// load the cached avatar, or fetch it through XMPP if not cached yet
			new Thread() {
				public void run() {
					Looper.prepare();
					SystemUtil.Log("dwcache AsyncTask", Thread.currentThread().getId()+"", "v");
					// makeDirs sets the static cacheDir, so it must run before tmpFile is built
					// from it.
					makeDirs(context,".dwcache/avatars");
					File tmpFile = new File(cacheDir.getAbsolutePath() + "/"
							+ userName + "_avatar.jpg");
					// A user name such as ../x that resolves outside cacheDir gets the default
					// avatar and is neither read nor fetched.
					if (!isInsideDir(cacheDir, tmpFile)) {
						Message msg = handler.obtainMessage(1, null);
						handler.sendMessage(msg);
					} else if ((tmpFile).exists()) {
						Drawable drawable = PicUtil.decodeDrawableFile(tmpFile);
						Message msg = handler.obtainMessage(1, drawable);
						handler.sendMessage(msg);
					} else {
						UserProfileXMPPClient userInfoHandle = new UserProfileXMPPClient(
								userName, handler, Environment.getExternalStorageDirectory()+"/.dwcache/avatars");
						userInfoHandle.handle(context);						
					}
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
			// Returns at once, before the worker thread finishes, so onPostExecute always receives
			// null.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Sets the default avatar when the task completes, independently of the handler
			// message sent by the worker thread.
			userImage.setImageResource(R.drawable.default_avatar);
		}
	}
	
	/**
	 * Appending the separator before the prefix test stops a sibling such as /a/avatars2 from
	 * matching base /a/avatars; an IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * External storage is used only when MEDIA_MOUNTED; otherwise the app's internal cache dir is
	 * used, and the directory tree is created if absent.
	 */
	static void makeDirs(Context context, String cachedir) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					cachedir);
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}
	
	/**
	 * Sets result to "succeed" when getError() is null and to "error" otherwise; what and obj stay
	 * unset.
	 */
	public static Message handCallbackPacket(Packet packet) {
		Message m = new Message();
		Bundle data = new Bundle(); 

		if (null == packet.getError()) {
			data.putString("result", "succeed");
		} else {
			data.putString("result", "error");
		}
		m.setData(data);
		return m;
	}

}
