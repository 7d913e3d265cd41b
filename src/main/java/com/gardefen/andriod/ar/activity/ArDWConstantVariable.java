/*
 * Shared constants: handler codes for hiding or showing a loading dialog, the two native library
 * names, AR status codes from -1 (not set up) to 7 (camera running), and two focus-mode values.
 */
package com.gardefen.andriod.ar.activity;

public class ArDWConstantVariable {
	// loading dialog messages
	public static final int HIDE_LOADING_DIALOG = 0;
	public static final int SHOW_LOADING_DIALOG = 1;

	// static constants
	public static final String NATIVE_LIB_QCAR = "QCAR";
	/**
	 * These names match the constants in ArImageTargets, whose static block is what loads the
	 * libraries.
	 */
	public static final String NATIVE_LIB_SAMPLE = "ImageTargets";

	// state
	static public final int APPSTATUS_UNINITED = -1;
	static public final int APPSTATUS_INIT_APP = 0;
	static public final int APPSTATUS_INIT_QCAR = 1;
	static public final int APPSTATUS_INIT_TRACKER = 2;
	static public final int APPSTATUS_INIT_APP_AR = 3;
	static public final int APPSTATUS_LOAD_TRACKER = 4;
	static public final int APPSTATUS_INITED = 5;
	static public final int APPSTATUS_CAMERA_STOPPED = 6;
	static public final int APPSTATUS_CAMERA_RUNNING = 7;

	// focus mode
	public static final int FOCUS_MODE_NORMAL = 0;
	public static final int FOCUS_MODE_CONTINUOUS_AUTO = 1;
}
