/*
 * Gallery-style adapter that builds one VipImageView per image URL when constructed and returns
 * those same views from getView rather than reusing convertView. getView loads the bitmap at the
 * requested position and frees the bitmaps of the views four places before and after it, resetting
 * their click flags when isClicks was supplied, so only a band of images stays in memory. state
 * must be at least as long as the image list, since each view takes its state by index.
 * toFullScreen, toSmallScreen and cleanCache apply one change to every view.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class VipImageAdapter extends BaseAdapter {
	
	private Context mContext;
	private String[] mImageIds;
	VipImageView[] vipImageViews;
	String userName;
	String[] state;
	Boolean[] isClicks ;
	String merchant;
	public boolean isReturn = false;

	public VipImageAdapter(Context c, String[] ImageIds,String[] state, String userName, int w, int h,String merchant) {
		mContext = c;
		mImageIds = ImageIds;
		vipImageViews = new VipImageView[mImageIds.length];
		this.userName = userName;
		this.state = state;
		this.merchant = merchant;
		initImage(userName, w, h);
	}
	
	public VipImageAdapter(Context c, String[] ImageIds,Boolean[] isClicks,String[] state, String userName, int w, int h,String merchant) {
		mContext = c;
		mImageIds = ImageIds;
		vipImageViews = new VipImageView[mImageIds.length];
		this.userName = userName;
		this.isClicks=isClicks;
		this.state = state;
		this.merchant = merchant;
		initImage(userName, w, h);
	}

	private void initImage(String userName, int w, int h) {
		for (int i = 0; i < vipImageViews.length; i++) {
			vipImageViews[i] = new VipImageView(mContext, mImageIds[i],state[i], userName, w,h,merchant);
		}
	}

	@Override
	public int getCount() {
		return mImageIds == null ? 0 : mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) { 
			vipImageViews[position].getImageFromUrl();
		}
		// Frees the view four places back; the strict > 0 means position 4 leaves index 0 as it
		// is. For example, position 10 frees 6 and 14.
		if(position-4>0 && position-4 < vipImageViews.length){
			vipImageViews[position-4].cleanCache();
			if(isClicks!=null){
				isClicks[position-4]=false;
			}
		}
		if(position+4 < vipImageViews.length){
			vipImageViews[position+4].cleanCache();
			if(isClicks!=null){
				isClicks[position+4]=false;
			}
		}
		if(position < vipImageViews.length&&vipImageViews.length!=0){
			vipImageViews[position].getImageFromUrl();
			return vipImageViews[position];
			} else {
			return convertView;
			}
	}
	/**
	 * Halves for each step of offset: 0 gives 1, 1 gives 0.5 and 2 gives 0.25; focused has no
	 * effect on the result.
	 */
	public float getScale(boolean focused, int offset) {
	        return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
	    }

	public void cleanCache() {
		for(int i = 0; i < vipImageViews.length; i++) {
	        vipImageViews[i].cleanCache();
        }
	}
	
	public void toFullScreen() {
		for(int i = 0; i < vipImageViews.length; i++) {
	        vipImageViews[i].setFullLayoutParams();
        }
	}
	
	public void toSmallScreen() {
		for(int i = 0; i < vipImageViews.length; i++) {
	        vipImageViews[i].setSmallLayoutParams();
        }
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Passes only non-null observers on, since DataSetObservable throws on null.
		if(observer != null)
			super.unregisterDataSetObserver(observer);
	}
}
