/*
 * Binds list rows from maps of data and fills their images: a value that parses as an int is read
 * as a drawable resource, and any other value is loaded through the shared AsyncImageLoader, with
 * the default image shown until it arrives. getView first lets the superclass bind the row. It
 * then adjusts row widgets according to imgType, and some of those changes depend on deleteBoolean
 * or attach onmenuClickListener. setViewImage tags each ImageView with its value before
 * displayImage runs, so the asynchronous callback can skip views that have since been reused for
 * another item.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.SystemUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class WebPicAdapter extends MySimpleAdapter {
	/**
	 * Comes from AsyncImageLoader.getIntance(); cleanCache clears this loader.
	 */
	private AsyncImageLoader imageLoader;
	Context context;
	/**
	 * Holds only the most recent bitmap set by setViewImage or displayImage; every row overwrites
	 * it.
	 */
	Bitmap draw_pic;
	/**
	 * Drawable id shown when a URL is null or empty, or when the loader returns no usable bitmap.
	 */
	int defult_img;
	/**
	 * Read by getView for the "merchantdiscountimg" and "myvipFist" rows to show or hide their
	 * delete or favorite marker.
	 */
	boolean deleteBoolean;
	/**
	 * Chooses the getView branch and the displayImage variant; when it is null, as in the first
	 * constructor, getView changes nothing.
	 */
	String imgType;
	/**
	 * Attached to the "myvip" apply button, which carries its row position as its tag.
	 */
	View.OnClickListener onmenuClickListener;
	/**
	 * Directory ".dwcache/" created through PicUtil; its absolute path is passed to every
	 * loadDrawable call.
	 */
	private File cacheDir;

	/**
	 * Leaves imgType null, so rows get only superclass binding plus image loading with the given
	 * default.
	 */
	public WebPicAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to,int defult_img) {
		super(context, data, resource, from, to);
		this.imageLoader = AsyncImageLoader.getIntance();
		this.draw_pic = null;
		this.context = context;
		this.defult_img = 0;
		this.deleteBoolean = false;
		this.onmenuClickListener = null;
		
		cacheDir = PicUtil.makeDirs(context, ".dwcache/");
		
		this.defult_img = defult_img;
	}

	/**
	 * Uses R.drawable.default_card as the fallback image.
	 */
	public WebPicAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, String imgType) {
		super(context, data, resource, from, to);
		this.imageLoader = AsyncImageLoader.getIntance();
		this.draw_pic = null;
		this.defult_img = R.drawable.default_card;
		this.deleteBoolean = false;
		this.onmenuClickListener = null;
		this.context = context;
		
		cacheDir = PicUtil.makeDirs(context, ".dwcache/");
		
		this.imgType = imgType;
	}
	public WebPicAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, String imgType,int defult_img) {
		super(context, data, resource, from, to);
		this.imageLoader = AsyncImageLoader.getIntance();
		this.draw_pic = null;
		this.defult_img = 0;
		this.deleteBoolean = false;
		this.onmenuClickListener = null;
		this.context = context;
		
		cacheDir = PicUtil.makeDirs(context, ".dwcache/");
		
		this.imgType = imgType;
		this.defult_img = defult_img;
	}
	/**
	 * Same as the constructor above, plus the click listener set on the "myvip" apply buttons.
	 */
	public WebPicAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, String imgType,int defult_img,View.OnClickListener onmenuClickListener) {
		super(context, data, resource, from, to);
		this.imageLoader = AsyncImageLoader.getIntance();
		this.draw_pic = null;
		this.defult_img = 0;
		this.deleteBoolean = false;
		this.onmenuClickListener = null;
		this.context = context;
		
		cacheDir = PicUtil.makeDirs(context, ".dwcache/");
		
		this.imgType = imgType;
		this.defult_img = defult_img;
		this.onmenuClickListener = onmenuClickListener;
	}

	/**
	 * A numeric value such as "2130837504" is read as a resource id. Any other string throws
	 * NumberFormatException and falls through to URL loading.
	 */
	@Override
	public void setViewImage(ImageView v, String value) {

		try {
			draw_pic = PicUtil.readBitMap(context, Integer.parseInt(value));
			v.setImageBitmap(draw_pic);
		} catch (NumberFormatException nfe) {
			// The tag must equal the URL; the loader callback compares them before setting the
			// bitmap, so a row recycled for another item keeps its new image.
			v.setTag(value);
			
			
			// For this type the value is passed as both the username and the URL.
			if("ar_friendactivity".equals(imgType)){
				this.displayImage(value, value, v);
			}else{
				this.displayImage(value, v);
			}
		}

	}
	//删除的View状态
	public void setDeleteBoolean(boolean deleteBoolean) {
		// Takes effect as getView next binds each row.
		this.deleteBoolean = deleteBoolean;
	}

	/**
	 * Each branch runs only for its imgType, and only after the superclass has bound the row's
	 * texts and images.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		View v = super.getView(position, convertView, parent);
		//优惠列表的优惠券标示
		if (v != null && "merchantdiscountimg".equals(imgType)) {
			
			if (v instanceof LinearLayout) {
				ImageView imageview = (ImageView) v.findViewById(R.id.img_favorites);
				
				if (imageview != null) {
					// Both branches set visibility, so a reused row never keeps the previous
					// state.
					if (deleteBoolean) {
						imageview.setVisibility(View.VISIBLE);
					} else {
						imageview.setVisibility(View.GONE);
					}

				}
				
			}
		//优惠卷列表删除状态
		} else if (v != null && "myvipFist".equals(imgType)) {
			
			ImageView imageview = (ImageView) v.findViewById(R.id.deleteimg);
			
			if (imageview != null ) {
				if (deleteBoolean) {
					imageview.setVisibility(View.VISIBLE);
				} else {
					imageview.setVisibility(View.GONE);
				}

			}

		//优惠卷是否是大奖
		} else if (v != null && "isprize".equals(imgType)) {
			
			if (v instanceof LinearLayout) {
				TextView textview = (TextView) v.findViewById(R.id.fav_isprize);
				
				if (textview != null) {
					// Any text other than "" or "1" marks a prize, for example "2" shows
					// img_isprize; the label and favorite icon are hidden either way.
					if (!"".equals(textview.getText()) && !"1".equals(textview.getText())) { 
						v.findViewById(R.id.fav_isprize).setVisibility(View.GONE);
						v.findViewById(R.id.img_isprize).setVisibility(View.VISIBLE);
						v.findViewById(R.id.img_favorites).setVisibility(View.GONE);
					} else {
						v.findViewById(R.id.img_isprize).setVisibility(View.GONE);
						v.findViewById(R.id.fav_isprize).setVisibility(View.GONE);
						v.findViewById(R.id.img_favorites).setVisibility(View.GONE);
					}

				}

			}

		} else if (v != null && "myvip".equals(imgType)) {
			
			if (v instanceof RelativeLayout) {
				TextView textview = (TextView) v.findViewById(R.id.supply_state);
				ImageView imgview = (ImageView) v.findViewById(R.id.img_state);
				TextView textmulti = (TextView) v.findViewById(R.id.ismulti);
				Button applybtn = (Button) v.findViewById(R.id.merchant_itembtn);
				if (textview != null) {
					// A state other than "" or "0" shows the apply button only when ismulti reads
					// as 1, otherwise it shows the state image; an empty or "0" state shows the
					// button.
					if (!"".equals(textview.getText()) && !"0".equals(textview.getText())) { 
						
						if(imgview != null){
							if(SystemUtil.isIntNull(textmulti.getText()) == 1){
								applybtn.setVisibility(View.VISIBLE);
								imgview.setVisibility(View.GONE);
								
							} else {
								applybtn.setVisibility(View.GONE);
								imgview.setVisibility(View.VISIBLE);
								
							}
							
						} else {
							
							if(SystemUtil.isIntNull(textmulti.getText()) == 1){
								applybtn.setVisibility(View.VISIBLE);
								
							} else {
								applybtn.setVisibility(View.GONE);
								
							}
							
						}
						
					} else {
						imgview.setVisibility(View.GONE);
						applybtn.setVisibility(View.VISIBLE);
						
					}
					
					
					// The position tag lets onmenuClickListener find which row's button was
					// pressed.
					applybtn.setTag(position);
					applybtn.setOnClickListener(onmenuClickListener);

				}

			}

		}else if (v != null && "city".equals(imgType)) {
			
			if (v instanceof RelativeLayout) {
				TextView textview = (TextView) v.findViewById(R.id.item_img);
				
				if (textview != null) {
					// A non-empty, non-"0" value turns the text view into a selected-city marker
					// and clears its text so only the background shows.
					if (!"".equals(textview.getText()) && !"0".equals(textview.getText())) { 
						v.findViewById(R.id.item_img).setBackgroundResource(R.drawable.selected_city);
						v.findViewById(R.id.item_img).setVisibility(View.VISIBLE);
						textview.setText("");
					} else {
						v.findViewById(R.id.item_img).setVisibility(View.GONE);
						
					}

				}
				

			}
			

		}else if (v != null && "ar_friendactivity".equals(imgType)) {
			//交换背景色
			if(v instanceof RelativeLayout){
				// Even rows get the arfriendbg color and odd rows lose their background, giving
				// stripes that also reset recycled rows.
				if (position%2==0) {
					v.setBackgroundColor(context.getResources().getColor(R.color.arfriendbg));
				}else {
					v.setBackgroundDrawable(null);
				}
			}
			
		}

		return v;
	}
	
	/**
	 * "actived" leaves the view untouched, "notActive" clears it, a non-empty URL starts a load,
	 * and null or "" shows the default image.
	 */
	public void displayImage(String url,ImageView imageView){
		if(url != null && url.equals("actived")){
			
			return;
		}else if(url != null && url.equals("notActive")){
			
			imageView.setImageBitmap(null);
		} else if (url != null && !"".equals(url)) {
			// The returned bitmap is used right away when usable; the callback may set a bitmap
			// later.
			draw_pic = imageLoader.loadDrawable(url, imageView,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap,
								ImageView imageView, String imageUrl) {
							// Rejects empty or recycled bitmaps and any result whose URL no longer
							// matches the view's tag.
							if (imageBitmap != null && !imageBitmap.isRecycled() && imageBitmap.getWidth() > 0
									&& imageBitmap.getHeight() > 0
									&& imageUrl.equals(imageView.getTag())) {
								imageView.setImageBitmap(imageBitmap);
							}
						}
					},cacheDir.getAbsolutePath());
			// Without a usable bitmap now, the default image fills the view until the callback
			// replaces it.
			if(draw_pic != null && draw_pic.getWidth() > 0 && draw_pic.getHeight() > 0 && !draw_pic.isRecycled()){
				imageView.setImageBitmap(draw_pic);
			}else{
				draw_pic = PicUtil.readBitMap(context, defult_img);
				imageView.setImageBitmap(draw_pic);
			}
		} else {
			draw_pic = PicUtil.readBitMap(context, defult_img);
			imageView.setImageBitmap(draw_pic);
			
		}
	}
	

	/**
	 * Same flow as the two-argument version, but the loader also receives a username.
	 */
	public void displayImage(String username,String url,ImageView imageView){
		if(url != null && url.equals("actived")){
			
			return;
		}else if(url != null && url.equals("notActive")){
			
			imageView.setImageBitmap(null);
		} else if (url != null && !"".equals(url)) {
			
			draw_pic = imageLoader.loadDrawable(username,url, imageView,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap,
								ImageView imageView, String imageUrl) {
							if (imageBitmap != null && !imageBitmap.isRecycled() && imageBitmap.getWidth() > 0
									&& imageBitmap.getHeight() > 0
									&& imageUrl.equals(imageView.getTag())) {
								imageView.setImageBitmap(imageBitmap);
							}
						}
					},cacheDir.getAbsolutePath());
			if(draw_pic != null && draw_pic.getWidth() > 0 && draw_pic.getHeight() > 0 && !draw_pic.isRecycled()){
				imageView.setImageBitmap(draw_pic);
				
			}else{
				draw_pic = PicUtil.readBitMap(context, defult_img);
				imageView.setImageBitmap(draw_pic);
			}
		} else {
			draw_pic = PicUtil.readBitMap(context, defult_img);
			imageView.setImageBitmap(draw_pic);
			
		}
	}
	
	/**
	 * A null observer is ignored instead of being passed to the superclass.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
		
	}
	
	/**
	 * Clears the loader every instance shares through getIntance.
	 */
	public void cleanCache() {
		imageLoader.clearCache();
	}

}
