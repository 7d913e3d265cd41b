/*
 * Callers start with setXmlForVIP, which returns a non-empty cached file at once. Otherwise it
 * starts a background download and returns null, and the caller waits for the handler's what 0
 * before reading the file. If still nothing is cached, createVipXmlFile falls back to the default
 * layout. Every method maps an address through getImageSrc and then xmlFile, so the same address
 * always lands on the same file.
 */
package com.gardefen.andriod.util.xml;

import android.content.Context;
import android.os.Handler;

import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 会员卡样式 XML 缓存.
 * A card's layout XML (its own, or the industry one vip_<cid>.xml) is fetched over HTTP and kept
 * in .dwcache/vip, the one cache folder that clearing the cache leaves alone, one file per
 * address. A path without "http" is an address on DWConstants.STATUSNET_HOST
 * (SystemUtil.getImageSrc). When the file has to be fetched, the fetch runs on its own thread and
 * the handler gets what 0 once it is over; a failed fetch keeps any older copy, and with no copy
 * at all createVipXmlFile gives the default layout shipped in the assets (vip_default.xml).
 */
public class SetUrlXmlUtil {

	/**
	 * Resolved through makeDirs, so it lies on external storage when that is mounted, else in the
	 * app cache.
	 */
	private static final String XML_DIR = ".dwcache/vip";
	private static final String DEFAULT_XML = "vip_default.xml";
	private static final int CONNECT_TIMEOUT = 15000;

	/**
	 * 获取会员卡样式: the cached file, or null while it is being fetched (handler what 0 when done)
	 */
	public static File setXmlForVIP(Context context, String url, Handler handler) {
		return setXmlForVIP(context, url, handler, false);
	}

	/**
	 * 获取会员卡样式; refresh fetches the file again even when a copy is cached (null is returned
	 * and the handler gets what 0 when the fetch is over).
	 */
	public static File setXmlForVIP(Context context, String url, final Handler handler, boolean refresh) {
		// Normalized before the file is named, so a relative path and its full address share one
		// cache file.
		final String xmlUrl = SystemUtil.getImageSrc(url);
		final File file = xmlFile(context, xmlUrl);
		// A zero-length file counts as missing and is fetched again.
		if (!refresh && file != null && file.exists() && file.length() > 0) {
			return file;
		}
		new Thread() {
			@Override
			public void run() {
				// An empty address has no file; the thread still sends the message so the caller
				// isn't left waiting.
				if (file != null) {
					download(xmlUrl, file);
				}
				// Sent on the worker thread whether or not the download worked, and the Handler
				// delivers it on its own looper. handler must not be null.
				handler.sendEmptyMessage(0);
			}
		}.start();
		return null;
	}

	/**
	 * 会员卡样式文件: the cached copy of url, else the default layout
	 */
	public static File createVipXmlFile(String url, Context context) {
		File file = xmlFile(context, SystemUtil.getImageSrc(url));
		if (file != null && file.exists() && file.length() > 0) {
			return file;
		}
		return setDefaultXml(context);
	}

	/**
	 * 默认会员卡样式: the assets' vip_default.xml, copied into the cache folder so it can be
	 * parsed as a file. null when it cannot be copied.
	 */
	public static File setDefaultXml(Context context) {
		File file = new File(PicUtil.makeDirs(context, XML_DIR), DEFAULT_XML);
		InputStream in = null;
		try {
			in = context.getAssets().open(DEFAULT_XML);
			// Rewrites the copy from the assets on every call.
			write(in, file);
		} catch (IOException e) {
			SystemUtil.Log(e);
		} finally {
			close(in);
		}
		// Returns null only when the copy failed and no earlier copy exists.
		return file.exists() ? file : null;
	}

	/**
	 * 删除缓存的会员卡样式 (the server pushed a new version), so the next visit fetches it again
	 */
	public static void delXml(Context context, String path) {
		File file = xmlFile(context, SystemUtil.getImageSrc(path));
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * The cache file of an address: the address without its scheme, unsafe characters replaced.
	 * null for an empty address.
	 */
	private static File xmlFile(Context context, String url) {
		if (url == null || "".equals(url)) {
			return null;
		}
		String name = url.replaceFirst("^[A-Za-z]+://", "").replaceAll("[^A-Za-z0-9._-]", "_");
		return new File(PicUtil.makeDirs(context, XML_DIR), name);
	}

	private static void download(String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(CONNECT_TIMEOUT);
			// A non-200 response is logged with its code and leaves the old copy in place.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				SystemUtil.Log("SetUrlXmlUtil", url + " " + conn.getResponseCode(), "e");
				return;
			}
			in = conn.getInputStream();
			write(in, file);
		} catch (Exception e) {
			SystemUtil.Log(e);
		} finally {
			close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Writes into a temporary file first, so a failed write keeps the old copy and a reader never
	 * sees half a file.
	 */
	private static void write(InputStream in, File file) throws IOException {
		// The temporary file is created in the target's folder so the rename stays on one
		// filesystem.
		File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
		OutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			if (file.exists()) {
				file.delete();
			}
			// A failed rename becomes an IOException, which download logs; finally deletes the
			// temporary file.
			if (!tmp.renameTo(file)) {
				throw new IOException("rename failed: " + file);
			}
		} finally {
			close(out);
			if (tmp.exists()) {
				tmp.delete();
			}
		}
	}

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
