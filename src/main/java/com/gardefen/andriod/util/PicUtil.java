/*
 * Decodes pictures with downsampling, caches downloaded pictures and avatars as files judged fresh
 * by their modification time, and draws barcode pictures. Both loadImageUrl forms check isFresh
 * first. A stale picture is refreshed by download (HTTP, written through a temporary file). For an
 * avatar without an http address, an XMPP vCard request supplies a Base64 photo that BASE64Decoder
 * turns into the file. A failed refresh falls back to the file already on disk, however old. Most
 * methods log errors through SystemUtil.Log and return null; copyFile passes its IOException on.
 */
package com.gardefen.andriod.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.gardefen.andriod.xmpp.packet.VCardPacket;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 图片工具
 * Resources and files decoded to bitmaps, the image cache under .dwcache (a picture from
 * http://host/static/a/b.jpg is kept as <cacheDir>/a/b.jpg), avatars, and the barcode pictures of
 * cards and prizes (zxing).
 */
public class PicUtil {

	/**
	 * Side in pixels of the square avatars that decodeAvatarBitmap returns.
	 */
	private static final int AVATAR_SIZE = 100;
	/**
	 * Largest side, in pixels, that resizePicForOpencv lets a decoded photo keep.
	 */
	private static final int OPENCV_MAX_SIZE = 1024;
	/**
	 * Connect and read timeout for downloads, in milliseconds (15 s).
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	/**
	 * Appended to the user name to form the avatar cache file name.
	 */
	private static final String AVATAR_SUFFIX = "_avatar.jpg";

	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves memory but
		// drops transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			return BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			// A resource that fails to open is logged and gives null; the stream is closed on
			// every path.
			SystemUtil.Log(e);
			return null;
		} finally {
			close(is);
		}
	}

	/**
	 * 创建缓存目录: on the external storage when it is mounted, else in the app's cache directory.
	 */
	public static File makeDirs(Context context, String dir) {
		File file;
		// External storage is used only when it is mounted read-write; otherwise the folder is
		// created under the app's private cache directory, so the same dir can resolve to two
		// places as the storage state changes.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			file = new File(Environment.getExternalStorageDirectory(), dir);
		} else {
			file = new File(context.getCacheDir(), dir);
		}
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 加载网络图片: the cached copy while it is younger than cacheSeconds, else a fresh download
	 * (falling back on the old copy when the download fails). null when there is no picture.
	 */
	public static Bitmap loadImageUrl(String cacheDir, String url, int cacheSeconds) {
		// A null or empty url returns null without touching the cache.
		if (url == null || "".equals(url)) {
			return null;
		}
		// The cache file name comes from cacheName, so two addresses with the same tail after
		// /static/ share one file.
		return loadImage(new File(cacheDir, cacheName(url)), url, cacheSeconds);
	}

	/**
	 * 加载用户头像: the picture of user username, cached as <cacheDir>/avatars/<username>_avatar.jpg.
	 * An http address is downloaded into that file; any other value (the AR friend list passes
	 * the user name itself) fetches the user's vCard photo when the file is missing or too old.
	 */
	public static Bitmap loadImageUrl(String username, String cacheDir, String url, int cacheSeconds) {
		File file = new File(new File(cacheDir, "avatars"), username + AVATAR_SUFFIX);
		// Only http and https addresses are downloaded; anything else, including null, takes the
		// vCard route below.
		if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
			return loadImage(file, url, cacheSeconds);
		}
		// The vCard is requested only when the file is missing or older than cacheSeconds. A
		// missing or empty photo leaves any older file in place, and that file is still returned.
		if (!isFresh(file, cacheSeconds)) {
			String base64 = fetchVcardPhoto(username);
			if (base64 != null && !"".equals(base64)) {
				try {
					byte[] data = new BASE64Decoder().decodeBuffer(base64);
					writeFile(file, data);
				} catch (IOException e) {
					SystemUtil.Log(e);
				}
			}
		}
		// decodeFile gives null for a file that is not a valid picture.
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	/**
	 * 按比例缩放图片
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		// Stretches to exactly w by h, so the aspect ratio is kept only when w:h matches the
		// source. A null bitmap or a non-positive size returns the input unchanged.
		if (bitmap == null || w <= 0 || h <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * 读取图片文件, sampled down by powers of two until its larger side is near size
	 */
	public static Bitmap decodeFile(String path, int size) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			int scale = 1;
			int width = o.outWidth;
			int height = o.outHeight;
			// Halves while both sides stay at least size, so the smaller side never drops below
			// size. For 3000x2000 with size 500, it halves to 1500x1000 and then 750x500, and
			// stops at scale 4 because 375 is below 500.
			while (width / 2 >= size && height / 2 >= size) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeFile(path, o2);
		} catch (Exception e) {
			SystemUtil.Log(e);
			return null;
		}
	}

	/**
	 * 读取图片文件为Drawable, null when it can't be decoded
	 */
	public static Drawable decodeDrawableFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		// A null result means the file exists but is not a picture BitmapFactory can read.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 头像: the middle square of the picture scaled to the avatar size
	 */
	public static Bitmap decodeAvatarBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		if (side <= 0) {
			return null;
		}
		// Crops the centred square whose side is the shorter side: 400x300 gives side 300 at
		// offset (50, 0), which is then scaled to 100x100.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
	}

	/**
	 * 图片转Base64 (JPEG, one line)
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// JPEG at quality 100 drops any transparency.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return SystemUtil.base64Encode(out.toByteArray());
	}

	/**
	 * 复制文件
	 */
	public static void copyFile(File source, File target) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				// Creates the target's folder first. Any read or write error is passed to the
				// caller after both streams are closed.
				parent.mkdirs();
			}
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 读取拍摄的会员卡图片, sampled down until its larger side is at most 1024 px
	 */
	public static Bitmap resizePicForOpencv(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), o);
		int scale = 1;
		// Doubles the sample size until the larger side fits. For 4000x3000 the larger side goes
		// 4000, 2000, 1000, giving scale 4 and about 1000x750. Unlike decodeFile, the limit
		// applies to the larger side.
		while (Math.max(o.outWidth, o.outHeight) / scale > OPENCV_MAX_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), o2);
	}

	/**
	 * 会员卡背面: the barcode of code with text under it, drawn on background and saved to out
	 */
	public static void drawTextAndBarcodeAtBitmap(Bitmap background, String text, String code, String barcodeType, File out) {
		// Card barcodes take half the picture's width.
		drawBarcode(background, text, code, barcodeType, out, 0.5f);
	}

	/**
	 * 奖品条码: as for a card, with the barcode taking more of the picture
	 */
	public static void drawTextAndBarcodeAtBitmapUserPrize(Bitmap background, String text, String code, String barcodeType, File out) {
		// Prize barcodes take 60% of the picture's width.
		drawBarcode(background, text, code, barcodeType, out, 0.6f);
	}

	/**
	 * barcodeType "2" draws a QR code; any other type a Code 128 barcode. The code is drawn in the
	 * middle, widthShare of the picture wide, and the text centred below it.
	 */
	private static void drawBarcode(Bitmap background, String text, String code, String barcodeType, File out, float widthShare) {
		// Without a background, a blank 480x300 white picture is used.
		int width = background != null ? background.getWidth() : 480;
		int height = background != null ? background.getHeight() : 300;
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		if (background != null) {
			canvas.drawBitmap(background, 0, 0, null);
		}
		boolean qr = "2".equals(barcodeType);
		// For 480x300 with share 0.5, a QR code starts at 240x240 and is capped at two thirds of
		// the height, giving 200x200; a Code 128 code is 240x75. The box is centred and then
		// raised by a tenth of the height, so for Code 128 left is 120 and top is 112 - 30 = 82.
		int codeWidth = (int) (width * widthShare);
		int codeHeight = qr ? codeWidth : height / 4;
		if (qr && codeHeight > height * 2 / 3) {
			codeHeight = height * 2 / 3;
			codeWidth = codeHeight;
		}
		int left = (width - codeWidth) / 2;
		int top = (height - codeHeight) / 2 - height / 10;
		// An empty code skips the barcode but still draws the text and saves the picture.
		if (code != null && !"".equals(code)) {
			try {
				// A matrix larger than the requested box is clipped by the loops below.
				BitMatrix matrix = new MultiFormatWriter().encode(code, qr ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_128, codeWidth,
						codeHeight);
				Paint black = new Paint();
				black.setColor(Color.BLACK);
				Paint white = new Paint();
				white.setColor(Color.WHITE);
				// Clears the box to white so the background does not show between the bars.
				canvas.drawRect(new Rect(left, top, left + codeWidth, top + codeHeight), white);
				for (int y = 0; y < matrix.getHeight() && y < codeHeight; y++) {
					for (int x = 0; x < matrix.getWidth() && x < codeWidth; x++) {
						if (matrix.get(x, y)) {
							canvas.drawPoint(left + x, top + y, black);
						}
					}
				}
			} catch (Exception e) {
				SystemUtil.Log(e);
			}
		}
		if (text != null && !"".equals(text)) {
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(Color.BLACK);
			// Text size scales with the picture, with a minimum of 12. A 300 px high picture gives
			// 21, so in the Code 128 example the baseline sits at 82 + 75 + 21 + 4 = 182.
			textPaint.setTextSize(Math.max(12, height / 14));
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, width / 2, top + codeHeight + textPaint.getTextSize() + 4, textPaint);
		}
		OutputStream os = null;
		try {
			File parent = out.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			os = new FileOutputStream(out);
			// PNG is lossless, so the quality argument has no effect.
			result.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (Exception e) {
			SystemUtil.Log(e);
		} finally {
			close(os);
		}
	}

	private static Bitmap loadImage(File file, String url, int cacheSeconds) {
		// A missing or stale file triggers a download. If the download fails, the old file,
		// however stale, is decoded instead.
		if (!isFresh(file, cacheSeconds)) {
			download(url, file);
		}
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private static boolean isFresh(File file, int cacheSeconds) {
		// cacheSeconds is widened to long before multiplying, so values above 2,147,483 seconds
		// don't overflow int. Zero or a negative value is never fresh, so every call downloads.
		return file.exists() && System.currentTimeMillis() - file.lastModified() < cacheSeconds * 1000L;
	}

	/**
	 * The part of the address after /static/, else the address with its unsafe characters replaced.
	 */
	private static String cacheName(String url) {
		int i = url.indexOf("/static/");
		if (i >= 0) {
			return url.substring(i + "/static/".length());
		}
		return url.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * Downloads into a temporary file first, so a failed download keeps the old copy.
	 */
	private static void download(String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		// The .tmp file sits beside the target so the final rename stays within one folder.
		File tmp = new File(file.getAbsolutePath() + ".tmp");
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(CONNECT_TIMEOUT);
			// A non-200 response writes nothing and keeps the old file; finally still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Closed before the rename so every byte is on disk first; out is set to null so
			// finally does not close it again.
			out.close();
			out = null;
			// The old copy is removed so the renamed file can take its place.
			if (file.exists()) {
				file.delete();
			}
			tmp.renameTo(file);
		} catch (Exception e) {
			SystemUtil.Log(e);
		} finally {
			close(in);
			close(out);
			// Removes any temporary file left by a failed download.
			if (tmp.exists()) {
				tmp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Asks for the vCard of username and waits for its photo (Base64), null when none comes.
	 */
	private static String fetchVcardPhoto(String username) {
		// A one-slot array lets the callback hand the photo back to this thread.
		final String[] photo = new String[1];
		final CountDownLatch latch = new CountDownLatch(1);
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.GET);
		iq.setTo(username + "@im.example");
		iq.setChildElementXML("<vCard xmlns='vcard-temp'/>");
		XMPPClient client = new XMPPClient();
		// The handler is keyed by the packet ID, so it receives only the reply to this request.
		// Any reply, even one that is not a VCardPacket, releases the wait, and in that case photo
		// stays null.
		client.addCallbackHandler(iq.getPacketID(), new XMPPCallbackInterface() {
			@Override
			public void xmppCallback(Packet packet) {
				if (packet instanceof VCardPacket) {
					photo[0] = ((VCardPacket) packet).getImage_base64();
				}
				latch.countDown();
			}
		});
		client.addPacket(iq);
		// If handle() reports failure, no reply is waited for.
		if (!client.handle()) {
			return null;
		}
		try {
			// Waits at most 30 seconds, and on timeout photo is still null. An interrupt ends the
			// wait and restores the thread's interrupt flag.
			latch.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return photo[0];
	}

	private static void writeFile(File file, byte[] data) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// Writes straight over any existing file, without a temporary copy.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * Null-tolerant close that logs instead of throwing, so it can be called in finally blocks
	 * without hiding the first error.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				SystemUtil.Log(e);
			}
		}
	}
}
