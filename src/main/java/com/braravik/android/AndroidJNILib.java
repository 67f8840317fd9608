package com.braravik.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.view.Surface;

/**
 * Entry points of the native engine (libege.core.android), which AndroidBaseActivity loads. The
 * activity forwards its lifecycle, keys and back here; AndroidView drives the surface and the
 * render loop from its own thread.
 */
public class AndroidJNILib {

	public static native void OnCreateActivity(Activity activity, Context context, AssetManager assets,
			String internalDataPath, String externalDataPath, String packageName, String sourceDir,
			int sdkVersion, byte[] savedState, int width, int height);

	public static native void OnDestroyActivity();

	public static native void OnCreateSurface(Surface surface, int width, int height);

	public static native void OnResizeSurface(int width, int height);

	public static native void OnDestroySurface(Surface surface);

	/**
	 * Renders one frame. A nonzero result asks AndroidView to restart the engine.
	 */
	public static native int OnRender();

	public static native void OnStartActivity();

	public static native void OnResumeActivity();

	public static native void OnPauseActivity();

	public static native void OnStopActivity();

	public static native void OnRestartActivity();

	/**
	 * The three below return true when the engine handled the event.
	 */
	public static native boolean OnBackPressed();

	public static native boolean OnKeyDown(int keyCode);

	public static native boolean OnKeyUp(int keyCode);

	public static native void OnHandleTouchBegin(int x, int y, int pointerId);

	public static native void OnHandleTouchMove(int x, int y, int pointerId);

	public static native void OnHandleTouchEnd(int x, int y, int pointerId);

	public static native void onConfigureChanged(Configuration newConfig);

	public static native void onMemoryLow();

	public static native void onWindowFocusChanged(boolean hasFocus);
}
