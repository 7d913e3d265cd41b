/*
 * Adapter over a fixed array of image URLs. It builds one HotImageView per URL at construction and
 * hands back that same view for each position, starting its load each time. getScale halves the
 * scale for each step of offset, and cleanCache stops further loading in every view.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class HotImageAdapter extends BaseAdapter {

	private Context mContext;

	private String[] mImageIds;

	HotImageView[] hotImageViews;

	Bitmap bitmapWithReflection;

	public HotImageAdapter(Context c, String[] ImageIds, int w, int h) {
		mContext = c;
		mImageIds = ImageIds;
		hotImageViews = new HotImageView[mImageIds.length];
		initImage(w, h);
	}

	private void initImage(int w, int h) {
		for (int i = 0; i < hotImageViews.length; i++) {
			hotImageViews[i] = new HotImageView(mContext, mImageIds[i], w, h,
					bitmapWithReflection);
		}
	}

	public int getCount() {
		return mImageIds.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored: each position maps to its own prebuilt view, and getImageFromUrl
		// does nothing once that view already holds a bitmap.
		hotImageViews[position].getImageFromUrl();
		return hotImageViews[position];
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are skipped instead of being passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public float getScale(boolean focused, int offset) {
		// The scale is 1 / 2^|offset|: offset 0 gives 1, offset -1 or 1 gives 0.5, and offset 3
		// gives 0.125.
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	public void cleanCache() {
		for (int i = 0; i < hotImageViews.length; i++) {
			hotImageViews[i].cleanCache();
		}
	}

}
