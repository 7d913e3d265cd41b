/*
 * Binds list rows of card images: each image value is either a drawable resource id, decoded
 * directly, or a url handed to the async loader with a disk cache under .dwcache, falling back to
 * the default card. getView then shows or hides each row's delete icon by the deleteBoolean flag.
 * It also swaps the LinearLayout01 block for the txtdis text when the row's first mapped value
 * matches the empty-card marker. draw_pic holds the most recent bitmap across these paths.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class VipWebPicAdapter extends MySimpleAdapter {

	private VipAsyncImageLoader imageLoader = VipAsyncImageLoader.getIntance();

	private File cacheDir;

	/**
	 * Last bitmap decoded or loaded, written by the synchronous paths and by the loader callback
	 * alike.
	 */
	Bitmap draw_pic = null;

	int defult_img = R.drawable.default_card;

	/**
	 * When true, getView shows the delete icon on RelativeLayout rows and wires it to sortClick;
	 * rows pick up changes only as they are rebound.
	 */
	boolean deleteBoolean = false;

	int width;
	String imgType;
	/**
	 * Indexed by list position in getView, so it must hold at least as many entries as the adapter
	 * shows.
	 */
	ArrayList<WeakHashMap<String, Object>> mapList;
	View.OnTouchListener sortClick = null;
	Context context;

	public VipWebPicAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, String imgType,
			ArrayList<WeakHashMap<String, Object>> mapList,
			View.OnTouchListener sortClick, int width) {
		super(context, data, resource, from, to);
		this.context = context;
		this.cacheDir = PicUtil.makeDirs(context, ".dwcache/");

		this.width = width;
		this.imgType = imgType;
		this.mapList = mapList;
		this.sortClick = sortClick;

	}

	@Override
	public void setViewImage(ImageView v, String value) {
		try {
			// The tag lets the callback in displayImage ignore results for a url this view no
			// longer shows.
			v.setTag(value);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();

			int myvipbottom = context.getResources().getDimensionPixelSize(
					R.dimen.myvipbottom);
			int myvipright = context.getResources().getDimensionPixelSize(
					R.dimen.myvipright);
			// Half-width card: with width 400 the view is 400x200 and its bottom margin is
			// myvipbottom minus 200.
			int height = (int) (width * 0.5);
			lp.setMargins(myvipright, 0, myvipright, myvipbottom - height);
			lp.width = width;
			lp.height = height;
			v.setLayoutParams(lp);
			// Layout is applied before parsing, so url values get the same size; a non-numeric
			// value throws here and goes to displayImage.
			draw_pic = PicUtil.readBitMap(context, Integer.parseInt(value));
			v.setImageBitmap(draw_pic);

		} catch (NumberFormatException e) {
			// not a resource id, treat the value as an image url
			displayImage(value, v);
		}
	}

	public void setDeleteBoolean(boolean deleteBoolean) {
		this.deleteBoolean = deleteBoolean;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		if (v == null) {
			v = null;
		} else {
			ImageView sortImgView;

			if (v instanceof RelativeLayout && deleteBoolean) {
				sortImgView = (ImageView) v.findViewById(R.id.deleteimg);
				// The row position is carried on the icon's tag for the shared sortClick listener.
				sortImgView.setTag(position);

				if (sortImgView != null) {
					if (deleteBoolean) {

						sortImgView.setVisibility(View.VISIBLE);
						sortImgView.setOnTouchListener(sortClick);
					} else {
						sortImgView.setVisibility(View.GONE);
					}
				}

			} else {
				sortImgView = (ImageView) v.findViewById(R.id.deleteimg);
				sortImgView.setVisibility(View.GONE);
			}

			// Rows whose first mapped value equals SystemUtil.isStringNull of the acard_empty id
			// show only the txtdis text, hiding the image block and the delete icon.
			if (mapList
					.get(position)
					.get(mFrom[0])
					.equals(SystemUtil
							.isStringNull(R.drawable.acard_empty))) {
				TextView txtcard = (TextView) v.findViewById(R.id.txtdis);
				txtcard.setVisibility(View.VISIBLE);
				RelativeLayout relativeline = (RelativeLayout) v
						.findViewById(R.id.LinearLayout01);
				relativeline.setVisibility(View.GONE);
				sortImgView = (ImageView) v.findViewById(R.id.deleteimg);
				sortImgView.setVisibility(View.GONE);
			} else {
				TextView txtcard = (TextView) v.findViewById(R.id.txtdis);
				txtcard.setVisibility(View.GONE);
				RelativeLayout relativeline = (RelativeLayout) v
						.findViewById(R.id.LinearLayout01);
				relativeline.setVisibility(View.VISIBLE);
			}
		}

		return v;
	}

	/**
	 * Loads the image for the given url through the async loader,
	 * showing the default card until it is available.
	 */
	public void displayImage(String url, ImageView imageView) {

		// The marker "actived" leaves the view's current image; "notActive" clears it.
		if (url != null && url.equals("actived")) {
			// nothing to show for active entries
		} else if (url != null && url.equals("notActive")) {
			imageView.setImageBitmap(null);
		} else if (url == null || "".equals(url)) {
			draw_pic = PicUtil.readBitMap(context, defult_img);
			imageView.setImageBitmap(draw_pic);
		} else {
			draw_pic = imageLoader.loadDrawable(url, imageView,
					new VipAsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap,
								ImageView imageView, String imageUrl) {
							draw_pic = imageBitmap;
							try {
								if (imageBitmap != null
										&& !imageBitmap.isRecycled()
										&& imageBitmap.getWidth() > 0
										&& imageBitmap.getHeight() > 0
										&& imageUrl.equals(imageView.getTag())) {
									imageView.setImageBitmap(draw_pic);
								} else {
									draw_pic = PicUtil.readBitMap(context,
											R.drawable.default_card);
								}
							} catch (Exception e) {
								e.printStackTrace();
								draw_pic = PicUtil.readBitMap(context,
										R.drawable.default_card);
								imageView.setImageBitmap(draw_pic);
							}
						}
					}, cacheDir.getAbsolutePath());

			// Whatever loadDrawable returned is shown at once if usable, otherwise the default
			// card; the callback may replace it later.
			if (draw_pic != null && draw_pic.getWidth() > 0
					&& draw_pic.getHeight() > 0 && !draw_pic.isRecycled()) {
				imageView.setImageBitmap(draw_pic);
			} else {
				draw_pic = PicUtil.readBitMap(context, defult_img);
				imageView.setImageBitmap(draw_pic);
			}
		}

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored rather than passed to the superclass.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public void cleanCache() {
		imageLoader.clearCache();
	}
}
