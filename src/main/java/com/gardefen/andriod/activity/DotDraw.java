/*
 * Draws a row of dot page indicators. Each dot is 20 pixels apart, the selected one in red paint
 * and the rest in gray. Callers set the count and selection with initData, then move the selection
 * with setSelect, which schedules a redraw.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器
 */
public class DotDraw extends View{

	/**总个数*/
	int numPoint;
	
	/**选中点*/
	int selectPoint;
	
	/**动态中心点*/
	int pointX;
	
	/**画笔*/
	Paint mPaint;
	
	/**选中点画笔*/
	Paint mSelectPaint;
	
	public DotDraw(Context context) {
		super(context);
	}

	/**
	 * The paints are created only in this constructor, the one used when the view is inflated from
	 * XML.
	 */
	public DotDraw(Context context,AttributeSet attrs) {
		super(context,attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(20);
		mSelectPaint = new Paint();
		mSelectPaint.setStyle(Paint.Style.FILL);
		mSelectPaint.setStrokeWidth(20);
		
		mPaint.setColor(getResources().getColor(R.color.gray));
		mSelectPaint.setColor(getResources().getColor(R.color.red));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With one dot or none, nothing is drawn.
		if(numPoint>1){
			for(int i=0;i<numPoint;i++){
				if(selectPoint==i){
					// Dot i is centred at x = i*20+5, y = 10, radius 5; the third dot (i=2) sits
					// at x=45.
					canvas.drawCircle(i*20+5, 10, 5, mSelectPaint);
				}else{
					canvas.drawCircle(i*20+5, 10, 5, mPaint);
				}
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The parent's specs are ignored: 20 pixels of width per dot and 20 high, so 4 dots
		// measure 80x20.
		this.setMeasuredDimension(numPoint*20, 20);
	}
	
	/**
	 * 初始化
	 * @param num
	 */
	public void initData(int num,int select,int x)
	{
		this.numPoint = num;
		selectPoint = select;
		pointX = x/2;
	}
	
	/**
	 * 设置选中
	 * @param index
	 */
	public void setSelect(int index)
	{
		selectPoint = index;
		
		// postInvalidate can be called off the UI thread; the next onDraw uses the new index.
		this.postInvalidate();
	}
}
