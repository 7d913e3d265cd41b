/*
 * ImageView subclass whose setImageBitmap simply defers to ImageView's own behaviour.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class VipImage extends ImageView{

	public VipImage(Context context) {
		super(context);
	}
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}
	
	
	

}
