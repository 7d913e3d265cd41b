/*
 * Lets the user adjust a four-corner crop frame over a picture before handing it on for
 * confirmation. onCreate decodes a scaled bitmap for display, stores the file's full pixel size in
 * opts, and asks OpenCVLib.pimage on a worker thread for comma-separated corner coordinates.
 * showImageHandler then builds a CutImageView, and viewInited, posted to run after layout, maps
 * those corners into screen space; touches drag the nearest corner, redrawn as a dashed green
 * outline. The title button starts ImageThread, which maps the corners back to file pixels for
 * OpenCVLib.himage and reports through toastHandler, which opens ConfimVIPFaceImageActivity on
 * success. The corner, screen-size and margin fields are the shared state linking these steps.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.util.PicUtil;
import com.opencv.util.OpenCVLib;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.InputStream;

public class UserAddVIPActivity extends BaseActivity {
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	boolean read = false;
	// 输入源
	InputStream in;
	String imgPath;
	String backPath;
	String facePath;

	// 画笔
	Paint paint;
	// 路径
	Path path;
	// 按钮
	Button nexBtn;
	// 标题
	TextView tv;
	String pointsText;
	CustomProgressDialog reshProDialog;
	 @Override  
	    protected void onCreate(Bundle savedInstanceState) { 
		 // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB minimum heap, requested before
		 // super.onCreate; the 0.75 target utilization is set right after it.
		 VMRuntime.getRuntime().setMinimumHeapSize(10485760);
		 super.onCreate(savedInstanceState);
		 VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);

	        // Window features must be requested before setContentView; the custom title layout
	        // itself is installed later, in showImageHandler.
	        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        // Placeholder content that shows only the background while the progress dialog runs
	        // and pimage works.
	        LinearLayout layout = new LinearLayout(this);
			layout.setGravity(Gravity.CENTER);
			layout.setBackgroundResource(R.drawable.bg_logo2);
	        setContentView(layout,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
	        Bundle extras = getIntent().getExtras();
	        reshProDialog = CustomProgressDialog.createDialog(UserAddVIPActivity.this);
	        reshProDialog.setMessage(getString(R.string.image_toast));
	        reshProDialog.show();
        if (extras != null) {
        	imgPath = extras.getString("path");
        	backPath = extras.getString("backpath");
        	// For a back image, backpath replaces path as the image worked on, and facepath is
        	// read only in this case so it can be forwarded later.
        	if(backPath!=null){
        		imgPath = backPath;
        		facePath = extras.getString("facepath");
        	}
        		bm = PicUtil.resizePicForOpencv(new File(imgPath));
        		// The bounds-only decode fills opts.outWidth and opts.outHeight with the file's
        		// full pixel size without loading pixels; every screen-to-file mapping uses these,
        		// not the size of bm.
        		opts.inJustDecodeBounds = true;
        		BitmapFactory.decodeFile(new File(imgPath).getAbsolutePath(),opts);
        		if(null==bm){
        			finish();
        		}
				// pimage runs off the UI thread; showImageHandler gets 0 once pointsText is set,
				// or 1 on any exception.
				new Thread() {
					public void run() {
						try {
							pointsText = OpenCVLib.pimage(imgPath);
							showImageHandler.sendEmptyMessage(0);
						} catch (Exception e) {
							showImageHandler.sendEmptyMessage(1);
						}
						
					}
				}.start();
		}
    } 
    // 边框四角坐标
    float topLeftX = 1;
    float topLeftY = 1;
    float topRightX = 1;
    float topRightY = 1;
    float bottomLeftX = 1;
    float bottomLeftY = 1;
    float bottomRightX = 1;
    float bottomRightY = 1;
    float topX;
    float topY;
    float bottomX;
    float bottomY;
    float realHeight;
    float black;
    /**
     * Runs posted on imageView so window frames are measured: the visible frame's top is the
     * status bar height, and the gap from there to the content view's top is the title bar height,
     * both taken off the screen height for sHeight.
     */
    private void viewInited(){
		Rect rect = new Rect();
		Window window = getWindow();
		imageView.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = contentViewTop - statusBarHeight;
        
        path = new Path();
        // Indices 0 to 7 are x,y pairs in file pixels, in the order top-left, top-right,
        // bottom-left, bottom-right.
        String[] split = pointsText.split(",");

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setColor(Color.GREEN);
        paint.setPathEffect(effects);
        // 屏幕可用区域的宽高
        sWidth = getWindowManager().getDefaultDisplay().getWidth();
        sHeight = getWindowManager().getDefaultDisplay().getHeight()
				- titleBarHeight - statusBarHeight;
        // 按图片比例计算显示高度
        realHeight = sWidth * ((float) opts.outHeight / opts.outWidth);
        // 上下黑边
        black = (sHeight - realHeight) / 2;
        // 左上
        topLeftX = Float.parseFloat(split[0]);
        topLeftX = topLeftX / opts.outWidth * sWidth ;
        if(topLeftX<0){
        	topLeftX=0;
        }
        topLeftY = Float.parseFloat(split[1]);
        topLeftY = topLeftY / opts.outHeight * realHeight + black ;
        if(topLeftY<0){
        	topLeftY=0;
        }
        // 右上
        topRightX = Float.parseFloat(split[2]);
        topRightX = topRightX / opts.outWidth * sWidth ;
        if(topRightX<0){
        	topRightX=0;
        }
        topRightY = Float.parseFloat(split[3]);
        topRightY = topRightY / opts.outHeight * realHeight + black ;
        if(topRightY<0){
        	topRightY=0;
        }
        // 左下
        bottomLeftX = Float.parseFloat(split[4]);
        bottomLeftX = bottomLeftX / opts.outWidth * sWidth;
        if(bottomLeftX<0){
        	bottomLeftX=0;
        }
        bottomLeftY = Float.parseFloat(split[5]);
        bottomLeftY = bottomLeftY / opts.outHeight * realHeight + black;
        if(bottomLeftY<0){
        	bottomLeftY=0;
        }
        // 右下
        bottomRightX = Float.parseFloat(split[6]);
        bottomRightX = bottomRightX / opts.outWidth * sWidth;
        if(bottomRightX<0){
        	bottomRightX=0;
        }
        bottomRightY = Float.parseFloat(split[7]);
        bottomRightY = bottomRightY / opts.outHeight * realHeight + black;
        if(bottomRightY<0){
        	bottomRightY=0;
        }
        // 边界
        topX = 1 / opts.outWidth * sWidth + 5;
        topY = 1 / opts.outHeight * realHeight + black + 5;
        bottomX = sWidth + black - 5;
        bottomY = realHeight + black - 5;
        // A null event draws the parsed frame as it stands; message 2 then only dismisses the
        // progress dialog.
        imageView.touch_move(null);
        toastHandler.sendEmptyMessage(2);
		
	}
	// 两点距离
	private float spacing(MotionEvent event, float x, float y) {
		double temp_A = event.getX() > x ? (event.getX() - x) : (x - event
				.getX()), temp_B = event.getY() > y ? (event.getY() - y)
				: (y - event.getY());

		return (float) Math.sqrt((temp_A * temp_A) + (temp_B * temp_B));
	}
	/**
	 * 显示图片的Handler
	 */
	Handler showImageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
            // On success the placeholder is replaced by a layout holding the CutImageView over the
            // decoded bitmap.
            if(msg.what==0){
        		if(reshProDialog!=null){
	    			reshProDialog.dismiss();
	    		}
	            LinearLayout layout = new LinearLayout(UserAddVIPActivity.this);
	    		layout.setGravity(Gravity.CENTER);
	    		layout.setBackgroundResource(R.drawable.bg_logo2);
			     imageView = new CutImageView(UserAddVIPActivity.this);

		    	 //图片展示
			     imageView.setImageBitmap(bm);	
			     imageView.setBackgroundResource(R.drawable.shape_dottedrect);
			     imageView.setPadding(15, 20, 15, 20);


					// Posting defers viewInited until the view is attached and laid out, so the
					// frame and title bar measurements are real.
					imageView.post(new Runnable() {
						public void run() {
							viewInited();
						}
					});

			     //全屏
			      layout.addView(imageView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			      setContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	  	        // Installs the title layout requested in onCreate; title_button and title_text
	  	        // exist only after this call.
	  	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
	  	        nexBtn = (Button)findViewById(R.id.title_button);
	  	        nexBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Shows the dialog, disables the button so the crop is not started twice,
						// and clears the outline during processing; toastHandler's failure branch
						// restores both.
						reshProDialog = CustomProgressDialog.createDialog(UserAddVIPActivity.this);
				        reshProDialog.setMessage(getString(R.string.image_toast));
				        reshProDialog.show();
				        nexBtn.setEnabled(false);
				        path.reset();
				        new ImageThread().start();
					}
				});
	  	        tv = ((TextView)findViewById(R.id.title_text));
				tv.setText(getString(R.string.cutImage_title));
            }else{
        		if(reshProDialog!=null){
	    			reshProDialog.dismiss();
	    		}
        		Toast.makeText(getApplicationContext(), getString(R.string.img_error), Toast.LENGTH_LONG).show();
        		finish();
            }
		}
	};
	
	/**
	 * 裁剪结果的Handler
	 */
	Handler toastHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
            // what 0 is a finished crop, 1 a failed crop, 2 the end of the initial layout.
            if(msg.what==0){
				if(reshProDialog!=null){
					reshProDialog.dismiss();
				}
				// The image is forwarded as path; for a back image the same file also goes as
				// backpath, together with facepath.
				Intent mIntent = new Intent();
				mIntent.setClass(UserAddVIPActivity.this, ConfimVIPFaceImageActivity.class);
				mIntent.putExtra("path", imgPath);
				if(backPath!=null){
					mIntent.putExtra("facepath", facePath);
					mIntent.putExtra("backpath", imgPath);
				}
				startActivity(mIntent); 
				finish();
            }else if(msg.what==1){
            	if(reshProDialog!=null){
	    			reshProDialog.dismiss();
	    		}
            	Toast.makeText(UserAddVIPActivity.this, getString(R.string.image_error),Toast.LENGTH_SHORT).show();
            	nexBtn.setEnabled(true);
            	imageView.touch_move(null);
            }else if(msg.what==2){
            	if(reshProDialog!=null){
	    			reshProDialog.dismiss();
	    		}
            }
		}
	};
	/**
	 * Draws the crop outline over the image and turns drags into moves of one corner.
	 */
	class CutImageView extends ImageView {
		/**
		 * 0 means no corner picked yet; 1 to 4 select top-left, top-right, bottom-left and
		 * bottom-right, set by touch_start.
		 */
		int i = 0;
		float newX;
		float newY;

	
		/**
		 * Previous touch position; each move shifts the corner by the change since this point.
		 */
		float lastX;
		float lastY;
		public CutImageView(Context context) {
			super(context);
			setFocusable(true);  
			setFocusableInTouchMode(true); 
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// 画裁剪框
			canvas.drawPath(path, paint);

		}

		/**
		 * Example: topLeftX 100, lastX 200 and a touch at x 230 give newX 100 − (200 − 230) = 130.
		 * The result is held to [topX, sWidth − 5] across and [topY, bottomY] down, and the four
		 * edges are rebuilt with the moved corner in place.
		 */
		private void touch_move(MotionEvent event) {
			if (path != null) {
				path.reset();// 清空path
				if (i == 0 || event == null) {
					path.moveTo(topLeftX, topLeftY);
					path.lineTo(topRightX, topRightY);
					path.moveTo(topLeftX, topLeftY);
					path.lineTo(bottomLeftX, bottomLeftY);
					path.moveTo(bottomRightX, bottomRightY);
					path.lineTo(topRightX, topRightY);
					path.moveTo(bottomRightX, bottomRightY);
					path.lineTo(bottomLeftX, bottomLeftY);
					// Only this branch invalidates by itself; the drag branches rely on
					// onTouchEvent's invalidate.
					invalidate();
				} else if (i == 1) {
					newX = topLeftX - (lastX - event.getX());
					newY = topLeftY - (lastY - event.getY());
					if (newX <= topX) {
						newX = topX;
					}
					if (newX >= sWidth-5) {
						newX = sWidth-5;
					}
					if (newY <= topY) {
						newY = topY;
					}
					if (newY >= bottomY) {
						newY = bottomY;
					}
					path.moveTo(newX, newY);
					path.lineTo(topRightX, topRightY);
					path.moveTo(newX, newY);
					path.lineTo(bottomLeftX, bottomLeftY);
					path.moveTo(bottomRightX, bottomRightY);
					path.lineTo(topRightX, topRightY);
					path.moveTo(bottomRightX, bottomRightY);
					path.lineTo(bottomLeftX, bottomLeftY);
					
					topLeftX = newX;
					topLeftY = newY;

				} else if (i == 2) {
					newX = topRightX - (lastX - event.getX());
					newY = topRightY - (lastY - event.getY());
					if (newY <= topY) {
						newY = topY;
					}
					if (newX <= topX) {
						newX = topX;
					}
					if (newX >= sWidth-5) {
						newX = sWidth-5;
					}
					if (newY >= bottomY) {
						newY = bottomY;
					}
					path.moveTo(newX, newY);
					path.lineTo(topLeftX, topLeftY);
					path.moveTo(newX, newY);
					path.lineTo(bottomRightX, bottomRightY);
					path.moveTo(bottomLeftX, bottomLeftY);
					path.lineTo(topLeftX, topLeftY);
					path.moveTo(bottomLeftX, bottomLeftY);
					path.lineTo(bottomRightX, bottomRightY);
					
					topRightX = newX;
					topRightY = newY;
				}else if (i == 3) {
					newX = bottomLeftX - (lastX - event.getX());
					newY = bottomLeftY - (lastY - event.getY());
					if (newY >= bottomY) {
						newY = bottomY;
					}
					if (newY <= topY) {
						newY = topY;
					}
					if (newX <= topX) {
						newX = topX;
					}
					if (newX >= sWidth-5 ) {
						newX = sWidth-5;
					}
					path.moveTo(newX, newY);
					path.lineTo(topLeftX, topLeftY);
					path.moveTo(newX, newY);
					path.lineTo(bottomRightX, bottomRightY);
					path.moveTo(topRightX, topRightY);
					path.lineTo(topLeftX, topLeftY);
					path.moveTo(topRightX, topRightY);
					path.lineTo(bottomRightX, bottomRightY);
					
					bottomLeftX = newX;
					bottomLeftY = newY;
				}else if (i == 4) {
					newX = bottomRightX - (lastX - event.getX());
					newY = bottomRightY - (lastY - event.getY());
					if (newY >= bottomY) {
						newY = bottomY;
					}
					if (newY <= topY) {
						newY = topY;
					}
					if (newX <= topX) {
						newX = topX;
					}
					if (newX >= sWidth-5 ) {
						newX = sWidth-5;
					}
					path.moveTo(newX, newY);
					path.lineTo(topRightX, topRightY);
					path.moveTo(newX, newY);
					path.lineTo(bottomLeftX, bottomLeftY);
					path.moveTo(topLeftX, topLeftY);
					path.lineTo(topRightX, topRightY);
					path.moveTo(topLeftX, topLeftY);
					path.lineTo(bottomLeftX, bottomLeftY);
					
					bottomRightX = newX;
					bottomRightY = newY;
				}
				// A null event, from the first draw or a failed crop, leaves the last touch
				// position unchanged.
				if (event != null) {
					lastX = event.getX();
					lastY = event.getY();
				}
			}
		}

		/**
		 * 按下时选中离触点最近的角
		 * 
		 * @param event
		 */
		private void touch_start(MotionEvent event, float x, float y) {
			// Any touch selects a corner, however far away; with strict comparisons a tie keeps
			// the earlier corner in the order top-left, top-right, bottom-left, bottom-right.
			float ATopLeft = spacing(event,topLeftX,topLeftY);
			float ATopRight = spacing(event,topRightX,topRightY);
			float ABottomLeft = spacing(event,bottomLeftX,bottomLeftY);
			float ABottomRight = spacing(event,bottomRightX,bottomRightY);
			float AMIN = ATopLeft;
			i = 1;
			if(ATopRight<AMIN){
				AMIN = ATopRight;
				i = 2;
			}
			if(ABottomLeft<AMIN){
				AMIN = ABottomLeft;
				i = 3;
			}
			if(ABottomRight<AMIN){
				i = 4;
			}
				lastX =event.getX();
				lastY = event.getY();
		}

		/**
		 * 重写触屏事件
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			
			// Up and cancel actions are ignored; returning true keeps the view receiving the move
			// events of the gesture.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_start(event,x,y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(event);
				invalidate();
				break;
			}
			return true;
		}
	}
	/**
	 * Undoes viewInited's mapping: x / sWidth × outWidth and (y − black) / realHeight × outHeight,
	 * so screen point (240, 400) in the earlier example returns to file point (500, 375).
	 */
	class ImageThread extends Thread {
		@Override
		public void run() {
			try {

				float topLeftx1 = topLeftX/sWidth*opts.outWidth;
				float topLefty1 = (topLeftY-black)/realHeight*opts.outHeight;
				float topRightx1 = topRightX/sWidth*opts.outWidth;
				float topRighty1 = (topRightY-black)/realHeight*opts.outHeight;
				float bottomLeftx1 = bottomLeftX/sWidth*opts.outWidth;
				float bottomLefty1 = (bottomLeftY-black)/realHeight*opts.outHeight;
				float bottomRightx1 = bottomRightX/sWidth*opts.outWidth;
				float bottomRighty1 = (bottomRightY-black)/realHeight*opts.outHeight;
		        // himage gets the corners in file pixels; any exception becomes message 1 instead
		        // of 0.
		        OpenCVLib.himage(topLeftx1,topLefty1,topRightx1,topRighty1,bottomLeftx1,bottomLefty1,bottomRightx1,bottomRighty1);
				toastHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				toastHandler.sendEmptyMessage(1);
			}
		}
	}

    @Override  
    protected void onStop(){  
      // Stopping keeps the activity and its bitmap; the teardown runs once, in onDestroy.
      super.onStop();  
    }  
      
    @Override  
    protected void onDestroy(){  
      // The view's image is cleared before bm is recycled so the view does not keep drawing a
      // recycled bitmap.
      finish();
      if (imageView != null) {
    	  imageView.setImageBitmap(null);
      }
      if (bm != null && !bm.isRecycled()) { 
      	bm.recycle();
      	bm = null;
	}
      super.onDestroy();  
      }  
    float sHeight;
    float sWidth;
    CutImageView imageView;
    /**
     * Dashes of 5 pixels on and 5 off, starting 1 pixel into the pattern.
     */
    PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
	Bitmap bm;
	/**
	 * Shared between onCreate, which fills the bounds, and the mapping in viewInited and
	 * ImageThread.
	 */
	BitmapFactory.Options opts = new BitmapFactory.Options();
	static{
		// Runs once when the class is loaded, before any instance can call pimage or himage.
		OpenCVLib.init();
	}
	
	
}
