/*
 * Shows a rotating strip of promotion cards. setPromotionList takes a list of maps with
 * "imagesrc", "mname" and "description" keys and shows the first entry without animation. For more
 * than one entry it starts a Handler runnable that calls showPromotion every ROTATION_DELAY ms.
 * Two card layouts act as a double buffer: insdect marks the visible one, each new entry is filled
 * into the other, both slide by TranslateAnimation, and insdect then flips. promotionID is shared
 * by the timer and the swipe handler, and setimgWidth must run before entries are shown because
 * every image size comes from imgwidth.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardefen.andriod.util.PicUtil;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class PromotionShow extends LinearLayout{
	Context context;
	LinearLayout promotionlayout;//最大layout
	RelativeLayout relativelayout;
	DotDraw dto;
	/**
	 * Target image width in pixels, set by setimgWidth; each image is scaled to this width and its
	 * height kept in proportion.
	 */
	int imgwidth;
	ArrayList<WeakHashMap<String, Object>> promotionMapList = null;//展示的优惠券信息列表
	LinearLayout[] promotionlayouts = new LinearLayout[2];//滑动的layout控制，一个layout显示，一个layout隐藏，动画效果用
	ImageView[] promotionimage = new ImageView[2];
	TextView[] promotiondsec = new TextView[2];
	TextView[] promotionname = new TextView[2];
	/**
	 * Index (0 or 1) of the slot in promotionlayouts that is on screen; the other slot receives
	 * the next entry before each animation.
	 */
	int insdect = 0;
	int promotionSize = 0;//优惠券信息列表的长度
	/**
	 * Holds the index of the next entry to show, not the one on screen; each display step advances
	 * it modulo promotionSize.
	 */
	int promotionID = 0;//优惠券信息列表的遍历id
	/**
	 * X of the recorded ACTION_DOWN, compared with endpox at ACTION_UP to detect a swipe.
	 */
	float beginpox = -200;
	float endpox = 0;
	/**
	 * Set to false for a single transition after a rightward swipe; showPromotionDesc(int) sets it
	 * back to true.
	 */
	boolean isRight = true;//记录滑动方向
	boolean isdown = false;
	
	public PromotionShow(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the layout and calls init, so with the one-argument
	 * constructor every child view field stays null.
	 */
	public PromotionShow(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.promotion_show, this, true);
		this.context = context;
		init();
	}
	
	/**
	 * Index 0 of each view array is bound to the "_pre" views and index 1 to the others, so both
	 * buffer slots are addressed by the same index. The strip starts hidden.
	 */
	void init(){
		promotionlayout = (LinearLayout)findViewById(R.id.promotion_show_layout);
		relativelayout = (RelativeLayout)findViewById(R.id.promotionshowrelation); 	
		promotionlayouts[0] = (LinearLayout)findViewById(R.id.promotion_shows_pre);
		promotionlayouts[1] = (LinearLayout)findViewById(R.id.promotion_shows);
		promotionimage[0] = (ImageView)findViewById(R.id.promotion_show_image_pre);
		promotiondsec[0] = (TextView)findViewById(R.id.promotion_show_dsec_pre);
		promotionname[0] = (TextView)findViewById(R.id.promotion_show_name_pre);
		promotionimage[1] = (ImageView)findViewById(R.id.promotion_show_image);
		promotiondsec[1] = (TextView)findViewById(R.id.promotion_show_dsec);
		promotionname[1] = (TextView)findViewById(R.id.promotion_show_name);
		dto = (DotDraw)findViewById(R.id.promotiondot);
		setPromotionvisibla(View.GONE);
		promotionlayout.setOnTouchListener(onTouchListener);
	}				
		
	/**
	 * 重新设置优惠券显示信息
	 * @param promotionLists
	 * @return
	 */
	public int setPromotionList(ArrayList<WeakHashMap<String, Object>> promotionLists){
		// Returns the number of entries shown, or 0 when the list is empty and the strip is
		// hidden; promotionID restarts at 0 so entry 0 is drawn first.
		promotionMapList = promotionLists;
		dto.initData(promotionMapList.size(), 0, imgwidth);
		promotionID = 0;
		if(promotionMapList!=null&&promotionMapList.size()>0){
			promotionSize = promotionMapList.size();
			setPromotionvisibla(View.VISIBLE);
			if(promotionSize==1){
				showPromotionDesc();
			}else{
				showPromotionDesc();			
			}
			// More than one card rotates by itself (stopPromotion ends it).
			handler.removeCallbacks(runnable);
			if(promotionSize>1){
				handler.postDelayed(runnable, ROTATION_DELAY);
			}
			return promotionMapList.size();
		}else{
			setPromotionvisibla(View.GONE);
		}
		return 0;
	}
	
	/**
	 * 根据传入的状态显示或隐藏组件(用于更改visiblity)
	 * @param isvisitiontrue
	 */
	public void setPromotionvisibla(int isvisitiontrue){
		promotionlayout.setVisibility(isvisitiontrue);
	}
	
	/**
	 * 轮询显示优惠券
	 */
	public void showPromotion(){
		if(promotionSize>0){		
			// With one entry the index is never advanced and stays 0. For three entries, showing
			// entry 1 leaves promotionID at 2 and showing entry 2 wraps it to 0.
			if(promotionID<promotionSize){
				showPromotionDesc(promotionID);
				if(promotionSize>1){
					promotionID = (++promotionID) % promotionSize;
				}
			}
		}
	}
	/**
	 * 第一次加载优惠券，不使用动画
	 */
	public void showPromotionDesc(){
		if(promotionMapList==null||promotionMapList.size()==0){
			setPromotionvisibla(View.GONE);
			return;
		}		
		// Draws entry 0 straight into slot 0 with no animation.
		WeakHashMap<String,Object> promotionMap = promotionMapList.get(0);
		if(promotionMap!=null){
			// The default drawable is sized and shown as a placeholder until the download replaces
			// it. Example: imgwidth 600 and a 300x150 bitmap give scale 2.0 and height 300.
			Bitmap result = PicUtil.readBitMap(context, R.drawable.promotion_default);
			double scale = imgwidth/(result.getWidth()+0.0);
			int height = (int) (result.getHeight()*scale);
			LayoutParams para = (LayoutParams) promotionimage[0].getLayoutParams();
			para.width = imgwidth;
			para.height = height;
			promotionimage[0].setImageBitmap(result);
			new PromotionDiscountImgTask(getContext(), 0).execute(promotionMap.get("imagesrc"));
			// A name that is null or equals the empty string hides its TextView instead of showing
			// blank text.
			if(promotionMap.get("mname")!=null&&!promotionMap.get("mname").equals("")){
				promotionname[0].setVisibility(View.VISIBLE);
				promotionname[0].setText(promotionMap.get("mname").toString());
			}else{
				promotionname[0].setVisibility(View.GONE);
			}
			if(promotionMap.get("description")!=null&&!promotionMap.get("description").equals("")){
				promotiondsec[0].setVisibility(View.VISIBLE);
				promotiondsec[0].setText(promotionMap.get("description").toString());
			}else{
				promotiondsec[0].setVisibility(View.GONE);
			}
			promotionlayouts[0].setVisibility(View.VISIBLE);
			promotionlayouts[1].setVisibility(View.GONE);
			//根据填充的图片设置十字架位置
			SetCrossPosition(0, height);
			if(promotionSize>1){
				// After entry 0 is drawn, promotionID moves to 1, so the first timer tick shows
				// the second entry.
				promotionID = (++promotionID) % promotionSize;
			}
		}		
	}
	/**
	 * 展示第几号优惠券
	 * @param id
	 */
	public void showPromotionDesc(int id){
		// An id past the end returns without changing anything; the dot indicator is updated
		// before the entry is drawn.
		if(promotionMapList==null||id>=promotionMapList.size()){
			return;
		}
		dto.setSelect(id);
		dto.postInvalidate();
		WeakHashMap<String,Object> promotionMap = promotionMapList.get(id);
		// insdectnext is the hidden slot that gets the new entry. Both indices are captured as
		// finals because the listeners run after insdect has flipped at the end of this method.
		final int insdectnext = (insdect+1)%2;
		final int insdectnow = insdect;
		if(promotionMap!=null){
			Bitmap result = PicUtil.readBitMap(context, R.drawable.promotion_default);
			double scale = imgwidth/(result.getWidth()+0.0);
			int height = (int) (result.getHeight()*scale);
			LayoutParams para = (LayoutParams) promotionimage[insdectnext].getLayoutParams();
			para.width = imgwidth;
			para.height = height;
			promotionimage[insdectnext].setImageBitmap(result);
			new PromotionDiscountImgTask(getContext(), insdectnext).execute(promotionMap.get("imagesrc"));
			if(promotionMap.get("mname")!=null&&!promotionMap.get("mname").equals("")){
				promotionname[insdectnext].setVisibility(View.VISIBLE);
				promotionname[insdectnext].setText(promotionMap.get("mname").toString());
			}else{
				promotionname[insdectnext].setVisibility(View.GONE);
			}
			if(promotionMap.get("description")!=null&&!promotionMap.get("description").equals("")){
				promotiondsec[insdectnext].setVisibility(View.VISIBLE);
				promotiondsec[insdectnext].setText(promotionMap.get("description").toString());
			}else{
				promotiondsec[insdectnext].setVisibility(View.GONE);
			}
			//根据填充的图片设置十字架位置
			SetCrossPosition(insdectnext, height);
			
			// 加载动画
			TranslateAnimation translateAnim = null;		
			TranslateAnimation translateAnim2 = null;
			// Forward: the current slot moves from 0 to minus its width (out to the left) while
			// the next one comes in from plus its width to 0. Backward mirrors this, so a 400 px
			// slot moves 400 px either way.
			if(isRight){
				translateAnim = new TranslateAnimation(0,-promotionlayouts[insdect].getWidth(),0,0);
				translateAnim2= new TranslateAnimation(promotionlayouts[insdectnext].getWidth(),0,0,0);
			}else{
				// Resetting here makes a backward swipe affect only this one transition.
				isRight = true;
				translateAnim = new TranslateAnimation(0,promotionlayouts[insdect].getWidth(),0,0);
				translateAnim2= new TranslateAnimation(-promotionlayouts[insdectnext].getWidth(),0,0,0);
			}
			translateAnim.setDuration(500);
			translateAnim.setStartOffset(0);
			// 动画结束后是否保持当前状态
			translateAnim.setFillAfter(true);
			// 设置动画的监听事件
			translateAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					promotionlayouts[insdectnow].setVisibility(View.VISIBLE);
				}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {}
			});
			translateAnim2.setDuration(500);
			translateAnim2.setStartOffset(0);
			// 动画结束后是否保持当前状态
			translateAnim2.setFillAfter(true);
			// 设置动画的监听事件
			translateAnim2.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					promotionlayouts[insdectnext].setVisibility(View.VISIBLE);
				}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
					// The old slot is hidden only when the incoming slide ends, so both cards are
					// visible during the 500 ms move.
					promotionlayouts[insdectnow].setVisibility(View.GONE);
					promotionlayouts[insdectnext].setVisibility(View.VISIBLE);
				}
			});
			
			// The incoming slot is made visible before the animations start, so it is drawn while
			// it slides in.
			promotionlayouts[insdectnext].setVisibility(View.VISIBLE);
			promotionlayouts[insdect].startAnimation(translateAnim);
			promotionlayouts[insdectnext].startAnimation(translateAnim2);	
			insdect = insdectnext;
		}		
	}
	/**
	 * 设置优惠券图片组件宽度
	 * @param width
	 */
	public void setimgWidth(int width){
		// The promotion dimension resource is subtracted from the given width, e.g. 720 minus 40
		// gives 680. If this is never called, imgwidth stays 0 and every image gets width and
		// height 0.
		imgwidth = (int) (width-context.getResources().getDimension(R.dimen.promotion));
	}
	public void SetCrossPosition(int index, int height){
		if(height==-1){
			promotionimage[index].getHeight();
		}
	}
	
	private class PromotionDiscountImgTask extends AsyncTask<Object,Object,Bitmap>{
    	int typelayout = 0;
    	public PromotionDiscountImgTask(Context contestext, int tipe){
    		typelayout = tipe;
    	}
		@Override
		protected Bitmap doInBackground(Object... params) {
			String url = (String)params[0];
			// Images are cached under the .dwcache/ directory made by PicUtil; a null result
			// leaves the placeholder in place.
			Bitmap protBmp = PicUtil.loadImageUrl(PicUtil.makeDirs(context,".dwcache/").getAbsolutePath(), url, 172800);
			return protBmp;
		}
		@Override
		protected void onPostExecute(Bitmap result){
			// A null or recycled bitmap is ignored. Otherwise the height is recomputed from the
			// real image, so a 600x200 download at width 600 gets height 200.
			if(result!=null&&!result.isRecycled()){
				double scale = imgwidth/(result.getWidth()+0.0);
				int height = (int) (result.getHeight()*scale);
				LayoutParams para = (LayoutParams) promotionimage[typelayout].getLayoutParams();
				para.width = imgwidth;
				para.height = height;
				promotionimage[typelayout].setLayoutParams(para);
				promotionimage[typelayout].setImageBitmap(result);
				//根据填充的图片设置十字架位置
				SetCrossPosition(typelayout, height);
			}
		}
	}
	
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dot indicator is drawn on top of this view's own content.
		dto.onDraw(canvas);
	}

	OnTouchListener onTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Swipes are handled only with more than one entry; otherwise the touch is passed on.
			if(promotionSize>1){
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(isdown){
						endpox = event.getX();
						isdown = false;
						if(beginpox-endpox < -5){
							isdown = false;
							isRight = false;
							//退回到上一个
							promotionID = (promotionID+promotionSize-2)%promotionSize;
							showPromotion();
							return true;
						}else if(beginpox-endpox > 5){
							isdown = false;
							isRight = true;
							showPromotion();
							return true;
						}	
					}
				}else if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(!isdown){
						isdown = true;
						beginpox = event.getX();		
					}
					// Consuming DOWN is what lets this listener receive the matching UP.
					return true;
				}
				return false;
			}
			return false;
		}
	};
	
	/**
	 * Created on the thread that builds the view, so the runnable and its UI updates run on that
	 * thread.
	 */
	Handler handler = new Handler();
	static final long ROTATION_DELAY = 5000;
	static int logCount = 0;	
	/**
	 * After this the list is null and every entry map is cleared, so setPromotionList must be
	 * called again before anything is shown.
	 */
	public void stopPromotion(){
		handler.removeCallbacks(runnable);
		ReleaseBitmap();
	}
	
	Runnable runnable = new Runnable() {
    	public void run() {
    		// The runnable reposts itself only while more than one entry exists.
    		if(promotionMapList.size()>1){
    			showPromotion();
    			handler.postDelayed(this, ROTATION_DELAY);
    		}				
			// logCount is static, so it counts ticks across all instances.
			Log.d("handle", String.valueOf(logCount++));
		}
	};
	
	public void ReleaseBitmap(){
		if(promotionMapList!=null){
			// Each map is cleared in place, which empties it for every holder of the same map
			// object.
			for(int index = 0; index < promotionMapList.size(); index++){
				if(promotionMapList.get(index)!=null){
					promotionMapList.get(index).clear();
				}
			}
			promotionMapList = null;
			System.gc();
		}
	}
}
