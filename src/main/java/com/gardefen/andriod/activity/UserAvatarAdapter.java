/*
 * setViewImage resolves each value in order. A numeric value is used as a resource id. An empty
 * name, or the text "null", gets the default picture. A name whose soft reference still holds a
 * drawable reuses it. Otherwise a new loader is asked, which either returns a drawable at once or
 * calls back later. The ImageView's tag holds the name the row currently wants, so late callbacks
 * check it before drawing. getView adds the row button handling on top of the MySimpleAdapter
 * binding.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardefen.andriod.util.PicUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户头像列表适配器。
 * The value bound to an ImageView is a username (or a drawable resource id): the user's avatar is
 * shown from memory, from the file cache (.dwcache/avatars/<username>_avatar.jpg) or, failing
 * both, fetched through a UserAvatarAsyncImageLoader; the default picture shows meanwhile.
 * With a row button listener (the roster) the button user_roster_deletebtn carries the row index
 * as its tag and is shown only in the roster's edit mode.
 */
public class UserAvatarAdapter extends MySimpleAdapter {

	private Context context;
	/**
	 * Soft references let the system reclaim avatars under memory pressure; a cleared reference
	 * reads as a miss, and the loader is asked again.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private String cacheDir;
	private View.OnClickListener rowButtonListener;
	private String type;
	private String imgType;
	private int defaultImg = R.drawable.default_avatar;

	public UserAvatarAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		// If the avatar directory cannot be created, files go to the app's internal cache
		// directory instead.
		File dir = PicUtil.makeDirs(context, ".dwcache/avatars");
		if (dir != null) {
			cacheDir = dir.getAbsolutePath();
		} else {
			cacheDir = context.getCacheDir().getAbsolutePath();
		}
	}

	/**
	 * 好友列表：带删除/确认按钮
	 */
	public UserAvatarAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, View.OnClickListener rowButtonListener, String type) {
		this(context, data, resource, from, to);
		this.rowButtonListener = rowButtonListener;
		this.type = type;
	}

	/**
	 * imgType names the screen ("ar_friendactivity"); defaultImg shows until the avatar is there.
	 */
	public UserAvatarAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, String imgType, int defaultImg) {
		this(context, data, resource, from, to);
		this.imgType = imgType;
		this.defaultImg = defaultImg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		if (rowButtonListener != null) {
			View button = v.findViewById(R.id.user_roster_deletebtn);
			if (button != null) {
				// The tag is the adapter position, so the shared listener can tell which row's
				// button was pressed.
				button.setTag(position);
				button.setOnClickListener(rowButtonListener);
				// Picking a recipient (type set) never shows the button.
				if (UserRostersTabBarActivity.ISEDIT && type == null) {
					button.setVisibility(View.VISIBLE);
				} else {
					button.setVisibility(View.GONE);
				}
			}
		}
		return v;
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		try {
			// Integer.parseInt throws on any non-numeric string, including null; that is how
			// usernames reach the code below.
			v.setImageResource(Integer.parseInt(value));
			return;
		} catch (NumberFormatException nfe) {
			// a username
		}
		v.setTag(value);
		if (value == null || "".equals(value) || "null".equals(value)) {
			v.setImageResource(defaultImg);
			return;
		}
		Drawable cached = null;
		if (imageCache != null && imageCache.containsKey(value)) {
			cached = imageCache.get(value).get();
		}
		if (cached == null) {
			// One loader per request: a loader keeps a single username and view at a time.
			UserAvatarAsyncImageLoader loader = new UserAvatarAsyncImageLoader(context);
			cached = loader.loadDrawable(value, v, new UserAvatarAsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, ImageView imageView, String username) {
					if (imageDrawable == null) {
						return;
					}
					if (imageCache != null) {
						imageCache.put(username, new SoftReference<Drawable>(imageDrawable));
					}
					// A recycled row now showing another user keeps its own picture.
					if (username.equals(imageView.getTag())) {
						imageView.setImageDrawable(imageDrawable);
					}
				}
			}, cacheDir);
			// A drawable returned directly is cached here, just as one delivered later is cached
			// in the callback.
			if (cached != null && imageCache != null) {
				imageCache.put(value, new SoftReference<Drawable>(cached));
			}
		}
		if (cached != null) {
			v.setImageDrawable(cached);
		} else {
			// Until the callback arrives, the default picture fills the view and replaces whatever
			// a recycled row was showing.
			v.setImageResource(defaultImg);
		}
	}

	/**
	 * 释放头像缓存
	 */
	public void cleanCache() {
		if (imageCache != null) {
			imageCache.clear();
		}
	}
}
