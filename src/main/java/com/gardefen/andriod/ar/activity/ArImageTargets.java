/*
 * Loads the QCAR and ImageTargets native libraries when the class is initialised and declares the
 * native calls for tracker setup, dataset loading, camera, flash, focus and projection control.
 * loadLibrary returns false instead of throwing, and the static block ignores that result. A
 * library that failed to load therefore only shows up as an UnsatisfiedLinkError when one of its
 * native methods is first called.
 */
package com.gardefen.andriod.ar.activity;

public class ArImageTargets {
    public static final String NATIVE_LIB_QCAR = "QCAR";
    public static final String NATIVE_LIB_SAMPLE = "ImageTargets";

    // Load the native libraries:
    static {

        // Load all the native libraries
        loadLibrary(NATIVE_LIB_QCAR);
        loadLibrary(NATIVE_LIB_SAMPLE);
    }

    /**
     * Only UnsatisfiedLinkError and SecurityException are caught; both become false, and true
     * means System.loadLibrary returned normally.
     */
    public static boolean loadLibrary(String nLibName) {
        try {
            System.loadLibrary(nLibName);
            return true;
        } catch (UnsatisfiedLinkError ulee) {
            return false;
        } catch (SecurityException se) {
            return false;
        }
    }

    /**
     * Native functions
     */
    public native int initTracker();

    public native void deinitTracker();

    public native int loadTrackerurl(String source, int type);

    public native int loadTrackerData(int type);

    public native void destroyTrackerData();

    public native void onQCARInitializedNative();

    // Initializes AR application components.
    public native void initApplicationNative(int width, int height);

    public native boolean activateFlash(boolean flash);

    public native boolean autofocus();

    public native boolean setFocusMode(int mode);

    public native int ActivateDataSet(int datasetIndex);

    public native void switchDatasetAsap();

    // Tells native code the current activity orientation
    public native void setActivityPortraitMode(boolean isPortrait);

    // Allow the QCAR to reconfigure the projection matrix
    public native void setProjectionMatrix();

    public native void startCamera();

    public native void stopCamera();

    public native int getOpenGlEsVersionNative();

}
