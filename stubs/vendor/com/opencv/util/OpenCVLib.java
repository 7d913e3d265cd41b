/*
 * Stand-in for the OpenCV card-edge library OpenCVLib (vendor SDK with a native library, not
 * served by any registry): no edges are found. pimage reports the corners of the whole image and
 * himage crops nothing, so the picture goes on as it was taken.
 */
package com.opencv.util;

import android.graphics.BitmapFactory;

public class OpenCVLib {

	/** Would load the native library; there is none. */
	public static void init() {
	}

	/**
	 * The card's corners in image pixels, "x,y" for top-left, top-right, bottom-left and
	 * bottom-right, all joined by commas: here the whole image, e.g. "0,0,640,0,0,480,640,480".
	 * Throws when the file is not an image.
	 */
	public static String pimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		if (w <= 0 || h <= 0) {
			throw new IllegalArgumentException("not an image: " + path);
		}
		return "0,0," + w + ",0,0," + h + "," + w + "," + h;
	}

	/** Would crop the last image to these corners; the stand-in leaves it as it is. */
	public static void himage(float topLeftX, float topLeftY, float topRightX, float topRightY,
			float bottomLeftX, float bottomLeftY, float bottomRightX, float bottomRightY) {
	}
}
