/*
 * Declares the hooks a scanning screen must give the zxing capture handler: its viewfinder, the
 * handler that decode messages go to, a redraw of the viewfinder, and the callback for a decoded
 * result. It extends Activity directly, so subclasses open the current-user store themselves.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.google.zxing.Result;
import com.google.zxing.view.ViewfinderView;

/**
 * 扫描界面的父类: what the zxing CaptureActivityHandler needs from the screen that owns the camera.
 * The handler asks for the viewfinder to be redrawn before each decode and hands every decoded
 * code, with the frame it came from, to handleDecode.
 */
public abstract class BaseCaptureActivity extends Activity {

	/** The signed-in user; subclasses create it in onCreate. */
	protected CurrentUserDBHelper currentUserDBHelper;

	/**
	 * The overlay the decoder draws its frame and found points on.
	 */
	public abstract ViewfinderView getViewfinderView();

	/**
	 * The handler that decode messages are posted to; CaptureActivity returns null here until its
	 * camera has opened.
	 */
	public abstract Handler getHandler();

	/**
	 * Called before each decode to repaint the overlay.
	 */
	public abstract void drawViewfinder();

	/**
	 * 扫描成功, 处理结果
	 * @param result 解码结果
	 * @param barcode 解码所用的图像
	 */
	public abstract void handleDecode(Result result, Bitmap barcode);
}
