/*
 * Image view for a gallery cell that shows a web image by URL and uses a bundled placeholder until
 * the download succeeds, or for good if it fails. Each view owns a HotAsyncImageLoader that caches
 * under a directory made by PicUtil, and the loader's callback swaps in the real bitmap. The view
 * always reports FIT_XY scaling and the w by h gallery layout params built on load. doReflection
 * can redraw a bitmap with a faded mirrored copy below it, and cleanCache blocks loads that have
 * not started.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.gardefen.andriod.util.PicUtil;

import java.io.File;

public class HotImageView extends ImageView {

	private HotAsyncImageLoader imageLoader = new HotAsyncImageLoader();

	Context context;

	boolean isFinish = true;

	String url;

	int w, h;

	Bitmap bitmapWithReflection;

	private File cacheDir;

	android.view.ViewGroup.LayoutParams layoutParams;

	public HotImageView(Context context, String url, int w, int h,
			Bitmap bitmapWithReflection) {
		super(context);
		this.w = w;
		this.h = h;
		this.url = url;
		this.bitmapWithReflection = bitmapWithReflection;
		cacheDir = PicUtil.makeDirs(context, ".dwcache/");
		this.context = context;

	}

	public void getImageFromUrl() {

		// Loads at most once: after the first call the field holds either the placeholder or the
		// image, so later calls skip. cleanCache sets isFinish to false, which stops loads that
		// have not started yet.
		if (bitmapWithReflection == null && isFinish) {
			getUrlImage(url);
		}
	}

	public void getUrlImage(String url) {

		bitmapWithReflection = imageLoader.loadDrawable(url, // 图片url地址
				this, new HotAsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageBitmap,
							ImageView imageView, String imageUrl) {

						// A null, recycled or zero-width result falls back to the placeholder.
						if (imageBitmap != null && !imageBitmap.isRecycled()
								&& imageBitmap.getWidth() > 0) {
							bitmapWithReflection = imageBitmap;
							setImageBitmap(bitmapWithReflection);
						} else {

							bitmapWithReflection = PicUtil.readBitMap(context,
									R.drawable.promotion_default);
							setImageBitmap(bitmapWithReflection);
						}
					}
				}, cacheDir.getAbsolutePath());

		// loadDrawable returned either a cached bitmap or null. On null the placeholder shows at
		// once until the callback replaces it.
		if (bitmapWithReflection != null && !bitmapWithReflection.isRecycled()) {

			setImageBitmap(bitmapWithReflection);
		} else {

			bitmapWithReflection = PicUtil.readBitMap(context,
					R.drawable.promotion_default);
			setImageBitmap(bitmapWithReflection);
		}

		// Until this runs, getLayoutParams returns null.
		layoutParams = new Gallery.LayoutParams(w, h);

	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	@Override
	public ScaleType getScaleType() {

		return ScaleType.FIT_XY;
	}

	public void doReflection(Bitmap originalImage) {
		// 原始图片的宽
		int width = originalImage.getWidth();
		// 原始图片的高
		int height = originalImage.getHeight();

		// 支持图片倒影矩阵
		Matrix matrix = new Matrix();
		// Scaling y by -1 flips the copied strip upside down.
		matrix.preScale(1, -1);
		// 获取到图片的倒影图像，高度是原始图片的一半
		Bitmap reflectionImage = null;
		try {
			// Copies the bottom half of the source, flipped, and makes a result 1.5 times as tall.
			// For a source 200 pixels high, rows 100 to 199 become a 100-row reflection and the
			// result is 300 rows high.
			reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2,
					width, height / 2, matrix, false);
			// 图片的结果图像
			bitmapWithReflection = Bitmap.createBitmap(width, (height / 2)
					+ height, Bitmap.Config.ARGB_8888);
			if (bitmapWithReflection != null
					&& !bitmapWithReflection.isRecycled()) {
				Canvas canvas = new Canvas(bitmapWithReflection);

				canvas.drawBitmap(originalImage, 0, 0, null);

				Paint deafaultPaint = new Paint();
				deafaultPaint.setAntiAlias(false);

				// The reflection starts 4 pixels below the original, leaving a gap. Its last 4
				// rows fall past the bottom edge of the bitmap and are cut off.
				canvas.drawBitmap(reflectionImage, 0, height + 4, null);

				// 设置线性渐变图层
				Paint paint = new Paint();
				paint.setAntiAlias(false);
				// Alpha fades from 0x70 at the top of the reflection to 0 at the bottom.
				LinearGradient shader = new LinearGradient(0,
						originalImage.getHeight(), 0,
						bitmapWithReflection.getHeight() + 4,
						0x70ffffff,
						0x00ffffff, Shader.TileMode.MIRROR);

				paint.setShader(shader);
				// 设置图片作用模式PorterDuff.Mode.DST_IN（取目标图层的交集，反之为src_in）
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

				// With DST_IN, drawing this rectangle multiplies the pixels already there by the
				// gradient's alpha, so the reflection fades out while the original above y =
				// height is untouched.
				canvas.drawRect(0, height, width,
						bitmapWithReflection.getHeight() + 4, paint);

				// The source bitmap passed in is recycled here, so the caller must not draw it
				// afterwards.
				if (originalImage != null && !originalImage.isRecycled()) {
					originalImage.recycle();
					originalImage = null;
				}
				if (reflectionImage != null && !reflectionImage.isRecycled()) {
					reflectionImage.recycle();
					reflectionImage = null;
				}
				setImageBitmap(bitmapWithReflection);
			} else {
				if (originalImage != null && !originalImage.isRecycled()) {
					originalImage.recycle();
					originalImage = null;
				}
				if (reflectionImage != null && !reflectionImage.isRecycled()) {
					reflectionImage.recycle();
					reflectionImage = null;
				}
			}
			setScaleType(ScaleType.FIT_XY);
		} catch (OutOfMemoryError outOfMemoryError) {
			// On running out of memory every bitmap made so far is recycled, including the
			// caller's source, and the view keeps whatever it showed before.
			if (originalImage != null && !originalImage.isRecycled()) {
				originalImage.recycle();
			}
			if (reflectionImage != null && !reflectionImage.isRecycled()) {
				reflectionImage.recycle();
			}

			if (bitmapWithReflection != null
					&& !bitmapWithReflection.isRecycled()) {
				bitmapWithReflection.recycle();
				bitmapWithReflection = null;
			}
		}
	}

	public void cleanCache() {
		isFinish = false;
		imageLoader.clearCache();
	}

}
