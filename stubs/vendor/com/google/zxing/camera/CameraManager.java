/*
 * Stand-in for the camera manager of zxing's Android scanner (vendor SDK, not served by any
 * registry; zxing core is the real library): the camera is a device, so its frames are image files.
 * The system property stub.zxing.frame names one image file, or several joined by the path
 * separator; while the driver is open the camera shows them one after another, each once (naming a
 * new value starts again from its first file; so does init, as a new scanner screen does).
 */
package com.google.zxing.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

public final class CameraManager {

	private static CameraManager cameraManager;

	private boolean open = false;
	private String framesNamed;
	private int nextFrame;

	private CameraManager() {
	}

	public static void init(Context context) {
		cameraManager = new CameraManager();
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * The holder is ignored: the library opens the camera and shows its preview on this holder,
	 * but here only the open flag is set, which takeFrame checks.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		open = true;
	}

	public void closeDriver() {
		open = false;
	}

	/** The next frame the camera shows, or null when it is closed or has no new frame. */
	public File takeFrame() {
		if (!open) {
			return null;
		}
		String named = System.getProperty("stub.zxing.frame");
		if (named == null || named.length() == 0) {
			return null;
		}
		if (!named.equals(framesNamed)) {
			framesNamed = named;
			nextFrame = 0;
		}
		String[] frames = named.split(File.pathSeparator);
		if (nextFrame >= frames.length) {
			return null;
		}
		return new File(frames[nextFrame++]);
	}
}
