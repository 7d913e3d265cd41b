/*
 * Supplies card pictures to CoverFlow and the full-screen gallery. Each row's from[0] value is
 * split into an image path and an optional state, and the state chooses a badge. Local files are
 * decoded at once; other paths go to the shared VipAsyncImageLoader, whose callback repaints a
 * view only if the view's tag still matches. Badged pictures are new bitmaps owned by this adapter
 * and tracked in shownBitmaps, so releaseShown can recycle one when its view shows something else.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 会员卡封面适配器（CoverFlow和全屏画廊）。
 * Each row's value under from[0] is the card picture "path?stats=X": the path is an image on the
 * picture server (relative or http) or a local file (the rendered card back); X is the card's
 * state, which puts a badge in the top right corner: D under review, R refused, and, for merchant
 * cards, A already held. The default picture shows until the image is loaded.
 */
public class CoverFlowAdapter extends BaseAdapter {

	/**
	 * The marker between the picture path and the state letter in a row's value.
	 */
	private static final String STATS = "?stats=";

	private Context context;
	private ArrayList<WeakHashMap<String, Object>> data;
	private int resource;
	private String[] from;
	private int[] to;
	private int width;
	private int height;
	private int defaultImg;
	/**
	 * Only "merchant" changes anything: it enables the already-held badge.
	 */
	private String type;
	private LayoutInflater inflater;
	/**
	 * One loader shared across the app, so cleanCache also empties other screens' cached pictures.
	 */
	private VipAsyncImageLoader imageLoader = VipAsyncImageLoader.getIntance();
	private String cacheDir;
	/**
	 * Weakly held, so a composed bitmap that nobody references can still be collected; only
	 * bitmaps in this set are ever recycled here.
	 */
	private Set<Bitmap> shownBitmaps = Collections.newSetFromMap(new WeakHashMap<Bitmap, Boolean>());

	public CoverFlowAdapter(Context context, ArrayList<WeakHashMap<String, Object>> data, int resource,
			String[] from, int[] to, int width, int height, int defaultImg, String type) {
		this.context = context;
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
		this.width = width;
		this.height = height;
		this.defaultImg = defaultImg;
		this.type = type;
		inflater = LayoutInflater.from(context);
		File dir = PicUtil.makeDirs(context, ".dwcache/");
		// Falls back to the app's private cache when the .dwcache folder cannot be made.
		cacheDir = dir != null ? dir.getAbsolutePath() : context.getCacheDir().getAbsolutePath();
	}

	/**
	 * 图片显示大小
	 */
	public void setImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(resource, null);
		}
		// Set on every call, recycled views included, so a later setImageSize reaches all cards.
		view.setLayoutParams(new Gallery.LayoutParams(width, height));
		ImageView imageView = (ImageView) view.findViewById(to[0]);
		imageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width, height));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		String url = SystemUtil.isStrNull(data.get(position).get(from[0]));
		// The full value, with its state, is the tag that the async callback compares against.
		imageView.setTag(url);
		displayImage(url, imageView, "");
		return view;
	}

	/**
	 * 显示卡面：url为"图片?stats=状态"或本地文件；flag为"isapply"时是刚申请成功的卡
	 */
	public void displayImage(String url, ImageView imageView, String flag) {
		// Empty values, including the text "null", show the default picture after the old composed
		// bitmap is released.
		if (url == null || "".equals(url) || "null".equals(url)) {
			releaseShown(imageView);
			imageView.setImageBitmap(PicUtil.readBitMap(context, defaultImg));
			return;
		}
		String path = url;
		String state = "";
		// For example, "card/12.png?stats=D" splits into the path "card/12.png" and the state "D";
		// without the marker the whole value is the path and no badge is drawn.
		int i = url.lastIndexOf(STATS);
		if (i >= 0) {
			path = url.substring(0, i);
			state = url.substring(i + STATS.length());
		}
		// A card that has just been applied for is always drawn as held, whatever its stored
		// state.
		if ("isapply".equals(flag)) {
			state = "A";
		}
		final int badge = badgeFor(state);

		File local = new File(path);
		// Only an absolute path to an existing file counts as local; it is decoded synchronously
		// at full size.
		if (path.startsWith("/") && local.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(local.getAbsolutePath());
			show(imageView, bitmap, badge);
			return;
		}
		final String tag = url;
		// A bitmap the loader already has comes back at once; otherwise this returns null, the
		// default shows, and the callback later replaces it.
		Bitmap bitmap = imageLoader.loadDrawable(SystemUtil.getImageSrc(path), imageView,
				new VipAsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, ImageView view, String imageUrl) {
						// A view now showing another card keeps its own picture.
						if (tag.equals(view.getTag())) {
							show(view, imageBitmap, badge);
						}
					}
				}, cacheDir);
		show(imageView, bitmap, badge);
	}

	private int badgeFor(String state) {
		// State letters are matched without regard to case, so "d" also gives the review badge.
		String s = state.toUpperCase();
		if ("D".equals(s)) {
			return R.drawable.acard_vip_audit;
		} else if ("R".equals(s)) {
			return R.drawable.acard_vip_fail;
		} else if ("A".equals(s) && "merchant".equals(type)) {
			return R.drawable.acard_vip_have;
		}
		// 0 means no badge; show then uses the loaded bitmap itself.
		return 0;
	}

	private void releaseShown(ImageView imageView) {
		Drawable d = imageView.getDrawable();
		if (d instanceof BitmapDrawable) {
			Bitmap old = ((BitmapDrawable) d).getBitmap();
			// Only composed bitmaps this adapter made are recycled; bitmaps from the loader or
			// from a local decode are left alone.
			if (old != null && shownBitmaps.remove(old)) {
				// The view lets go of the bitmap before it is recycled, so it never draws a
				// recycled bitmap.
				imageView.setImageDrawable(null);
				old.recycle();
			}
		}
	}

	private void show(ImageView imageView, Bitmap bitmap, int badge) {
		releaseShown(imageView);
		// A missing, recycled or zero-width bitmap shows the default picture.
		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0) {
			imageView.setImageBitmap(PicUtil.readBitMap(context, defaultImg));
			return;
		}
		if (badge == 0) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// A same-size RGB_565 copy of the card; any transparency in the picture is lost.
		Bitmap withBadge = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(withBadge);
		Paint paint = new Paint();
		canvas.drawBitmap(bitmap, 0, 0, paint);
		Bitmap mark = PicUtil.readBitMap(context, badge);
		if (mark != null) {
			// Drawn at the top right: on a card 400 wide, a badge 80 wide starts at x = 320.
			canvas.drawBitmap(mark, bitmap.getWidth() - mark.getWidth(), 0, paint);
		}
		// Tracked so the next releaseShown on this view recycles it.
		shownBitmaps.add(withBadge);
		imageView.setImageBitmap(withBadge);
	}

	/**
	 * 释放已显示的图片
	 */
	public void cleanCache() {
		imageLoader.clearCache();
		// Emptying the set without recycling means bitmaps that are still shown are no longer
		// recycled by releaseShown.
		shownBitmaps.clear();
	}
}
