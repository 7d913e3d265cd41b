/*
 * Gallery image view that shows a picture fetched by URL through a shared VipAsyncImageLoader and
 * falls back to a bundled default drawable. The constructor fixes a small cell size, a full-screen
 * size and a cache directory. getImageFromUrl starts a load only while no bitmap is held, and
 * cleanCache recycles that bitmap so a later call loads again.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.gardefen.andriod.util.PicUtil;

import java.io.File;

public class MagazineImageView extends ImageView{
	
	private File cacheDir;
	private VipAsyncImageLoader imageLoader = VipAsyncImageLoader.getIntance();
	Bitmap default_bmp = null;
	int defult_img = R.drawable.default_card;

    int w; 
    int h;
    Context context;
    String url;
    ViewGroup.LayoutParams layoutParams;
    ViewGroup.LayoutParams fullLayoutParams;

    public MagazineImageView(Context myContext,String imgurl,String userName,int widthO,int heightO,int defult_img)
    {
        super(myContext);

    	w = widthO;
    	h = heightO;
    	makeDirs(myContext,".dwcache/");
        this.context = myContext;
        setScaleType(ScaleType.FIT_CENTER);
        url = imgurl;
        //宽，高
        layoutParams = new Gallery.LayoutParams(widthO,heightO); 
        setLayoutParams( layoutParams );
        // -1 by -1 is MATCH_PARENT in both directions; setFullLayoutParams swaps this in, and
        // setSmallLayoutParams restores the fixed cell size.
        fullLayoutParams = new Gallery.LayoutParams(-1,-1); 
        this.defult_img = defult_img;
        
    }

    
    public void getImageFromUrl(){
    	if(default_bmp == null)
    	{
    		getUrlImage(this.url);
    	}
    }

    public void setFullLayoutParams(){
    	setLayoutParams(fullLayoutParams);
    }
    
    public void setSmallLayoutParams(){
    	setLayoutParams(layoutParams);
    }
    
    /**
     * Uses a folder on external storage when media is mounted, otherwise the app's internal cache
     * directory, and creates it if absent.
     */
    private void makeDirs(Context context,String path)
	{
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			cacheDir=new File(Environment.getExternalStorageDirectory(),path);
		}else{
			cacheDir=context.getCacheDir();
		}
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
	}
	
	public void getUrlImage(String a_url)
	{
		// The loader's return value is shown at once below. The callback fires later with the
		// fetched bitmap and displays it when its width is positive; otherwise default_bmp becomes
		// the default drawable.
		default_bmp = imageLoader.loadDrawable(a_url, this, new VipAsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap, ImageView imageView,String imageUrl)
			{
				default_bmp = imageBitmap;
				try{
					if(default_bmp != null && default_bmp.getWidth()>0)
						setImageBitmap(default_bmp);
					else
						default_bmp = PicUtil.readBitMap(context,defult_img);
					
				}catch (Exception e) {
					e.printStackTrace();
					default_bmp = PicUtil.readBitMap(context,defult_img);
					setImageBitmap(default_bmp);
				}
				
			}
		},cacheDir.getAbsolutePath());
		
		// A null or recycled return means nothing usable yet, so the default drawable fills the
		// view until the callback arrives.
		if(default_bmp!=null && !default_bmp.isRecycled())
			setImageBitmap(default_bmp); 
		else
		{
			default_bmp = PicUtil.readBitMap(context,defult_img);
			setImageBitmap(default_bmp);
		}
	}
	
	@Override
	public ScaleType getScaleType(){
		// Reports FIT_CENTER whatever scale type was set.
		return ScaleType.FIT_CENTER;
	}

	
	public void cleanCache()
	{
		setImageBitmap(null);
		if(default_bmp!=null && !default_bmp.isRecycled())
		{
			default_bmp.recycle();
			default_bmp = null;
		}
	}
    
}
