/*
 * ImageView that shows one card image fetched through the shared VipAsyncImageLoader, caching
 * files on external storage when it is mounted and in the app cache otherwise. default_bmp holds
 * the bitmap in use: getImageFromUrl starts a load only when it is null, and cleanCache recycles
 * and clears it so the next call reloads. When the loader calls back, the card's state picks a
 * badge that doReflection draws over the top-right corner, or no badge. Two prebuilt layout params
 * switch the view between its w-by-h size and filling its parent.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.gardefen.andriod.util.PicUtil;

import java.io.File;

public class VipImageView extends ImageView {
	
	private VipAsyncImageLoader imageLoader = VipAsyncImageLoader.getIntance();
	private File cacheDir;
	Bitmap default_bmp = null;
	int w;
	int h;
	String state;
	Context context;
	String merchant;
	String url;

	public VipImageView(Context context,String url,String state,String userName,int w,int h,String merchant) {
		super(context);
		this.w = w;
		this.h = h;
		this.state = state;;
		makeDirs(context, ".dwcache/");
		this.context = context;
		this.merchant = merchant;
		this.url = url;
		layoutParams = new Gallery.LayoutParams(w, h);
		fullLayoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT , Gallery.LayoutParams.FILL_PARENT);
	}
	
	
ViewGroup.LayoutParams layoutParams;
	
	ViewGroup.LayoutParams fullLayoutParams;

	public void getImageFromUrl() {
        if (default_bmp == null) {
        	getUrlImage(url);
        }
	}
	
	public void setFullLayoutParams() {
		setScaleType(ScaleType.CENTER_CROP);
		setLayoutParams(fullLayoutParams);
	}
	
	public void setSmallLayoutParams() {
		setScaleType(ScaleType.FIT_CENTER);
		setLayoutParams(layoutParams);
	}


	private void makeDirs(Context context, String path) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
	         cacheDir = new File(Environment.getExternalStorageDirectory(), path);
	      else
	    	 cacheDir = context.getCacheDir(); 
		  if (!cacheDir.exists())
			 cacheDir.mkdirs();
	}
	
	public void getUrlImage(String url) {
		// Shows whatever loadDrawable returns straight away; the callback later replaces
		// default_bmp and the shown image.
		default_bmp = imageLoader.loadDrawable(url, this,
			new VipAsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageBitmap, ImageView imageView,String imageUrl) {
					default_bmp = imageBitmap;
					try {
						// A missing or zero-width result falls back to the default_card resource.
						if (default_bmp==null|| default_bmp.getWidth()<=0) {
							default_bmp =PicUtil.readBitMap(context,R.drawable.default_card);
						}else {
							// State is compared upper-cased: A gets the owned badge only when
							// merchant is "merchant", D gets the audit badge and R the rejected
							// badge, and any other state shows the bitmap plain. A null state
							// throws here and ends in the catch, which shows default_card.
							if ("A".equals(state.toUpperCase())) {
								if ("merchant".equals(merchant)) {
									doReflection(default_bmp, R.drawable.acard_vip_have);
								} else {
									setImageBitmap(default_bmp);
								}
							} else if ("D".equals(state.toUpperCase())) {
								// 审核中
								doReflection(default_bmp, R.drawable.acard_vip_audit);
							} else if ("R".equals(state.toUpperCase())) {
								// 被打回
								doReflection(default_bmp, R.drawable.acard_vip_fail);
							} else {
								setImageBitmap(default_bmp);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						default_bmp =PicUtil.readBitMap(context,R.drawable.default_card);
						setImageBitmap(default_bmp);
					}
				}
		  }, cacheDir.getAbsolutePath());
		
		// A null or already recycled return is covered with the default_card image.
		if(default_bmp == null || default_bmp.isRecycled()) {
			default_bmp = PicUtil.readBitMap(context,R.drawable.default_card);
			setImageBitmap(default_bmp);
		} else {
			setImageBitmap(default_bmp);
		}
	}
	
	public void doReflection(Bitmap originalImage, int resId) {
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		Bitmap newbit = null;
		try{
			// The composite has the original's size and the badge sits flush with its right edge;
			// a 300-wide card with a 60-wide badge puts the badge at x 240.
			newbit = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(newbit);
			Path clipingPath = new Path();
			Paint paint = new Paint();
			canvas.drawBitmap(originalImage, 0, 0, paint);
			Bitmap bitsmap = PicUtil.readBitMap(getContext(),resId);
			canvas.drawBitmap(bitsmap, width - bitsmap.getWidth(), 0, paint);
			clipingPath.addRoundRect(new RectF(0, 0, w,h),10,10, Path.Direction.CW);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			setImageBitmap(newbit);
		} catch(Exception e){
			// On failure both the composite and the source bitmap are recycled, so default_bmp may
			// then hold a recycled bitmap.
			if (newbit != null && !newbit.isRecycled()) {
				newbit.recycle();
			}
			if (originalImage != null && !originalImage.isRecycled()) {
				originalImage.recycle();
			}
		}
	}	
	
	public void cleanCache() {
		// Detaches the bitmap from the view before recycling it, so the view never draws a
		// recycled bitmap.
		setImageBitmap(null);
		if(default_bmp != null && !default_bmp.isRecycled()) {
			default_bmp.recycle();
			default_bmp = null;
		}
	}
}
