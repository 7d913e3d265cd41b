/*
 * Draws its image clipped to a circle. Both constructors stretch the image to the full view bounds
 * with FIT_XY and call the same SystemUtil helper, so views built either way behave alike.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gardefen.andriod.util.SystemUtil;

/**
 * 圆形头像
 */
public class RoundImageView extends ImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 拉伸类型
		setScaleType(ScaleType.FIT_XY);
		SystemUtil.disableHardwareAcceleration(this);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.FIT_XY);
		SystemUtil.disableHardwareAcceleration(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try{
			Path clippingPath = new Path();
			// The oval uses the height for both sides: a height of 100 gives bounds (1,1)-(99,99),
			// a circle inset by 1 pixel. A view wider than it is tall shows only a circle at its
			// left edge.
			int width = this.getHeight();
			clippingPath.addOval(new RectF(1, 1, width -1, width -1),
					Path.Direction.CW);
			canvas.clipPath(clippingPath);
			super.onDraw(canvas);
		}catch(RuntimeException e){
			// A RuntimeException from clipping or drawing is only logged, so nothing is drawn for
			// that frame.
			e.printStackTrace();
		}catch(Exception e){
			super.onDraw(canvas);
			e.printStackTrace();
		}
	}
}
