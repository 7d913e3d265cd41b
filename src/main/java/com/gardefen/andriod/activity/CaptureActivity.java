/*
 * Runs the camera scan screen: the preview surface's lifecycle decides when the camera opens, and
 * a CaptureActivityHandler then decodes frames and calls back into handleDecode. The camera is
 * opened either in surfaceCreated or, when the surface already exists, in onResume. onPause stops
 * the decode handler and closes the driver. A decoded result is sorted into a numeric type and
 * sent on to ResultActivity, and this screen finishes.
 */
package com.gardefen.andriod.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * 二维码/条形码扫描界面. The first code read goes to ResultActivity as "serNum" with "type": 2 for a
 * web address, 0 for plain text and 1 for any other content (product codes and the like); this
 * screen then closes, and ResultActivity opens a new one to scan again.
 */
public class CaptureActivity extends BaseCaptureActivity implements SurfaceHolder.Callback {

	/**
	 * Null whenever the camera is not open; getHandler returns this, so a caller may get null.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Tells onResume whether the preview surface survived the pause.
	 */
	private boolean hasSurface;
	/**
	 * Neither field is ever set to anything but null in this class, so the handler always gets
	 * null for both.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		// CameraManager.get() in initCamera and onPause depends on this init having run.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// When there is no surface yet, this screen registers as the callback and opening waits
		// for surfaceCreated.
		if (hasSurface) {
			// The surface outlives a pause, so surfaceCreated will not come again.
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Cleared after initCamera has run, so a handler made in onResume sees the same null
		// values.
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Decoding stops before the camera driver closes.
		if (handler != null) {
			// Blocks until the decode thread stops, so no frame is decoded after the camera
			// closes.
			handler.quitSynchronously();
			handler = null;
		}
		// Runs even if the camera never opened.
		CameraManager.get().closeDriver();
	}

	/**
	 * 初始化camera; when it cannot be opened nothing is decoded.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			// On either failure the handler stays null, so the screen shows a preview-less view
			// and decodes nothing.
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Only one handler is made per open camera; onPause clears it, so each resume gets a new
		// one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Ignores a repeated surfaceCreated so the camera is not opened twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then registers this callback again instead of opening the camera
		// directly.
		hasSurface = false;
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		String serNum = result.getText();
		int type;
		// For example, a web link parses as URI and gets type 2, plain words parse as TEXT and get
		// 0, and a product barcode falls to 1.
		ParsedResultType resultType = ResultParser.parseResult(result).getType();
		if (resultType == ParsedResultType.URI) {
			type = 2;
		} else if (resultType == ParsedResultType.TEXT) {
			type = 0;
		} else {
			type = 1;
		}
		Intent intent = new Intent();
		intent.setClass(CaptureActivity.this, ResultActivity.class);
		intent.putExtra("serNum", serNum);
		intent.putExtra("type", type);
		startActivity(intent);
		// Finishes so that Back from the result does not return to a paused camera.
		finish();
	}
}
