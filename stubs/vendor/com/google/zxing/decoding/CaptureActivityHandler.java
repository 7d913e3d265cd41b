/*
 * Stand-in for the capture handler of zxing's Android scanner (vendor SDK, not served by any
 * registry; zxing core is the real library): made when the camera opens, it takes a frame from
 * CameraManager (an image file), decodes it with zxing core on the activity's looper and, when a
 * code is found, calls the activity's handleDecode with the result and the frame, as the scanner
 * does; decoding then waits for R.id.restart_preview, which takes the next frame. A frame without a
 * code, or no new frame, leaves it waiting for the next restart_preview as well.
 */
package com.google.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.gardefen.andriod.activity.BaseCaptureActivity;
import com.gardefen.andriod.activity.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;

	private final BaseCaptureActivity activity;
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	private boolean done = false;

	public CaptureActivityHandler(BaseCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (done) {
			return;
		}
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == DECODE) {
			decodeFrame();
		}
	}

	/** Stops decoding; no result reaches the activity after this. */
	public void quitSynchronously() {
		// The library's handler stops the preview and waits for its decode thread to end. This one
		// only marks itself done and drops queued messages, because decoding runs on this
		// handler's own looper.
		done = true;
		removeMessages(DECODE);
		removeMessages(R.id.restart_preview);
	}

	private void restartPreviewAndDecode() {
		activity.drawViewfinder();
		sendEmptyMessage(DECODE);
	}

	private void decodeFrame() {
		File frame = CameraManager.get().takeFrame();
		if (frame == null) {
			return;
		}
		BufferedImage image;
		try {
			image = ImageIO.read(frame);
		} catch (IOException e) {
			return;
		}
		if (image == null) {
			return;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		Result result;
		try {
			result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (ReaderException e) {
			return;
		}
		activity.handleDecode(result, Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
	}
}
