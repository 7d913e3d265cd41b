/*
 * Loads bitmaps for image views through one shared instance. Both loadDrawable overloads check
 * imageCache under its lock. A live cached bitmap is returned at once; otherwise they return null
 * and queue a PicUtil load on the shared pool. A finished bitmap is cached as a soft reference and
 * passed to the caller's ImageCallback through a Handler made on the calling thread. The overloads
 * differ only in whether a username goes to PicUtil, and any failed load empties the whole cache.
 */
package com.gardefen.andriod.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.SystemUtil;

import java.lang.ref.SoftReference;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * 图片异步加载类
 * 使用单例模式，将自身类的初始化写在定义中，不允许其他类实例化该类
 * 此类中定义了一个WeakHashMap<String,SoftReference<Bitmap>>对象
 * 在给某个媒体控件（List）赋值之前先在此对象中查找键为某个URL的Bitmap对象是否存在且是否已被回收
 * 如果存在则不需要重新加载，如果不存在则新建一个，并将新建的对象加载进对象。
 * 在loadDrawable方法中，当需要新建Bitmap对象时，开启一个新的线程为读取图片
 * 在此线程中，URL对应的Bitmap被读取，读取完成后，发送一条消息到Hander，在Hander中进行回调，告知
 * 调用loadDrawable的函数中，Bitmap对象已经被创建
 */
public class AsyncImageLoader {
	// 此对象中定义了一个WeakHashMap<String,SoftReference<Bitmap>>对象
	// SoftReference内容会在GC时被回收
	// WeakHashMap是一个存放weak引用的哈希表，对某个对象的weak引用，可以在它被GC时，通知从哈希表中删除
	// 这里用缓存所有Bitmap对象
	private WeakHashMap<String, SoftReference<Bitmap>> imageCache;
	/**
	 * This queue has no capacity limit, so the executor queues tasks beyond its 3 core threads
	 * rather than creating more threads.
	 */
	private BlockingQueue queue;
	private ThreadPoolExecutor executor;
	// 定义成单例模式
	private static AsyncImageLoader imageLoader = new AsyncImageLoader();
	/**
	 * Each call overwrites this field, so it holds the latest caller's value; each load task uses
	 * the cacheDir passed to its own call.
	 */
	String cacheDir;

	/**
	 * When a lookup finds more than 10 entries, a GC is requested, which may clear soft
	 * references; entries are not evicted otherwise.
	 */
	private final int CACHELIMIT = 10;

	private AsyncImageLoader() {
		// 用来保存缓冲的图片信息
		imageCache = new WeakHashMap<String, SoftReference<Bitmap>>();

		queue = new LinkedBlockingQueue();
		// 创建线程池用于图片读取
		// 基本线程数为3
		// 最大线程数为50
		// 空闲线程存活时间为180秒
		executor = new ThreadPoolExecutor(3, 50, 180, TimeUnit.SECONDS, queue);
	}

	// 单例
	static AsyncImageLoader getIntance() {
		return imageLoader;
	}

	// 调用图片读取回调接口
	public interface ImageCallback {
		public void imageLoaded(Bitmap bm, ImageView imageView, String imageUrl);
	}

	// 图片读取
	public Bitmap loadDrawable(final String imageUrl, final ImageView imageView,
			final ImageCallback imagecallback, String cacheDir) {
		// 将缓存参数赋给全局变量
		this.cacheDir = cacheDir;

		// The lock is needed because pool threads put and clear entries while callers read.
		synchronized (imageCache) {
		if (imageCache.containsKey(imageUrl)) {
			// 从缓存中获取建
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			// 从引用中获取数据
			Bitmap bitmap = softReference == null ? null : softReference.get();

			// 如果软引用中有效数据，则直接返回
			if ((bitmap != null) && (!bitmap.isRecycled())) {
				// On a cache hit the callback is never invoked, so callers must use this return
				// value directly.
				return bitmap;
			} else {
				// 如果已经被回收
				imageCache.remove(imageUrl);
			}
		}

		// 缓存的个数超出指定值，则请求回收内存
		if (imageCache.size() > CACHELIMIT) {
			System.gc();
		}
		}

		// 对于没有在缓存中的Bitmap对象，定义一个消息处理器
		Handler handler = new Handler() {
			public void handleMessage(Message message) {
				super.handleMessage(message);
				// 调用回调函数
				try {
					imagecallback.imageLoaded((Bitmap) message.obj, imageView,
							imageUrl);
				} catch (Exception e) {
					SystemUtil.Log(e);
				}
			}
		};

		// 开启一个新的线程读取Bitmap对象
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = PicUtil.loadImageUrl(cacheDir, imageUrl,
						19200);

				if (bitmap == null) {
					// A null result clears every entry, not just this URL, and sends no message,
					// so the callback never fires for a failed load.
					synchronized (imageCache) { imageCache.clear(); }
				} else {
					// 缓存Bitmap对象，保存对Bitmap对象的软引用
					synchronized (imageCache) { imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap)); }
					// 发送消息到handler中
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}
			}
		});

		// A null return tells the caller the bitmap will arrive later through imagecallback.
		return null;
	}

	/**
	 * Works like the other overload, except that username is also forwarded to
	 * PicUtil.loadImageUrl.
	 */
	public Bitmap loadDrawable(final String username, final String imageUrl,
			final ImageView imageView, final ImageCallback imagecallback,
			String cacheDir) {
		// 将缓存参数赋给全局变量
		this.cacheDir = cacheDir;

		synchronized (imageCache) {
		if (imageCache.containsKey(imageUrl)) {
			// 从缓存中获取建
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			// 从引用中获取数据
			Bitmap bitmap = softReference == null ? null : softReference.get();

			// 如果软引用中有效数据，则直接返回
			if ((bitmap != null) && (!bitmap.isRecycled())) {
				return bitmap;
			} else {
				// 如果已经被回收
				imageCache.remove(imageUrl);
			}
		}

		// 缓存的个数超出指定值，则请求回收内存
		if (imageCache.size() > CACHELIMIT) {
			System.gc();
		}
		}

		// 对于没有在缓存中的Bitmap对象，定义一个消息处理器
		Handler handler = new Handler() {
			public void handleMessage(Message message) {
				super.handleMessage(message);
				// 调用回调函数
				try {
					imagecallback.imageLoaded((Bitmap) message.obj, imageView,
							imageUrl);
				} catch (Exception e) {
					SystemUtil.Log(e);
				}
			}
		};

		// 开启一个新的线程读取Bitmap对象
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = PicUtil.loadImageUrl(username, cacheDir,
						imageUrl, 19200);

				if (bitmap == null) {
					synchronized (imageCache) { imageCache.clear(); }
				} else {
					// 缓存Bitmap对象，保存对Bitmap对象的软引用
					synchronized (imageCache) { imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap)); }
					// 发送消息到handler中
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}
			}
		});

		return null;
	}

	/**
	 * Empties the cache under its lock; loads already queued can still add entries afterwards.
	 */
	void clearCache() {
		if (imageCache != null) {
			try {
				synchronized (imageCache) { imageCache.clear(); }
			} catch (Exception e) {
				SystemUtil.Log(e);
			}
		}
	}
}
