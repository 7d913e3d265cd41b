/*
 * Keeps added bitmaps in a static map keyed by insertion time. From the first add on, a background
 * timer runs every 20 s and recycles and drops entries older than 20 s.
 */
package com.gardefen.andriod.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片集合工具类，定时回收过期图片
 */
public class BitMapListUtil {
	private static HashMap<Long, SoftReference<Bitmap>> imageCache =new HashMap<Long, SoftReference<Bitmap>>();
	/**
	 * Cleared on the first add and never set back, so at most one timer starts per process.
	 */
	private static boolean isReply = true;

	/**
	 * 将图片添加到集合
	 * @param bmp
	 */
	public static void addBitMapList(Bitmap bmp) {
		if (isReply)
			replyTimeout();
		// Keys are millisecond timestamps, so two adds in the same millisecond leave only the
		// later bitmap.
		imageCache.put(System.currentTimeMillis(), new SoftReference<Bitmap>(bmp));
	}

	/**
	 * 开启定时器每隔20s清理集合一次
	 */
	public static void replyTimeout() {
		isReply = false;
		Timer mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try{
					Long endTime = System.currentTimeMillis();
					if (imageCache != null && imageCache.size() > 0) {
						for (Iterator<Long> iter = imageCache.keySet().iterator(); iter
								.hasNext();) {
							Long startTime = iter.next();
							// The test is strictly greater than 20000 ms, and the bitmap that
							// started the timer is at most 20 s old at the first tick, so it is
							// usually removed at the second tick, about 40 s in.
							if(endTime - startTime > (20 * 1000)){
								SoftReference<Bitmap> bmp = imageCache.get(startTime);
								if(bmp != null && bmp.get() != null && !bmp.get().isRecycled()){
									bmp.get().recycle();
									imageCache.put(startTime, null);
								}
								iter.remove();
								imageCache.remove(startTime);
							}
						}
					} else {
						return;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, 20 * 1000, 20 * 1000);
	}

}
