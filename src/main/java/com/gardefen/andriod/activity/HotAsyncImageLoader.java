/*
 * Loads bitmaps by URL on a background executor and keeps soft references to the decoded bitmaps
 * in a map, so repeated requests can be answered at once. A call either returns a live cached
 * bitmap, or returns null and later delivers the download through the callback, posted by a
 * Handler to the calling thread. clearCache empties the map.
 */
package com.gardefen.andriod.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.gardefen.andriod.util.PicUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HotAsyncImageLoader {
	// SoftReference是软引用，是为了更好的为了系统回收变量

	String cacheDir;

	/**
	 * Entries are keyed by image URL. The garbage collector may clear a soft reference, so a
	 * present key does not guarantee a usable bitmap.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	private BlockingQueue queue = new LinkedBlockingQueue();

	/**
	 * With an unbounded queue the executor never grows past its single core thread, so downloads
	 * run one after another.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 50, 180,
			TimeUnit.SECONDS, queue);

	public Bitmap loadDrawable(final String imageUrl, final ImageView imageView,
			final ImageCallback imagecallback, final String cacheDir) {

		this.cacheDir = cacheDir;

		if (imageCache.containsKey(imageUrl)) {

			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap bmpDrawable = softReference.get();

			if (bmpDrawable != null && !bmpDrawable.isRecycled()) {
				return bmpDrawable;
			}

			imageCache.remove(imageUrl);

		}

		// The Handler is created on the calling thread, so that thread must have a Looper.
		// Callbacks run there, and an exception thrown by the callback is only printed.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					imagecallback.imageLoaded((Bitmap) msg.obj, imageView,
							imageUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		executor.execute(new Runnable() {

			@Override
			public void run() {

				Bitmap drawable = PicUtil.loadImageUrl(cacheDir, imageUrl,
						345600);
				// A failed download empties the whole cache and sends no callback, so the caller
				// keeps showing what it already had.
				if (drawable == null) {
					imageCache.clear();
				} else {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}
		});

		// Null means the image is not ready yet; the bitmap arrives later through the callback.
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageBitmap, ImageView imageView,
				String imageUrl);
	}

	void clearCache() {
		if (imageCache != null) {
			imageCache.clear();
		}

	}

}
