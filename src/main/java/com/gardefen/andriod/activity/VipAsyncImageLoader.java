/*
 * Keeps one shared loader that returns bitmaps by URL from a memory cache, or loads them in the
 * background and delivers them through a callback. loadDrawable checks imageCache under its lock.
 * On a miss it returns null and queues a task on executor that calls PicUtil.loadImageUrl, stores
 * the result and posts it to a Handler made on the calling thread, which then calls
 * ImageCallback.imageLoaded.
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

public class VipAsyncImageLoader {
    static private VipAsyncImageLoader imageLoader = new VipAsyncImageLoader();

    /**
     * URLs map to SoftReferences, so the system may reclaim bitmaps under memory pressure; every
     * access locks this map because worker threads write to it.
     */
    private WeakHashMap<String, SoftReference<Bitmap>> imageCache;
    String cacheDir;
    private ThreadPoolExecutor executor;
    private BlockingQueue queue;

    private VipAsyncImageLoader() {
        imageCache = new WeakHashMap<String, SoftReference<Bitmap>>();
        queue = new LinkedBlockingQueue();
        // Core size 2 with an unbounded LinkedBlockingQueue: extra tasks wait in the queue and the
        // pool does not grow past two threads, so the maximum of 50 is not reached.
        executor = new ThreadPoolExecutor(2, 50, 180, TimeUnit.SECONDS, queue);
    }

    static VipAsyncImageLoader getIntance() {
        return imageLoader;
    }

    // 通过一个URL得到一个Bitmap对象，缓存中有就直接返回，没有则在后台加载后通过回调返回
    public Bitmap loadDrawable(final String imageUrl, final ImageView imageView, final ImageCallback imagecallback, String cacheDir) {
        // The field keeps the latest cacheDir, but the background task uses the parameter captured
        // for this call.
        this.cacheDir = cacheDir;
        synchronized (imageCache) {
            SystemUtil.Log("VipimageCache", "=====" + imageCache.size(), "i");
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference != null) {// 为了防止OOM的出现，把已回收的引用删除
                Bitmap bitmap = softReference.get();
                // A cleared or recycled bitmap counts as a miss, and its entry is dropped before
                // loading again.
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                } else {
                    imageCache.remove(imageUrl);
                }
            }
        }

        // Handler() binds to the looper of the thread calling loadDrawable, so callers must be on
        // a looper thread such as the main thread; the callback then runs there.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                imagecallback.imageLoaded((Bitmap) msg.obj, imageView, imageUrl);
            }

        };

        executor.execute(new Runnable() {

            @Override
            public void run() {

                Bitmap drawable = PicUtil.loadImageUrl(cacheDir, imageUrl, 150 * 1024);
                // A null load clears the whole cache and sends no callback, so the view keeps
                // whatever it showed.
                if (drawable == null) {
                    synchronized (imageCache) {
                        imageCache.clear();
                    }
                } else {
                    synchronized (imageCache) {
                        imageCache.put(imageUrl, new SoftReference<Bitmap>(drawable));
                    }
                    Message message = handler.obtainMessage(0, drawable);
                    handler.sendMessage(message);

                }
            }
        });
        // null means the image will arrive later through imagecallback, so callers must handle a
        // null return.
        return null;
    }

    void clearCache() {
        if (imageCache != null) {
            synchronized (imageCache) {
                imageCache.clear();
            }
        }
    }

    // 回调接口
    public interface ImageCallback {
        public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl);

    }

}
