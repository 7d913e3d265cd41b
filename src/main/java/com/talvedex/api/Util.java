/*
 * Converts a Bitmap to PNG bytes, optionally recycling the bitmap once it has been compressed.
 */
package com.talvedex.api;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class Util {

	/**
	 * 图片转为字节数组 (PNG), 微信消息的缩略图; needRecycle 时转换后回收原图
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling comes after compress has already written the bytes into output, so the
			// result is unaffected.
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
