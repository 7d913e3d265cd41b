/*
 * Stores settings by reloading the whole properties file on every call. readValue loads the file
 * and looks up one key, while writeValue loads it, sets one key, creates the folder if needed and
 * stores the full set back. Both are synchronized on the class, so calls within one process never
 * interleave. I/O errors are only logged, so an unreadable file reads as empty.
 */
package com.gardefen.andriod.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 用户设置的键值存储
 * Keeps key/value settings (e.g. USER_DISCOUNT_ALERT_METHOD) in a properties file on the external
 * storage, outside the .dwcache folder that clearing the cache removes.
 */
public class FileStreamUtil {

	private static final String SETTING_FILE = ".dwsetting/setting.properties";

	private static File getFile() {
		return new File(Environment.getExternalStorageDirectory(), SETTING_FILE);
	}

	private static Properties load() {
		Properties properties = new Properties();
		File file = getFile();
		// A file not yet written yields an empty set, so every key reads as null.
		if (file.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				properties.load(in);
			} catch (IOException e) {
				SystemUtil.Log(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						SystemUtil.Log(e);
					}
				}
			}
		}
		return properties;
	}

	/**
	 * @return the stored value, or null when the key was never written
	 */
	public static synchronized String readValue(String key) {
		return load().getProperty(key);
	}

	public static synchronized void writeValue(String key, String value) {
		Properties properties = load();
		// value must not be null, since Properties rejects null values.
		properties.setProperty(key, value);
		File file = getFile();
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			properties.store(out, null);
		} catch (IOException e) {
			SystemUtil.Log(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					SystemUtil.Log(e);
				}
			}
		}
	}
}
