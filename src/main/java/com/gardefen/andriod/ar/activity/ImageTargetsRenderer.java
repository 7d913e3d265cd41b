package com.gardefen.andriod.ar.activity;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import com.qualcomm.QCAR.QCAR;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Renderer for image target tracking; reports recognized target ids to a handler.
public class ImageTargetsRenderer implements GLSurfaceView.Renderer {
	
	public Handler refreshhandler;
	/**
	 * The handler must not be null once rendering is active, since every recognized frame posts to
	 * it.
	 */
	public ImageTargetsRenderer(Handler handler) {
		refreshhandler=handler;
	}
	// Flag to indicate whether Augmented Reality is activated
	public boolean mIsActive = false;
	
	// Called when the surface is created or recreated.
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Native setup runs before the Vuforia call on every surface creation, including after the
		// GL context is lost.
		initRendering();
		
		// Call Vuforia function to (re)initialize rendering after first use
		// or after OpenGL ES context was lost (e.g. after onPause/onResume):
		QCAR.onSurfaceCreated();
	}
	
	
	// Called when the surface changed size.
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Call our native function to update the rendering to the new size:
		updateRendering(width, height);
		
		// Call Vuforia function to handle render surface size changes:
		QCAR.onSurfaceChanged(width, height);
	}
	
	
	// Called to draw the current frame.
	public void onDrawFrame(GL10 gl)
	{
		// Call our native function to render content
		if (!mIsActive)
			return;
		// A non-zero value is a recognized target id. It is sent as the message code on every
		// frame while that target stays recognized, so the handler may receive it many times.
		int mcid=renderFrame();
		Log.d("ondrawFrame", "++++++++"+mcid+"  ");
		if (mcid != 0) {
			refreshhandler.sendEmptyMessage(mcid);
		}
	}
	
	public Activity mActivity;
	
	public native void initRendering();
	public native void updateRendering(int width, int height);
	public native int renderFrame();
}
